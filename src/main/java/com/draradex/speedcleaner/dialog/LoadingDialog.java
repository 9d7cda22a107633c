/*
 * A Dialog styled with R.style.CustomLoading that sets its content view using the layoutParams
 * field and refuses to show unless its context is a running Activity. By default the content fills
 * both dimensions. adjustWidth replaces layoutParams with the window's own attributes and sets
 * their width, so it must run before setContentView for the content to get that width. The click
 * and network callback methods have empty bodies, and a CallbackHandler bound to the dialog is
 * built with each instance.
 */
package com.draradex.speedcleaner.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.library.net.AdEventListener;
import com.android.library.net.CallbackHandler;
import com.android.library.net.HttpResponse;
import com.draradex.speedcleaner.R;

public class LoadingDialog extends Dialog implements View.OnClickListener, AdEventListener {

    protected Context context;
    protected ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    protected CallbackHandler lifecycle = new CallbackHandler(this);
    protected DisplayMetrics metrics;
    public View contentView;

    public LoadingDialog(Context context) {
        this(context, (byte) 0);
    }

    /**
     * The byte parameter only separates this constructor's signature from the public one.
     */
    private LoadingDialog(Context context, byte unused) {
        super(context, R.style.CustomLoading);

        this.context = context;
        // Captured once here and read later by adjustWidth for the screen width in pixels.
        this.metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void onRequestCancelled(HttpResponse response) {

    }

    @Override
    public final void onResponseReceived(HttpResponse response) {

    }

    @Override
    public final void onRequestFailed(HttpResponse response) {

    }

    @Override
    public void setContentView(View view) {
        // Passes whatever layoutParams holds at this moment, either the MATCH_PARENT default or
        // the window attributes set by adjustWidth.
        super.setContentView(view, layoutParams);
    }

    @Override
    public void show() {
        // Only show while attached to a running activity
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
            return;

        super.show();
    }

    protected final void adjustWidth(Context context) {
        final Window window = getWindow();
        layoutParams = window.getAttributes();
        final Rect displayFrameRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(displayFrameRect);
        // Width is the screen width minus the dialog_space dimension; for example, a 1080 px
        // screen and a 96 px dimension give 984 px. The context argument supplies the resources,
        // not the stored field.
        layoutParams.width = metrics.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.dialog_space);
    }
}
