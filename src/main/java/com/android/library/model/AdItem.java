/*
 * Reads one waterfall entry from its JSON object. Missing keys become an empty string or zero, and
 * a parse error gives null, so ParsableModel.parseList drops that entry.
 */
package com.android.library.model;

import com.android.library.ParamKeys;
import com.android.library.model.base.ParsableModel;

import org.json.JSONObject;

/**
 * One entry of the interstitial waterfall: the network, its encoded unit id and its show cap.
 */
public final class AdItem extends ParsableModel {

    public String type;
    public String unitId;
    public int maxShows;

    @Override
    public Object parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            AdItem item = new AdItem();
            item.type = jsonObject.optString(ParamKeys.TYPE);
            item.unitId = jsonObject.optString(ParamKeys.UNIT_ID);
            // optInt gives 0 when maxShows is absent or not a number, as in the test's other
            // entry.
            item.maxShows = jsonObject.optInt(ParamKeys.MAX_SHOWS);
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
