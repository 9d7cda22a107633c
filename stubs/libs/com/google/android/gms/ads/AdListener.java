/*
 * Stand-in for the Google Mobile Ads SDK (an ad service): an interstitial's callbacks.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The SDK defines this code on AdRequest, not on AdListener.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }

    public void onAdClosed() {
    }
}
