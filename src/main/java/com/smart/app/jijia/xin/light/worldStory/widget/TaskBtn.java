/*
 * A Button subclass whose only change is to reserve one extra slot in its drawable-state array.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class TaskBtn extends Button {

    public TaskBtn(Context context) {
        super(context);
    }

    /**
     * The extra slot is left unset here; mergeDrawableStates in a subclass could fill it.
     */
    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace + 1);
    }

    public TaskBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
