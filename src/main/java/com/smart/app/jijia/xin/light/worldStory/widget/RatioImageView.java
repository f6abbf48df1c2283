/*
 * Extends RoundImageView so that, once both ratio parts are nonzero, its height follows the width
 * it is offered; otherwise measuring is left entirely to the superclass.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.smart.system.videoplayer.widget.RoundImageView;

public class RatioImageView extends RoundImageView {
    public int ratioWidth=0, ratioHeight=0;
    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the values; the ratio takes effect at the next measure pass.
     */
    public void setRatio(int ratioWidth, int ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    /**
     * Uses the offered width size whatever its mode and forces both dimensions to EXACTLY. For
     * example, ratio 16:9 with width 320 gives height 180, computed in float and truncated to int.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth != 0 && ratioHeight != 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int)((float) width*ratioHeight/ratioWidth);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
