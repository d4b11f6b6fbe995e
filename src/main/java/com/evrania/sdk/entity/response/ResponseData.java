/*
 * Parses a server reply into a JSON object and exposes its code, message and data fields, with
 * lookup helpers that return empty strings instead of null. The constructor never leaves
 * rawJsonData or data null: empty or malformed input becomes an empty object. Subclasses then
 * receive the data object through parseData.
 */
package com.evrania.sdk.entity.response;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class ResponseData {
    private static final String _CODE_ = "code";
    private static final String _MSG_ = "message";
    private static final String _DATA_ = "data";

    public String originalServerResponseString;

    public volatile JSONObject rawJsonData;

    private String code;
    private String msg;
    private JSONObject data;

    public String getOriginalServerResponseString() {
        return originalServerResponseString;
    }

    public JSONObject getRawJsonData() {
        return rawJsonData;
    }

    public String getRespValueByKey(String key) {
        if (TextUtils.isEmpty(key))
            return "";

        if (rawJsonData == null)
            return "";
        else {
            return rawJsonData.optString(key, "");
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    public String getRespDataValueByKey(String key) {
        if (TextUtils.isEmpty(key))
            return "";

        if (data == null)
            return "";
        else {
            return data.optString(key, "");
        }
    }

    public ResponseData(String originalServerResponseString) {
        if (!TextUtils.isEmpty(originalServerResponseString)) {
            this.originalServerResponseString = originalServerResponseString;

            try {
                // Malformed JSON is logged and swallowed. The reply then behaves like an empty
                // object, so code and msg become "".
                rawJsonData = new JSONObject(originalServerResponseString);
            } catch (Exception e) {
                e.printStackTrace();
                rawJsonData = null;
            }
        }

        if (rawJsonData == null) {
            rawJsonData = new JSONObject();
        }

        code = rawJsonData.optString(_CODE_, "");
        msg = rawJsonData.optString(_MSG_, "");

        try {
            // A data value that is absent or is not an object, such as "data":[1], gives an empty
            // object rather than null.
            data = rawJsonData.optJSONObject(_DATA_);
            if (data == null) {
                data = new JSONObject();
            }

            // This runs inside the base constructor, before subclass field initializers, so an
            // override must not rely on its own instance fields. Its exceptions are logged and
            // ignored.
            parseData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void parseData(JSONObject dataJsonObject);

    @Override
    public String toString() {
        return "ResponseData => " + rawJsonData.toString();
    }
}
