package com.evrania.sdk.facebook.util;

import com.evrania.sdk.common.utils.R2Logger;

/**
 * logs of the Facebook module, under their own tag
 */
public class FbLogger {
    private static final String TAG = "r2_sdk_fb";

    public static void d(String content) {
        R2Logger.d(TAG, content);
    }

    public static void e(String content) {
        R2Logger.e(TAG, content);
    }
}
