/*
 * A single self-served ad parsed from a JSON object string. parse returns null for invalid JSON or
 * on any exception. Otherwise every field is filled through optString or optInt, so a missing key
 * gives an empty string or 0 rather than an error.
 */
package com.android.library.self.model;

import com.android.library.ParamKeys;
import com.android.library.model.base.ParsableModel;
import com.android.library.util.AppUtils;

import org.json.JSONObject;

public final class AdInfo extends ParsableModel {

    // 广告包名
    public String packageName;
    // 图片地址
    public String imageUrl;
    public String adId;
    // 广告标题
    public String title;
    // 按钮文本
    public String buttonText;
    // 点击地址
    public String clickUrl;
    int priority;
    int maxShowCount;
    public String trackingUrl;
    public int weight;
    int limit;

    @Override
    public Object parse(String json) {
        return parseJson(json);
    }

    private static AdInfo parseJson(String json) {
        try {
            // Checked before building JSONObject so that invalid input returns null directly.
            if (!AppUtils.isValidJson(json)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            AdInfo info = new AdInfo();
            info.packageName = jsonObject.optString(ParamKeys.PACKAGE_NAME);
            info.imageUrl = jsonObject.optString(ParamKeys.IMAGE_URL);
            info.adId = jsonObject.optString(ParamKeys.AD_ID);
            info.title = jsonObject.optString(ParamKeys.TITLE);
            info.buttonText = jsonObject.optString(ParamKeys.BUTTON_TEXT);
            info.clickUrl = jsonObject.optString(ParamKeys.CLICK_URL);
            info.priority = jsonObject.optInt(ParamKeys.PRIORITY);
            info.maxShowCount = jsonObject.optInt(ParamKeys.MAX_SHOW_COUNT);
            info.trackingUrl = jsonObject.optString(ParamKeys.TRACKING_URL);
            info.weight = jsonObject.optInt(ParamKeys.WEIGHT);
            info.limit = jsonObject.optInt(ParamKeys.LIMIT);
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
