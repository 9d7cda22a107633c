/*
 * Keeps the JSON keys of ad server messages in one place: the fields of a served ad, the request
 * body, the response envelope and the config. AppSession stores the config and the device's
 * counters together under these same keys, so Config.parse reads both from one object.
 */
package com.android.library;

/**
 * JSON keys of the ad server's messages, also the keys under which AppSession keeps the config.
 */
public final class ParamKeys {

    // ad
    public static final String PACKAGE_NAME = "packageName";
    public static final String IMAGE_URL = "imageUrl";
    public static final String AD_ID = "adId";
    public static final String TITLE = "title";
    public static final String BUTTON_TEXT = "buttonText";
    public static final String CLICK_URL = "clickUrl";
    public static final String PRIORITY = "priority";
    public static final String MAX_SHOW_COUNT = "maxShowCount";
    public static final String TRACKING_URL = "trackingUrl";
    public static final String WEIGHT = "weight";
    public static final String LIMIT = "limit";

    // request
    public static final String CLIENT_ID = "clientId";
    public static final String AD_COUNT = "adCount";
    public static final String APP_NAME = "appName";

    // response
    public static final String CODE = "code";
    /**
     * AdResponse reads the payload under this key as text and leaves the parsing to the caller.
     */
    public static final String DATA = "data";

    // config
    public static final String AD_ITEMS = "adItems";
    public static final String TYPE = "type";
    public static final String UNIT_ID = "unitId";
    public static final String MAX_SHOWS = "maxShows";
    public static final String FACEBOOK_LIMIT = "facebookLimit";

    // config counters
    public static final String TOTAL_SHOWS = "totalShows";
    public static final String FACEBOOK_SHOWS = "facebookShows";
    public static final String ADMOB_SHOWS = "adMobShows";
    public static final String PUBLISHER_SHOWS = "publisherShows";
    public static final String OTHER_SHOWS = "otherShows";
    public static final String CUSTOM_SHOWS = "customShows";
    public static final String FACEBOOK_REQUESTS = "facebookRequests";
}
