/*
 * Plays a splash animation and then replaces itself with MainActivity. Three rock views rise a
 * full screen height while shrinking and fading, apla_area fades out and the app icon pops in, all
 * in one AnimatorSet; the same delayMillis schedules launchMainRunnable, so the switch comes as
 * the animation ends. onDestroy removes that runnable so leaving early does not open the main
 * screen.
 */
package com.draradex.speedcleaner.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

import com.draradex.speedcleaner.R;

/**
 * 闪屏页面
 */
public class FirstInActivity extends ParentActivity {

    /**
     * Used both as the animation duration and as the launch delay, so changing it moves both
     * together.
     */
    long delayMillis = 2000;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_in);

        try {
            View rockView = findViewById(R.id.rock_icon);
            // Moving by minus the screen height carries each rock off the top edge.
            ObjectAnimator rockTranslation = ObjectAnimator.ofFloat(rockView, "translationY", -this.displayMetrics.heightPixels);
            ObjectAnimator rockScaleX = ObjectAnimator.ofFloat(rockView, "scaleX", 0.2f);
            ObjectAnimator rockScaleY = ObjectAnimator.ofFloat(rockView, "scaleY", 0.2f);
            ObjectAnimator rockAlpha = ObjectAnimator.ofFloat(rockView, "alpha", 0.2f);
            View leftView = findViewById(R.id.rock_icon_left);
            ObjectAnimator leftTranslation = ObjectAnimator.ofFloat(leftView, "translationY", -this.displayMetrics.heightPixels);
            ObjectAnimator leftScaleX = ObjectAnimator.ofFloat(leftView, "scaleX", 0.5f);
            ObjectAnimator leftScaleY = ObjectAnimator.ofFloat(leftView, "scaleY", 0.5f);
            ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftView, "alpha", 0.4f);
            View rightView = findViewById(R.id.rock_icon_right);
            ObjectAnimator rightTranslation = ObjectAnimator.ofFloat(rightView, "translationY", -this.displayMetrics.heightPixels);
            ObjectAnimator rightScaleX = ObjectAnimator.ofFloat(rightView, "scaleX", 0.5f);
            ObjectAnimator rightScaleY = ObjectAnimator.ofFloat(rightView, "scaleY", 0.5f);
            ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(rightView, "alpha", 0.4f);
            ObjectAnimator areaAlpha = ObjectAnimator.ofFloat(findViewById(R.id.apla_area), "alpha", 0);
            View iconView = findViewById(R.id.appIcon);
            // Three values make the icon overshoot to 1.1 before settling at full size.
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(iconView, "scaleX", 0.5f, 1.1f, 1f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(iconView, "scaleY", 0.5f, 1.1f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(this.delayMillis);
            animatorSet.setInterpolator(new FastOutSlowInInterpolator());
            animatorSet.playTogether(rockTranslation, areaAlpha, rockScaleX, rockScaleY, rockAlpha, iconScaleX, iconScaleY, leftTranslation, leftScaleX, leftScaleY, leftAlpha, rightTranslation, rightScaleX, rightScaleY, rightAlpha);
            animatorSet.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted outside the try, so the main screen still opens if the animation setup throws.
        handler.postDelayed(launchMainRunnable, delayMillis);
    }

    Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            // Finishing takes the splash off the back stack, so going back from the main screen
            // does not return to it.
            finish();
            startActivity(new Intent(context, MainActivity.class));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(launchMainRunnable);
    }
}
