/*
 * Holds the network names that a config's adItems carry as their type, spelled as AdItem.type
 * holds them.
 */
package com.android.library.model;

/**
 * The networks that a config's adItems name, as the server writes them.
 */
public final class AdType {

    public static final String FACEBOOK = "facebook";
    public static final String ADMOB = "admob";
    public static final String PUBLISHER = "publisher";
    public static final String OTHER = "other";
    public static final String CUSTOM = "custom";
}
