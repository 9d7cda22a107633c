/*
 * Stand-in for the Google Mobile Ads SDK (an ad service): a publisher interstitial, which loads,
 * shows and closes as the InterstitialAd stand-in does.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The SDK's class does not extend InterstitialAd.
 */
public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }
}
