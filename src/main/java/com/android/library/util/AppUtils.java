/*
 * Gathers helpers of the ad library, centred on onStart. onStart posts the config request, and
 * configListener merges the server's clientId, facebook limit and ad items into AppSession on
 * success. configListener writes only those three keys, so counters already stored survive each
 * new config. The other helpers check JSON and Base64 text, query packages, convert dp and count
 * facebook requests in the same stored config.
 */
package com.android.library.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;

import com.android.library.ActionKeys;
import com.android.library.ParamKeys;
import com.android.library.model.base.AdResponse;
import com.android.library.net.AdEventListener;
import com.android.library.net.CallbackHandler;
import com.android.library.net.HttpManager;
import com.android.library.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AppUtils {

    /**
     * True for text that parses as a JSON object or as a JSON array. Null or empty text is false
     * before any parsing.
     */
    public static boolean isValidJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(json);
                return true;
            } catch (Exception e1) {
                return false;
            }
        }
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension scales by the display density, and rounding gives the nearest pixel; for
        // example, 10dp at density 1.5 gives 15.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return queryPackage(context, packageName) != null;
    }

    /**
     * The installed package of that name, or null when there is none or the name is empty.
     */
    public static PackageInfo queryPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The package that an APK file holds, or null when the file is no readable APK.
     */
    public static PackageInfo getArchivePackageInfo(Context context, String path) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toRequestBody(JSONObject jsonObject) {
        return jsonObject.toString();
    }

    /**
     * Unit ids come Base64 encoded in the config; null when the text is no Base64.
     */
    public static byte[] decode(String text) {
        try {
            // Text with bad padding or bad characters makes Base64.decode throw
            // IllegalArgumentException, which is caught here and gives null.
            return Base64.decode(text, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decodeToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public static void recordFacebookRequest() {
        ContentValues cv = new ContentValues();
        // Reads the stored count and writes it back plus one, so 0 becomes 1; updateConfig keeps
        // every other stored key.
        cv.put(ParamKeys.FACEBOOK_REQUESTS, AppSession.getConfig().facebookRequests + 1);
        AppSession.updateConfig(cv);
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The library's start: asks the ad server for the config and keeps it in AppSession, with the
     * counters that are already there.
     */
    public static void onStart(Context context, String appName) {
        try {
            // init comes before the request so that configListener's updateConfig has preferences
            // to write to.
            AppSession.init(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ParamKeys.APP_NAME, appName);
            jsonObject.put(ParamKeys.PACKAGE_NAME, context.getPackageName());
            // Each start makes a new CallbackHandler with request code 0 and keeps no reference to
            // it, so cancelTasksOf can't reach this request.
            HttpManager.getInstance().sendRequestWithCode(ActionKeys.REQUEST_CONFIG, toRequestBody(jsonObject), new CallbackHandler(configListener), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. A nonzero code, or data that is no JSON object, leaves the stored
     * config as it was.
     */
    static final AdEventListener configListener = new AdEventListener() {
        @Override
        public void onResponseReceived(HttpResponse response) {
            try {
                AdResponse adResponse = new AdResponse().fromJson(response.getBodyText());
                if (adResponse.code != 0) {
                    return;
                }
                JSONObject data = new JSONObject(adResponse.data);
                ContentValues cv = new ContentValues();
                cv.put(ParamKeys.CLIENT_ID, data.optString(ParamKeys.CLIENT_ID));
                cv.put(ParamKeys.FACEBOOK_LIMIT, data.optInt(ParamKeys.FACEBOOK_LIMIT));
                // optString turns the adItems array into its JSON text, which Config.parse later
                // reads as a list.
                cv.put(ParamKeys.AD_ITEMS, data.optString(ParamKeys.AD_ITEMS));
                AppSession.updateConfig(cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Failure and cancellation leave the stored config as it was, so the last config stays in
        // use.
        @Override
        public void onRequestFailed(HttpResponse response) {
        }

        @Override
        public void onRequestCancelled(HttpResponse response) {
        }
    };
}
