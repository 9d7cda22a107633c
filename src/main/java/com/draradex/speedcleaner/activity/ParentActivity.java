/*
 * Base activity with the shared setup, ad, stats and permission handling that MainActivity builds
 * on. onCreate fills the shared fields, with extras never null, and onStart wires an optional back
 * view. onResume and onPause report to the stats session tracker. onRestart refreshes the banner
 * if a subclass set one and, when a subclass flagged returnedFromActivity, shows one fresh
 * interstitial. requestPermissions asks for the listed permissions through EasyPermissions, either
 * by showing a rationale first or by requesting directly.
 */
package com.draradex.speedcleaner.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.library.net.AdEventListener;
import com.android.library.net.CallbackHandler;
import com.android.library.net.HttpManager;
import com.android.library.net.HttpResponse;
import com.android.library.view.BannerView;
import com.android.library.view.InterstitialView;
import com.draradex.speedcleaner.R;
import com.stats.sdk.SessionTracker;
import com.stats.sdk.StatsAgent;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

public class ParentActivity extends AppCompatActivity implements View.OnClickListener, AdEventListener, EasyPermissions.PermissionCallbacks {

    /**
     * Checked as a group: a request is made unless every one of these is held.
     */
    protected String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    InterstitialView interstitialAd;

    BannerView bannerView;

    Context context;

    DisplayMetrics displayMetrics;

    FragmentManager fragmentManager;

    Resources resources;

    /**
     * Built with this activity as listener; onDestroy passes it to HttpManager.cancelTasksOf.
     */
    CallbackHandler adCallback = new CallbackHandler(this);

    /**
     * Set in onDestroy so onRestart does not show an interstitial for an activity being torn down.
     */
    boolean destroyed;

    Bundle extras;

    /**
     * Set by subclasses when they launch another screen and cleared in onRestart, so one return
     * shows one interstitial.
     */
    public boolean returnedFromActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        displayMetrics = getResources().getDisplayMetrics();
        extras = getIntent().getExtras();
        // Replaces a missing extras bundle with an empty one, so subclasses can read extras
        // without a null check.
        if (extras == null) extras = new Bundle();
        fragmentManager = getSupportFragmentManager();

        resources = getResources();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Done in onStart rather than onCreate because subclasses set their content view after
            // super.onCreate; layouts without a previous view are skipped.
            final View backView = findViewById(R.id.previous);
            if (backView != null) backView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SessionTracker.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatsAgent.Holder.getInstance().onPause(context);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (bannerView != null) {
            // Removing before posting leaves one queued refresh task, which runs right after the
            // restart.
            bannerView.removeCallbacks(bannerView.refreshTask);
            bannerView.post(bannerView.refreshTask);
        }
        if (returnedFromActivity && !destroyed) {
            returnedFromActivity = false;
            // Dismisses any earlier interstitial before its reference is replaced.
            if (interstitialAd != null) {
                interstitialAd.dismiss();
            }
            interstitialAd = new InterstitialView(context);
            interstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        HttpManager.cancelTasksOf(adCallback);
        if (interstitialAd != null) interstitialAd.dismiss();
    }

    @Override
    public void onClick(final View v) {
        try {
            switch (v.getId()) {
                // Subclasses call super.onClick first, so a previous view finishes any screen
                // built on this class.
                case R.id.previous:
                    finish();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ad HTTP callbacks do nothing and are final, so subclasses cannot override them.
     */
    @Override
    public final void onRequestCancelled(final HttpResponse response) {
    }

    @Override
    public final void onResponseReceived(final HttpResponse response) {
    }

    @Override
    public final void onRequestFailed(final HttpResponse response) {
    }

    /**
     * Marked for request code 1, so EasyPermissions can run this method again when that request
     * succeeds.
     */
    @AfterPermissionGranted(1)
    public void requestPermissions() {

        if (!EasyPermissions.hasPermissions(this, permissions)) {
            String rationale = getString(R.string.permission_tip);
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, permissions);
            builder.rationale = rationale;
            // rationale was just set from a resource, so the library's default text is only a
            // fallback for a null result.
            if (builder.rationale == null) {
                builder.rationale = builder.helper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask);
            }
            if (builder.positiveButtonText == null) {
                builder.positiveButtonText = builder.helper.getContext().getString(android.R.string.ok);
            }
            if (builder.negativeButtonText == null) {
                builder.negativeButtonText = builder.helper.getContext().getString(android.R.string.cancel);
            }

            // Built straight from the builder fields, so the defaults filled in above are the
            // texts the request carries.
            final PermissionRequest request = new PermissionRequest(builder.helper, builder.perms, builder.requestCode, builder.rationale, builder.positiveButtonText, builder.negativeButtonText, builder.theme);
            // Repeats the outer check against the same permissions, this time through the helper's
            // context.
            if (EasyPermissions.hasPermissions(request.getHelper().getContext(), request.getPerms())) {
                // Already granted: report every permission as granted to the host
                Object host = request.getHelper().getHost();
                int requestCode = request.getRequestCode();
                String[] perms = request.getPerms();
                // Every result is granted here, so the loop below puts each permission in granted
                // and denied stays empty.
                int[] grantResults = new int[perms.length];
                for (int i = 0; i < perms.length; i++) {
                    grantResults[i] = PackageManager.PERMISSION_GRANTED;
                }
                Object[] receivers = {host};
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();
                for (int i = 0; i < perms.length; i++) {
                    String perm = perms[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(perm);
                    } else {
                        denied.add(perm);
                    }
                }
                // receivers holds only the host, so the annotated methods run once, on that host.
                for (Object receiver : receivers) {
                    if (!granted.isEmpty() && denied.isEmpty()) {
                        EasyPermissions.runAnnotatedMethods(receiver, requestCode);
                    }
                }
                return;
            }

            PermissionHelper helper = request.getHelper();
            String rationaleText = request.getRationale();
            String positiveText = request.getPositiveButtonText();
            String negativeText = request.getNegativeButtonText();
            int theme = request.getTheme();
            int requestCode = request.getRequestCode();
            String[] perms = request.getPerms();
            // Show the rationale first when needed, otherwise ask directly
            if (helper.shouldShowRationale(perms)) {
                helper.showRequestPermissionRationale(rationaleText, positiveText, negativeText, theme, requestCode, perms);
                return;
            }
            helper.directRequestPermissions(requestCode, perms);
        }
    }
}
