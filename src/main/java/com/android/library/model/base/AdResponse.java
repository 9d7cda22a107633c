/*
 * Unwraps the server's response envelope. fromJson fills this object in place and returns it, so
 * it can be chained after the constructor.
 */
package com.android.library.model.base;

import com.android.library.ParamKeys;

import org.json.JSONObject;

/**
 * The ad server's answer: {"code": 0, "data": ...}. Code 0 is success; data keeps its JSON text.
 */
public final class AdResponse {

    /**
     * Stays -1 when the text is no JSON or has no code, so a caller testing for 0 treats it as a
     * failure.
     */
    public int code = -1;
    public String data;

    public AdResponse fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            code = jsonObject.optInt(ParamKeys.CODE, -1);
            data = jsonObject.optString(ParamKeys.DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
}
