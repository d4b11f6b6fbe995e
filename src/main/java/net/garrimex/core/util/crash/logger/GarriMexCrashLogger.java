package net.garrimex.core.util.crash.logger;

import android.util.Log;

/**
 * Logs problems the plug-in recovers from.
 */
public class GarriMexCrashLogger {
    private static final String TAG = "GarriMex";

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
