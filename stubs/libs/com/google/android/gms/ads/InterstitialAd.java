/*
 * Stand-in for the Google Mobile Ads SDK (an ad service). A load answers on the main thread with
 * no fill, unless a test sets fill; show() reports an impression, and a test's close() reports
 * closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    public static boolean fill;
    public static InterstitialAd last;

    public String adUnitId;
    AdListener listener;

    public InterstitialAd(Context context) {
        last = this;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which throws when no ad unit ID is set, this ignores both the ID and the
     * request.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdListener.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        listener.onAdImpression();
    }

    public void close() {
        listener.onAdClosed();
    }
}
