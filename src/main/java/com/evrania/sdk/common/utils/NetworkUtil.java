/*
 * Answers connectivity questions from the ConnectivityManager's active network: whether it is
 * Wi-Fi, a display name for it, and whether it is connected. Each method looks up the manager
 * again and treats a missing manager or no active network as false or null. The context itself is
 * dereferenced without a check, so it must not be null.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isWifiNetWork(Context context) {
        boolean isWifi = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return isWifi;
        }
        // With no active network isWifi stays false. Only TYPE_WIFI sets it true, so mobile and
        // every other type report false.
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo != null) {
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            } else if (activeInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                isWifi = false;
            }
        }
        return isWifi;
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        // Extra info is used before the type name, with double quotes removed, so "\"Home\""
        // becomes Home. Otherwise the result falls back to the type name, such as WIFI or MOBILE.
        String extraInfo = info.getExtraInfo();
        if (extraInfo != null && extraInfo.length() > 0) {
            return extraInfo.replace("\"", "");
        }
        String typeName = info.getTypeName();
        if (typeName != null && typeName.length() > 0) {
            return typeName.replace("\"", "");
        }
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Requires a connected state, not just an active network object, so a network that is
            // still connecting returns false.
            if (info != null && info.isConnected()) {
                // 当前网络是连接的
                return true;
            }
        }

        return false;
    }
}
