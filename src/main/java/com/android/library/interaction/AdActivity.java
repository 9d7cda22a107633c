/*
 * Runs a waterfall of interstitial ads over the configured ad list, trying one entry at a time.
 * onCreate reads the mode, broadcasts that the screen opened and calls loadNextAd, which takes the
 * entry at adIndex and hands it to the loader for its type. Each loader either starts a load with
 * the matching listener or calls tryNextAd, which moves adIndex on and loads again. The listeners
 * show a loaded ad, record a show in the shared config, try the next entry on failure and finish
 * when the ad closes. onDestroy then broadcasts a close action chosen by mode.
 */
package com.android.library.interaction;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.library.ActionKeys;
import com.android.library.ParamKeys;
import com.android.library.R;
import com.android.library.model.AdItem;
import com.android.library.model.AdType;
import com.android.library.model.config.Config;
import com.android.library.self.ads.InterstitialLoader;
import com.android.library.self.listener.AdCallback;
import com.android.library.util.AppSession;
import com.android.library.util.AppUtils;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.List;

public class AdActivity extends BaseAdActivity {

    /**
     * Facebook listener: a load error moves on to the next entry, a loaded ad is shown at once,
     * display is counted and dismissal ends the activity.
     */
    private final AbstractAdListener fbListener = new AbstractAdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {
            super.onError(ad, adError);
            tryNextAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            super.onAdLoaded(ad);
            try {
                // Load callbacks can arrive after onDestroy, and showing an ad over a destroyed
                // activity is skipped.
                if (destroyed) {
                    return;
                }
                fbInterstitial.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            super.onInterstitialDisplayed(ad);
            try {
                Config config = AppSession.getConfig();
                ContentValues cv = new ContentValues();
                // Counters are read from the current config and written back plus one. For
                // example, totalShows 4 and facebookShows 1 are stored as 5 and 2.
                cv.put(ParamKeys.TOTAL_SHOWS, config.totalShows + 1);
                cv.put(ParamKeys.FACEBOOK_SHOWS, config.facebookShows + 1);
                AppSession.updateConfig(cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            super.onInterstitialDismissed(ad);
            finish();
        }
    };

    /**
     * AdMob listener; unlike Facebook, a show is counted on onAdImpression rather than on display.
     */
    private final AdListener adMobListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            tryNextAd();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                if (destroyed) {
                    return;
                }
                adMobInterstitial.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            try {
                Config config = AppSession.getConfig();
                ContentValues cv = new ContentValues();
                cv.put(ParamKeys.TOTAL_SHOWS, config.totalShows + 1);
                cv.put(ParamKeys.ADMOB_SHOWS, config.adMobShows + 1);
                AppSession.updateConfig(cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finish();
        }
    };

    /**
     * Publisher listener, laid out like the AdMob one, with its own PUBLISHER_SHOWS counter.
     */
    private final AdListener publisherListener = new AdListener() {

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            tryNextAd();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finish();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            try {
                if (destroyed) {
                    return;
                }
                publisherInterstitial.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            try {
                Config config = AppSession.getConfig();
                ContentValues cv = new ContentValues();
                cv.put(ParamKeys.TOTAL_SHOWS, config.totalShows + 1);
                cv.put(ParamKeys.PUBLISHER_SHOWS, config.publisherShows + 1);
                AppSession.updateConfig(cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * InterstitialLoader calls onAdShown when its response holds a usable ad, so this is where the
     * popup is actually launched and counted.
     */
    private final AdCallback popListener = new AdCallback() {

        @Override
        public void onAdShown() {
            super.onAdShown();
            try {
                if (destroyed) {
                    return;
                }
                // A show is counted only when showPopup has launched the ad.
                if (!customAd.showPopup()) {
                    return;
                }
                Config config = AppSession.getConfig();
                ContentValues cv = new ContentValues();
                cv.put(ParamKeys.TOTAL_SHOWS, config.totalShows + 1);
                cv.put(ParamKeys.CUSTOM_SHOWS, config.customShows + 1);
                AppSession.updateConfig(cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdFailed() {
            super.onAdFailed();
            tryNextAd();
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            finish();
        }
    };

    /**
     * Read from the extras in onCreate, so it is 0 when the extra is absent; 1 selects the
     * mode-one close broadcast.
     */
    int mode;
    /**
     * Position in config.adItems; starts at 0 and only ever grows through tryNextAd.
     */
    int adIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate above has already replaced missing extras with an empty Bundle, so this
        // read cannot hit null.
        mode = extras.getInt(ActionKeys.EXTRA_MODE);

        setContentView(R.layout.activity_ad);

        sendBroadcast(new Intent(ActionKeys.ACTION_OPENED));

        loadNextAd();
    }

    /**
     * Loads the entry at adIndex. A null or empty list, an index past the end, or a null entry
     * finishes the activity. A type matching none of the branches is skipped like OTHER.
     */
    private void loadNextAd() {
        try {
            if (destroyed) {
                return;
            }
            // The config is fetched again on every step, so show counts written by earlier ads are
            // seen by the caps below.
            Config config = AppSession.getConfig();
            List<AdItem> list = config.adItems;
            // Running off the end of the list is how the waterfall stops when no entry produced an
            // ad.
            if (list == null || list.isEmpty() || adIndex >= list.size()) {
                finish();
                return;
            }
            AdItem adItem = list.get(adIndex);
            if (adItem == null) {
                finish();
            } else if (AdType.FACEBOOK.equals(adItem.type)) {
                loadFacebookAd(adItem);
            } else if (AdType.ADMOB.equals(adItem.type)) {
                loadAdMobAd(adItem);
            } else if (AdType.PUBLISHER.equals(adItem.type)) {
                loadPublisherAd(adItem);
            } else if (AdType.OTHER.equals(adItem.type)) {
                skipAd(adItem);
            } else if (AdType.CUSTOM.equals(adItem.type)) {
                loadCustomAd(adItem);
            } else {
                skipAd(adItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Facebook is the only network with a request cap as well as a show cap.
     */
    private void loadFacebookAd(AdItem item) {
        try {
            if (destroyed || item == null) {
                return;
            }
            Config config = AppSession.getConfig();
            // The stored unit id is decoded first; a null or empty result skips this entry.
            String adUnitId = AppUtils.decodeToString(AppUtils.decode(item.unitId));
            if (TextUtils.isEmpty(adUnitId)) {
                tryNextAd();
                return;
            }
            // For example, with facebookLimit 10 and facebookRequests already 10, the entry is
            // skipped without loading.
            if (config.facebookRequests >= config.facebookLimit) {
                tryNextAd();
                return;
            }
            // The show cap comes from the item: with maxShows 3, a third recorded Facebook show
            // makes every later Facebook entry skip.
            if (config.facebookShows >= item.maxShows) {
                tryNextAd();
                return;
            }
            // Kept in the base class field so onDestroy can destroy it.
            fbInterstitial = new InterstitialAd(context, adUnitId);
            fbInterstitial.setAdListener(fbListener);
            fbInterstitial.loadAd();
            // The request is recorded right after loadAd starts, so it counts whether or not an ad
            // fills.
            AppUtils.recordFacebookRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdMob entries check only the per-item show cap and reuse the shared adRequest built in the
     * base class.
     */
    private void loadAdMobAd(AdItem item) {
        try {
            if (destroyed || item == null) {
                return;
            }
            Config config = AppSession.getConfig();
            String adUnitId = AppUtils.decodeToString(AppUtils.decode(item.unitId));
            if (TextUtils.isEmpty(adUnitId)) {
                tryNextAd();
                return;
            }
            if (config.adMobShows >= item.maxShows) {
                tryNextAd();
                return;
            }
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            adMobInterstitial.setAdUnitId(adUnitId);
            adMobInterstitial.setAdListener(adMobListener);
            adMobInterstitial.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same checks as AdMob, using the publisher show counter and the shared publisherRequest.
     */
    private void loadPublisherAd(AdItem item) {
        try {
            if (destroyed || item == null) {
                return;
            }
            Config config = AppSession.getConfig();
            String adUnitId = AppUtils.decodeToString(AppUtils.decode(item.unitId));
            if (TextUtils.isEmpty(adUnitId)) {
                tryNextAd();
                return;
            }
            if (config.publisherShows >= item.maxShows) {
                tryNextAd();
                return;
            }
            publisherInterstitial = new PublisherInterstitialAd(context);
            publisherInterstitial.setAdUnitId(adUnitId);
            publisherInterstitial.setAdListener(publisherListener);
            publisherInterstitial.loadAd(publisherRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for OTHER and unknown types; it just advances the waterfall.
     */
    private void skipAd(AdItem item) {
        try {
            if (destroyed || item == null) {
                return;
            }
            tryNextAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a self-served ad request; the outcome arrives through popListener, which either
     * launches the popup or moves on.
     */
    private void loadCustomAd(AdItem item) {
        try {
            Config config = AppSession.getConfig();
            if (config.customShows >= item.maxShows) {
                tryNextAd();
                return;
            }
            // send request
            customAd = new InterstitialLoader(context);
            // The callback is set before requestAd so that a response can always reach
            // popListener.
            customAd.callback = this.popListener;
            customAd.requestAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips recurse straight back into loadNextAd, so a run of n skipped entries nests n calls
     * before one loads or the list ends.
     */
    private void tryNextAd() {
        adIndex++;
        loadNextAd();
    }

    /**
     * Not calling super keeps the activity open until a listener calls finish or the list runs
     * out.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored while an ad is showing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // finished is set only by finish, so a destroy without finish sends no close broadcast.
        if (finished) {
            // For example, mode 1 sends ACTION_CLOSED_MODE_ONE and any other mode sends
            // ACTION_CLOSED.
            Intent intent = new Intent(mode == 1 ? ActionKeys.ACTION_CLOSED_MODE_ONE : ActionKeys.ACTION_CLOSED);
            sendBroadcast(intent);
        }
    }
}
