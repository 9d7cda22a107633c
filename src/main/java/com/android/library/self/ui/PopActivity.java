/*
 * Shows one self-served ad as a full-screen activity. launch puts the params in a static field,
 * onCreate takes them and clears the field, and finish reports onAdClosed once to the params'
 * callback. The action button opens the ad's link in a Custom Tab.
 */
package com.android.library.self.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.self.model.PopParams;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one self-served ad full screen: its image, title and a button that opens its link. Closing
 * it reports onAdClosed to the params' callback.
 */
public class PopActivity extends Activity implements View.OnClickListener {

    /**
     * The callback is the caller's own listener, so the params are handed over in memory rather
     * than in the intent.
     */
    static PopParams pending;

    PopParams params;

    public static void launch(Context context, PopParams params) {
        // Only the latest params survive: a second launch before the first activity is created
        // overwrites them.
        pending = params;
        Intent intent = new Intent(context, PopActivity.class);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = pending;
        // Cleared at once, so when this activity is created again it finds null and finishes
        // instead of showing old params.
        pending = null;
        if (params == null || params.info == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_pop);
        ImageLoader.getInstance().displayImage(params.info.imageUrl, (ImageView) findViewById(R.id.pop_image));
        ((TextView) findViewById(R.id.pop_title)).setText(params.info.title);
        TextView action = (TextView) findViewById(R.id.pop_action);
        action.setText(params.info.buttonText);
        action.setOnClickListener(this);
        findViewById(R.id.pop_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pop_close) {
            finish();
            return;
        }
        // Any exception from building or launching the tab is logged, and the popup stays open.
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(Color.parseColor("#00ccee"));
            builder.build().launchUrl(this, Uri.parse(params.info.clickUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // params is cleared after the call, so a second finish doesn't report onAdClosed twice.
        // When finish runs from onCreate without params, nothing is reported.
        if (params != null && params.callback != null) {
            params.callback.onAdClosed();
            params = null;
        }
    }
}
