/*
 * draw rebuilds the path from the current bounds on every call, so the shape follows any
 * setBounds. Alpha and the colour filter go to the single paint, and each change triggers a
 * redraw.
 */
package com.smart.app.jijia.xin.light.worldStory.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fills its bounds with one colour, each corner rounded by its own radii. radii holds eight
 * values, an x and y pair per corner: top-left, top-right, bottom-right, bottom-left.
 */
public class RoundCornerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept by reference, so later changes to the caller's array show at the next draw.
     */
    private final float[] radii;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerDrawable(int color, float[] radii) {
        paint.setColor(color);
        this.radii = radii;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        rect.set(getBounds());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, because the rounded corners leave pixels uncovered and alpha may be below
        // full.
        return PixelFormat.TRANSLUCENT;
    }
}
