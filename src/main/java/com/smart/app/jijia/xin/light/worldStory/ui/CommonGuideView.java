/*
 * Draws a guide overlay that dims everything beneath it with translucent black, except for a
 * rounded hole around a target rectangle, and places an arrow from its layout just below that
 * hole. setLocation converts the target from screen coordinates into this view's coordinates,
 * stores it for dispatchDraw and moves the arrow. The first touch-down anywhere removes the
 * overlay from its parent.
 */
package com.smart.app.jijia.xin.light.worldStory.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.smart.app.jijia.xin.light.worldStory.DebugLogUtil;
import com.smart.app.jijia.xin.light.worldStory.DensityUtils;
import com.smart.app.jijia.xin.light.worldStory.R;
import com.smart.app.jijia.xin.light.worldStory.utils.CommonUtils;

public class CommonGuideView extends FrameLayout {
    private final ImageView arrowView;
    private final int radius;
    private final PorterDuffXfermode clearMode;
    private final Paint paint;
    private final RectF highlightRect = new RectF();

    public CommonGuideView(@NonNull Context context) {
        super(context);
        inflate(context, 2131427976, this);
        arrowView = findViewById(R.id.arrow);
        radius = DensityUtils.dipToPx(context, 8);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(clearMode);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // An empty rectangle, as before the first setLocation, draws no dimming at all. Drawing
        // into a separate layer lets the CLEAR paint erase only the dim colour inside the hole
        // before the layer is composited. The children are drawn afterwards, so the arrow stays on
        // top.
        if (!highlightRect.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xaa000000);
            canvas.drawRoundRect(highlightRect, radius, radius, paint);
            canvas.restoreToCount(save);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CommonUtils.removeFromParent(this);
        }
        // Returning false without calling super means neither this view nor its children take the
        // touch.
        return false;
    }

    public void setLocation(Rect rect) {
        // Ignored while detached, because the screen location is needed. For example, a target of
        // (100, 400, 300, 500) on screen, with this view at (0, 80), gives a hole of (100, 320,
        // 300, 420).
        if (isAttachedToWindow()) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            float left = rect.left - location[0];
            float top = rect.top - location[1];
            float right = left + rect.width();
            float bottom = top + rect.height();
            highlightRect.set(left, top, right, bottom);
            DebugLogUtil.d("CommonGuideView", "setLocation " + highlightRect);
            this.invalidate();
            MarginLayoutParams lp = (MarginLayoutParams) arrowView.getLayoutParams();
            // The arrow's top is set 20 dp above the hole's bottom, so it overlaps the hole's
            // lower edge.
            lp.topMargin = (int) (highlightRect.bottom - DensityUtils.dipToPx(getContext(), 20));
            arrowView.setLayoutParams(lp);
        }
    }
}
