/*
 * Ties a listener to the main looper and holds the counts that HttpManager uses to deliver or drop
 * answers. pending counts the requests in flight, and generation lets a cancel cut off requests
 * that were already sent.
 */
package com.android.library.net;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-looper Handler that carries its listener's requests: HttpManager delivers their outcome
 * through it, and cancelTasksOf drops those still pending.
 */
public class CallbackHandler extends Handler {

    final AdEventListener listener;
    /**
     * Requests sent and not yet delivered; touched on the main thread only.
     */
    int pending;
    /**
     * Raised by each cancel, so that a request sent before it is not delivered.
     */
    int generation;

    public CallbackHandler(AdEventListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }
}
