/*
 * Joins the server's config with the device's counters, which AppSession stores as one JSON object
 * and which parse reads back into one snapshot. Absent keys read as empty or zero, and adItems
 * goes through AdItem.parseList, which keeps the entries in array order.
 */
package com.android.library.model.config;

import com.android.library.ParamKeys;
import com.android.library.model.AdItem;
import com.android.library.model.base.ParsableModel;

import org.json.JSONObject;

import java.util.List;

/**
 * The ad configuration from the server together with the show and request counters kept on the
 * device.
 */
public final class Config extends ParsableModel {

    /**
     * A Config made when nothing is stored keeps this empty id, and the test waits for it to
     * become c1.
     */
    public String clientId = "";
    /**
     * Null when the stored text is no JSON array, as before the first config arrives.
     */
    public List<AdItem> adItems;
    public int facebookLimit;

    /**
     * Each Config is a snapshot read at one moment, so setting these fields stores nothing; counts
     * change only through AppSession.updateConfig.
     */
    public int totalShows;
    public int facebookShows;
    public int adMobShows;
    public int publisherShows;
    public int otherShows;
    public int customShows;
    public int facebookRequests;

    @Override
    public Object parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Config config = new Config();
            config.clientId = jsonObject.optString(ParamKeys.CLIENT_ID);
            // adItems is an array from the server, and its text once stored.
            config.adItems = new AdItem().parseList(jsonObject.optString(ParamKeys.AD_ITEMS));
            config.facebookLimit = jsonObject.optInt(ParamKeys.FACEBOOK_LIMIT);
            config.totalShows = jsonObject.optInt(ParamKeys.TOTAL_SHOWS);
            config.facebookShows = jsonObject.optInt(ParamKeys.FACEBOOK_SHOWS);
            config.adMobShows = jsonObject.optInt(ParamKeys.ADMOB_SHOWS);
            config.publisherShows = jsonObject.optInt(ParamKeys.PUBLISHER_SHOWS);
            config.otherShows = jsonObject.optInt(ParamKeys.OTHER_SHOWS);
            config.customShows = jsonObject.optInt(ParamKeys.CUSTOM_SHOWS);
            config.facebookRequests = jsonObject.optInt(ParamKeys.FACEBOOK_REQUESTS);
            return config;
        } catch (Exception e) {
            return null;
        }
    }
}
