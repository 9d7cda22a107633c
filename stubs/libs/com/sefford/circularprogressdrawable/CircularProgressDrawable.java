/*
 * Stand-in for the ring progress drawable under its obfuscated name com.sefford.a.a: draws a ring
 * of the given size and fills an arc of it by the float property "progress" (0 to 1).
 */
package com.sefford.a;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class a extends Drawable {

    final int size;
    final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float progress;

    a(a_2 builder) {
        size = builder.a;
        float stroke = Math.max(1f, size / 12f);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(builder.b);
        trackPaint.setAlpha(60);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(builder.c);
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
        float inset = trackPaint.getStrokeWidth() / 2;
        RectF oval = new RectF(getBounds());
        oval.inset(inset, inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, 360 * Math.max(0f, Math.min(1f, progress)), false, progressPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Builder: a the ring size in pixels, b the track colour, c the progress colour.
     */
    public static class a_2 {

        public int a;
        public int b;
        public int c;

        public com.sefford.a.a a() {
            return new com.sefford.a.a(this);
        }
    }
}
