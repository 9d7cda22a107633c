/*
 * Base activity that holds the state AdActivity shares: the context, non-null extras, the
 * destroyed and finished flags, prebuilt ad requests and the four interstitial handles. finish
 * marks finished, and onDestroy marks destroyed, cancels HTTP tasks tied to lifecycleHelper and
 * destroys the Facebook and custom ads. Its network callbacks are empty.
 */
package com.android.library.interaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.library.net.AdEventListener;
import com.android.library.net.CallbackHandler;
import com.android.library.net.HttpManager;
import com.android.library.net.HttpResponse;
import com.android.library.self.ads.InterstitialLoader;
import com.b.a.d;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

class BaseAdActivity extends AppCompatActivity implements AdEventListener {

    Context context;
    Bundle extras;

    /**
     * Set in onDestroy; the subclass checks it before showing or loading anything.
     */
    boolean destroyed;
    /**
     * Set in finish and read by the subclass's onDestroy to decide whether to broadcast a close.
     */
    boolean finished;

    /**
     * Handle under which HTTP tasks are grouped, so they can be cancelled together on destroy.
     */
    CallbackHandler lifecycleHelper = new CallbackHandler(this);
    /**
     * Both requests are built once and reused for every load in this activity.
     */
    AdRequest adRequest = new AdRequest.Builder().build();
    PublisherAdRequest publisherRequest = new PublisherAdRequest.Builder().build();

    // Facebook interstitial
    InterstitialAd fbInterstitial;
    // AdMob interstitial
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    // Publisher interstitial
    PublisherInterstitialAd publisherInterstitial;
    // Custom interstitial
    InterstitialLoader customAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        extras = getIntent().getExtras();
        // An empty Bundle lets the subclass read extras without null checks.
        if (extras == null) {
            extras = new Bundle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.b.a.b.a(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        d.a.a().b(context);
    }

    @Override
    public void finish() {
        super.finish();
        finished = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the cleanup so that any late callback sees the activity as gone.
        destroyed = true;
        // cancel requests
        HttpManager.cancelTasksOf(lifecycleHelper);
        try {
            // Of the four ad handles, only the Facebook and custom ones are released here.
            if (fbInterstitial != null) {
                fbInterstitial.destroy();
            }
            if (customAd != null) {
                customAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(HttpResponse response) {
    }

    @Override
    public void onResponseReceived(HttpResponse response) {
    }

    @Override
    public void onRequestCancelled(HttpResponse response) {
    }
}
