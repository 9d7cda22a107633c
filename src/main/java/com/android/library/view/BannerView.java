/*
 * Fills a layout slot with a self-served banner. Each loadAd replaces the child BannerView2 and
 * posts a self_ad request for one ad, with the stored clientId, to the new banner's
 * lifecycleHelper handler. refreshTask wraps loadAd so that a Handler or View can post it.
 */
package com.android.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.library.ActionKeys;
import com.android.library.ParamKeys;
import com.android.library.net.HttpManager;
import com.android.library.self.ads.BannerView2;
import com.android.library.util.AppSession;
import com.android.library.util.AppUtils;

import org.json.JSONObject;

/**
 * The banner slot of the layouts. Each load puts a new BannerView2 in it and asks the ad server
 * for one self-served ad for it.
 */
public class BannerView extends FrameLayout {

    BannerView2 banner;

    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
        try {
            // Removing the old banner cancels its pending request.
            removeAllViews();
            banner = new BannerView2(getContext(), 0);
            addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ParamKeys.CLIENT_ID, AppSession.getConfig().clientId);
            // An ad count of 1 asks for a single ad per load.
            jsonObject.put(ParamKeys.AD_COUNT, 1);
            HttpManager.getInstance().sendRequestWithCode(ActionKeys.REQUEST_SELF_AD, AppUtils.toRequestBody(jsonObject), banner.lifecycleHelper, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
