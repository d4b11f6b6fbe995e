package com.evrania.sdk.google.iab.utils;

import com.evrania.sdk.common.utils.R2Logger;

/**
 * Logs of the Google in-app billing module under their own tag; silent unless the SDK log is on.
 */
public class GoogleIabLogger {
    private static final String TAG = "r2_sdk_iab";

    public static void d(String content) {
        R2Logger.d(TAG, content);
    }

    public static void i(String content) {
        R2Logger.i(TAG, content);
    }

    public static void e(String content) {
        R2Logger.e(TAG, content);
    }
}
