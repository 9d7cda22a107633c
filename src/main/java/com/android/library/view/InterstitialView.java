/*
 * Starts AdActivity from the held context on each show. Once dismiss drops the context, show
 * returns without doing anything.
 */
package com.android.library.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.library.interaction.AdActivity;

/**
 * Starts the interstitial waterfall, AdActivity. Once dismissed it shows nothing more.
 */
public class InterstitialView {

    Context context;

    public InterstitialView(Context context) {
        this.context = context;
    }

    public void show() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AdActivity.class);
        // A context that is not an activity needs a new task to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void dismiss() {
        context = null;
    }
}
