package com.android.library.constant;

/**
 * Where an interstitial request comes from (AdActivity's EXTRA_SOURCE).
 */
public final class Sources {

    public static final String DEFAULT = "default";
}
