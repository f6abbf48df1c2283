/*
 * Replacement (maker SDK, not served): a page container that closes its activity when the user
 * swipes right from the left edge by more than a third of its width.
 */
package com.smart.system.infostream.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean swipeEnable = true;
    private float downX = -1;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a touch that starts within 24 dp of the left edge can become a swipe.
            boolean atEdge = ev.getX() < 24 * getResources().getDisplayMetrics().density;
            downX = swipeEnable && atEdge ? ev.getX() : -1;
        }
        return downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > getWidth() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downX < 0) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() - downX > getWidth() / 3f
                && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
        return true;
    }
}
