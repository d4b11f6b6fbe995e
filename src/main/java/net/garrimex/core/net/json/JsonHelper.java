/*
 * Wraps org.json parsing and writing so callers never handle exceptions: bad text yields an empty
 * object or array, and a failed put is only logged.
 */
package net.garrimex.core.net.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw: unreadable text gives an empty object or array.
 */
public class JsonHelper {

    public static JSONObject getJsonObject() {
        return new JSONObject();
    }

    /**
     * Any exception, not only a parse error, yields a fresh empty object.
     */
    public static JSONObject getJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static JSONArray getJsonArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * A put that org.json rejects, such as a NaN double, leaves the object unchanged and prints
     * the stack trace.
     */
    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "" when the key is absent.
     */
    public static String optString(JSONObject jsonObject, String key) {
        return jsonObject.optString(key, "");
    }
}
