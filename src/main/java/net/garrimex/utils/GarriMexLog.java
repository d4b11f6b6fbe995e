package net.garrimex.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * Debug log of the plug-in's HTTP traffic.
 */
public class GarriMexLog {
    private static final String TAG = "GarriMex";

    public static void json(String message, String params, String headers, String body) {
        Log.d(TAG, message
                + "\nparams: " + indent(params)
                + "\nheaders: " + indent(headers)
                + "\nbody: " + indent(body));
    }

    /**
     * A JSON object is indented for reading; other text is logged as it is.
     */
    private static String indent(String text) {
        try {
            return new JSONObject(text).toString(2);
        } catch (Exception e) {
            return text;
        }
    }
}
