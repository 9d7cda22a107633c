/*
 * A horizontal banner view filled from an HTTP response that carries self-served ads.
 * onResponseReceived parses the body, keeps the first ad, and reports failure if there is none or
 * its app is already installed. Otherwise it adds an image, a title and an action button, binds
 * the ad data, makes the button open the click URL in a Custom Tab, and reports onAdShown.
 * Requests tied to the public lifecycleHelper are cancelled when the view leaves the window.
 */
package com.android.library.self.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.model.base.AdResponse;
import com.android.library.net.AdEventListener;
import com.android.library.net.CallbackHandler;
import com.android.library.net.HttpManager;
import com.android.library.net.HttpResponse;
import com.android.library.self.listener.AdCallback;
import com.android.library.self.model.AdInfo;
import com.android.library.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class BannerView2 extends LinearLayout implements AdEventListener {

    TextView titleView;
    TextView buttonView;
    ImageView imageView;

    /**
     * 0 selects the smaller image width and text size; any other value the larger ones.
     */
    int style;
    /**
     * First ad of the latest successful response; the click handler reads it when the button is
     * tapped.
     */
    AdInfo adInfo;
    AdCallback callback;
    public CallbackHandler lifecycleHelper = new CallbackHandler(this);

    public BannerView2(Context context, int style) {
        super(context);
        this.style = style;
    }

    public final void setAdListener(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRequestFailed(HttpResponse response) {
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    @Override
    public void onResponseReceived(HttpResponse response) {
        try {
            AdResponse adResponse = new AdResponse().fromJson(response.getBodyText());
            List<AdInfo> list = null;
            // Only a response code of 0 is parsed, and an empty or null list leaves adInfo null.
            if (adResponse.code == 0) {
                list = new AdInfo().parseList(adResponse.data);
                adInfo = list != null && !list.isEmpty() ? list.get(0) : null;
            }
            if (adInfo == null) {
                if (callback != null) {
                    callback.onAdFailed();
                }
                return;
            }
            // An ad for an installed app is not shown and counts as failed.
            if (AppUtils.isAppInstalled(getContext(), adInfo.packageName)) {
                if (callback != null) {
                    callback.onAdFailed();
                }
                return;
            }
            setBackgroundColor(Color.parseColor("#fefefe"));
            setOrientation(LinearLayout.HORIZONTAL);
            try {
                imageView = new ImageView(getContext());
                // Image is 50dp wide for style 0 and 90dp otherwise. The image, title and button
                // are all h (50dp) high.
                int w = AppUtils.dpToPx(getContext(), style == 0 ? 50F : 90F);
                int h = AppUtils.dpToPx(getContext(), 50F);
                ViewGroup.LayoutParams lp1 = new LayoutParams(w, h);
                addView(imageView, lp1);
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(5, 5, 5, 5);
                titleView.setTextSize(style == 0 ? 14 : 16);
                // Zero width with weight 1 gives the title whatever the image and the 50dp button
                // leave. For example, a 360dp banner in style 0 leaves 260dp.
                LayoutParams lp2 = new LayoutParams(0, h);
                lp2.weight = 1;
                addView(titleView, lp2);
                buttonView = new TextView(getContext());
                buttonView.setGravity(Gravity.CENTER);
                buttonView.setTextColor(Color.WHITE);
                buttonView.setBackgroundResource(R.drawable.action_btn);
                addView(buttonView, new ViewGroup.LayoutParams(AppUtils.dpToPx(getContext(), 50F), h));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The image loads asynchronously, so onAdShown below may fire before it appears.
                ImageLoader.getInstance().displayImage(adInfo.imageUrl, imageView);
                titleView.setText(adInfo.title);
                buttonView.setText(adInfo.buttonText);
                buttonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(Color.parseColor("#00ccee"));
                            builder.a();
                            // The URL is read from adInfo at click time, not when the listener is
                            // created.
                            builder.build().launchUrl(getContext(), Uri.parse(adInfo.clickUrl));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Reached only after all views are bound; an exception while binding skips the
                // callback.
                if (callback != null) {
                    callback.onAdShown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestCancelled(HttpResponse response) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window cancels any request still pending for this banner.
        HttpManager.cancelTasksOf(lifecycleHelper);
    }
}
