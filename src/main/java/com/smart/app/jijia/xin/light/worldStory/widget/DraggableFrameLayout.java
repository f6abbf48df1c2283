/*
 * Both onInterceptTouchEvent and onTouchEvent pass events through track, so a drag is seen whether
 * it starts over a child or over the frame itself. ACTION_DOWN records the raw finger position and
 * the view's x and y. Once the finger moves past touchSlop, the view follows the raw delta,
 * clamped inside the parent, and interception takes the gesture away from the children. Up or
 * cancel after a drag animates x to an edge.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A frame the user can drag inside its parent. On release it snaps to the nearer side edge, or
 * always to the right edge when keepRightEdge is set. A touch that does not move past the touch
 * slop stays a click.
 */
public class DraggableFrameLayout extends FrameLayout {
    private final int touchSlop;
    private boolean draggable = true;
    private boolean keepRightEdge = false;
    private boolean dragging = false;
    /**
     * Raw screen coordinates are used because moving the view shifts any coordinates measured
     * relative to it. downX and downY are the view's position at the down event.
     */
    private float downRawX, downRawY, downX, downY;

    public DraggableFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public DraggableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clickable, so the frame keeps receiving the gesture after ACTION_DOWN even when no child
        // takes it.
        setClickable(true);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setKeepRightEdge(boolean keepRightEdge) {
        this.keepRightEdge = keepRightEdge;
    }

    public boolean isAtLeftEdge() {
        View parent = (View) getParent();
        // Compares centres: the view is at the left when its centre lies left of the parent's
        // centre.
        return parent != null && getX() + getWidth() / 2f < parent.getWidth() / 2f;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (track(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Returns true while the touch is a drag, so children get no click from it. */
    private boolean track(MotionEvent ev) {
        if (!draggable || !(getParent() instanceof View)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                // Returns false on down so children still get the press. Interception only starts
                // on a later move.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // For example, with a parent 1080 wide and a view 200 wide, x stays within
                    // 0..880.
                    setX(clamp(downX + dx, 0, parent.getWidth() - getWidth()));
                    setY(clamp(downY + dy, 0, parent.getHeight() - getHeight()));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    snapToEdge();
                    // Consuming the up means neither the frame nor a child reports a click for the
                    // drag.
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second pointer, are consumed only while a drag is under
                // way.
                return dragging;
        }
    }

    private void snapToEdge() {
        View parent = (View) getParent();
        float right = parent.getWidth() - getWidth();
        float target = keepRightEdge || !isAtLeftEdge() ? right : 0;
        // Taking the max with 0 keeps a view wider than its parent at the left edge.
        animate().x(Math.max(0, target)).setDuration(200).start();
    }

    private static float clamp(float v, float min, float max) {
        // The inner max keeps the range valid when the view is larger than its parent, and then
        // the result is always min.
        return Math.max(min, Math.min(v, Math.max(min, max)));
    }
}
