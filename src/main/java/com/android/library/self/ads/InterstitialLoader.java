/*
 * Fetches one self-served ad over HTTP and launches it in PopActivity. requestAd sends the client
 * id and asks for one ad. The response keeps the first ad, sets adAvailable, and calls onAdShown
 * when an ad exists whose app is not installed, and onAdFailed otherwise. The caller then has to
 * call showPopup, which checks again and launches PopActivity with the ad and callback. After
 * destroy, responses are ignored and showPopup returns false.
 */
package com.android.library.self.ads;

import android.content.Context;

import com.android.library.ActionKeys;
import com.android.library.ParamKeys;
import com.android.library.model.base.AdResponse;
import com.android.library.model.config.Config;
import com.android.library.net.AdEventListener;
import com.android.library.net.CallbackHandler;
import com.android.library.net.HttpManager;
import com.android.library.net.HttpResponse;
import com.android.library.self.listener.AdCallback;
import com.android.library.self.model.AdInfo;
import com.android.library.self.model.PopParams;
import com.android.library.self.ui.PopActivity;
import com.android.library.util.AppSession;
import com.android.library.util.AppUtils;

import java.util.List;

import org.json.JSONObject;

public final class InterstitialLoader implements AdEventListener {

    Context context;
    boolean destroyed;
    AdInfo adInfo;
    public AdCallback callback;
    /**
     * True only after a response that yielded an ad; showPopup refuses to launch until then.
     */
    public boolean adAvailable;

    public InterstitialLoader(Context context) {
        this.context = context;
    }

    CallbackHandler lifecycleHelper = new CallbackHandler(this);

    @Override
    public void onRequestFailed(HttpResponse response) {
        if (destroyed) {
            return;
        }
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    public void requestAd() {
        try {
            Config config = AppSession.getConfig();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ParamKeys.CLIENT_ID, config.clientId);
            // Only the first ad in the response is used.
            jsonObject.put(ParamKeys.AD_COUNT, 1);
            // send request
            HttpManager.getInstance().sendRequestWithCode(ActionKeys.REQUEST_SELF_AD, AppUtils.toRequestBody(jsonObject), lifecycleHelper, (int) System.currentTimeMillis());
        } catch (Exception e) {
            // If building or sending the request throws, no callback is made, so the caller gets
            // neither success nor failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseReceived(HttpResponse response) {
        if (destroyed) {
            return;
        }
        try {
            List<AdInfo> list = null;
            AdResponse adResponse = new AdResponse().fromJson(response.getBodyText());
            if (adResponse.code == 0) {
                list = new AdInfo().parseList(adResponse.data);
                adInfo = list != null && !list.isEmpty() ? list.get(0) : null;
            }
            // An ad whose app is installed still sets adAvailable but reports onAdFailed instead
            // of onAdShown.
            adAvailable = adInfo != null;
            if (adAvailable) {
                if (AppUtils.isAppInstalled(context, adInfo.packageName)) {
                    if (callback != null) {
                        callback.onAdFailed();
                    }
                } else {
                    if (callback != null) {
                        callback.onAdShown();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onAdFailed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A body that fails to parse is reported as a failed ad.
            if (callback != null) {
                callback.onAdFailed();
            }
        }
    }

    @Override
    public void onRequestCancelled(HttpResponse response) {
    }

    /**
     * Returns whether the ad was launched.
     */
    public boolean showPopup() {
        try {
            // False before any response arrives, or when the last response held no ad.
            if (!adAvailable) {
                return false;
            }
            if (destroyed) {
                return false;
            }
            // Install state is checked again because time passes between response and display. The
            // call returns false, with no callback.
            if (AppUtils.isAppInstalled(context, adInfo.packageName)) {
                return false;
            }
            PopParams params = new PopParams();
            params.info = adInfo;
            // The same callback is handed on, so PopActivity can report to the original listener.
            params.callback = callback;
            // show
            PopActivity.launch(context, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void destroy() {
        // Set first so that a response already on its way is dropped in onResponseReceived.
        destroyed = true;
        // cancel requests
        HttpManager.cancelTasksOf(lifecycleHelper);
    }
}
