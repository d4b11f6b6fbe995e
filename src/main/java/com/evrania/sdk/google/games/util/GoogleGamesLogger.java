package com.evrania.sdk.google.games.util;

import com.evrania.sdk.common.utils.R2Logger;

/**
 * logs of the Google Games module, under their own tag
 */
public class GoogleGamesLogger {
    private static final String TAG = "r2_sdk_google_games";

    public static void d(String content) {
        R2Logger.d(TAG, content);
    }

    public static void e(String content) {
        R2Logger.e(TAG, content);
    }
}
