/*
 * Stand-in for the DashedCircularProgress view (served only as an AAR): a dashed ring that
 * animates to a value from 0 to 100 and reports each step to its listener.
 */
package com.github.glomadrian.dashedcircularprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Draws a faint full dashed ring and a bright arc clockwise from the top, 3.6 degrees per unit of
 * value clamped to 0–100, and animates each setValue over 1500 ms. This stub ignores attrs and
 * uses fixed white 12-pixel dashes, unlike the library, which reads its colors, range and duration
 * from XML attributes.
 */
public class DashedCircularProgress extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Interpolator interpolator;
    OnValueChangeListener listener;
    ValueAnimator animator;
    float value;

    public DashedCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(0xffffffff);
        paint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Stops a running animation, so that the next value animates from 0.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        value = 0;
    }

    public void setValue(float target) {
        animator = ValueAnimator.ofFloat(value, target);
        animator.setDuration(1500);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                value = (Float) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onValueChange(value);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setAlpha(70);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setAlpha(255);
        canvas.drawArc(oval, -90, 3.6f * Math.max(0f, Math.min(100f, value)), false, paint);
    }
}
