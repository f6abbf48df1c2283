/*
 * A RelativeLayout with only the inflation constructor, so it can be named in layout XML. It adds
 * no behaviour of its own.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a dialog's content view.
 */
public class DialogRelativeLayout extends RelativeLayout {

    public DialogRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
