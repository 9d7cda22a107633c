/*
 * Names the requests sent to the ad server, the library's intent extras and broadcast actions, and
 * holds one cached thread pool. HttpManager submits every request to that pool, so all ad traffic
 * shares its threads.
 */
package com.android.library;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ad server actions, intent extras, broadcasts, and the one background executor shared by the
 * library and the app.
 */
public final class ActionKeys {

    // ad server actions
    public static final String REQUEST_CONFIG = "config";
    public static final String REQUEST_SELF_AD = "self_ad";

    // extras
    public static final String EXTRA_MODE = "com.android.library.extra.MODE";
    public static final String EXTRA_LIST = "com.android.library.extra.LIST";
    public static final String EXTRA_TITLE = "com.android.library.extra.TITLE";

    // broadcasts
    public static final String ACTION_OPENED = "com.android.library.action.OPENED";
    public static final String ACTION_CLOSED = "com.android.library.action.CLOSED";
    public static final String ACTION_CLOSED_MODE_ONE = "com.android.library.action.CLOSED_MODE_ONE";

    /**
     * A cached pool reuses idle threads and starts new ones only when none is free, so concurrent
     * requests don't wait for each other.
     */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
}
