/*
 * Stand-in for CircularProgressDrawable (served only as an AAR): draws a ring of the builder's
 * width inside its bounds and fills an arc of it by the float property "progress" (0 to 1).
 */
package com.sefford.circularprogressdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Draws a faint outline ring and a ring arc clockwise from the top for progress clamped to 0–1.
 * This stub's Builder takes public fields and draws no inner circle or center color, unlike the
 * library, whose Builder uses chained setters.
 */
public class CircularProgressDrawable extends Drawable {

    final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float progress;

    CircularProgressDrawable(Builder builder) {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(builder.ringWidth);
        outlinePaint.setColor(builder.outlineColor);
        outlinePaint.setAlpha(60);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(builder.ringWidth);
        ringPaint.setColor(builder.ringColor);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float inset = outlinePaint.getStrokeWidth() / 2;
        RectF oval = new RectF(getBounds());
        oval.inset(inset, inset);
        canvas.drawArc(oval, 0, 360, false, outlinePaint);
        canvas.drawArc(oval, -90, 360 * Math.max(0f, Math.min(1f, progress)), false, ringPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        ringPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        ringPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {

        public int ringWidth;
        public int outlineColor;
        public int ringColor;

        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(this);
        }
    }
}
