package com.evrania.sdk.tppay.utils;

import com.evrania.sdk.common.utils.R2Logger;

/**
 * Logs of the shop module under their own tag; silent unless the SDK log is on.
 */
public class LogUtil {
    private static final String TAG = "r2_sdk_tppay";

    public static void d(String content) {
        R2Logger.d(TAG, content);
    }
}
