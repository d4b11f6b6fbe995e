/*
 * Reads values from the application's manifest meta-data bundle, which is fetched again through
 * PackageManager on every call. There are two generic readers: a string reader that returns null,
 * and an int reader that returns -1, for a null context, an empty name, a missing bundle or any
 * exception. Each named getter below passes a fixed key to one of these readers, and some add a
 * default value or a flag test on top.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class MetadataHelper {

    public static String getMetadataAsStringByName(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String value = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) {
                return null;
            }
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                return null;
            }
            // getString yields null when the entry is stored as a number, so that case falls
            // through to getInt. An integer 12345 becomes "12345", while 0, a negative value or a
            // missing key (getInt gives 0) leaves value empty.
            value = metaData.getString(name);
            if (TextUtils.isEmpty(value)) {
                int valueInt = metaData.getInt(name);
                if (valueInt > 0) {
                    R2Logger.i(name + " is considered as an integer");
                    value = "" + valueInt;
                }
            }
        } catch (Exception e) {
            // Exceptions, such as NameNotFoundException from getApplicationInfo, are swallowed,
            // and value keeps whatever was read before the failure.
            e.printStackTrace();
        }
        // Both "" and null become null, so callers only need one "not found" check.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return value;
    }

    public static int getMetadataAsIntByName(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return -1;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return -1;
            }
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai == null) {
                return -1;
            }
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                return -1;
            }
            // Bundle.getInt returns 0 for a missing key or a non-integer entry, so -1 comes only
            // from the early exits and exceptions, never from an absent key.
            return metaData.getInt(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getGameId(Context context) {
        // Concatenation turns the int into text. A missing key gives "0" and a lookup failure
        // gives "-1", so the result is never null.
        return "" + getMetadataAsIntByName(context, "R2_GAME_ID");
    }

    public static String getChannelId(Context context) {
        String channelId = getMetadataAsStringByName(context, "R2_CHANNEL_ID");
        // Any null result, including one from a failed lookup, is replaced by the fixed default
        // channel string.
        return TextUtils.isEmpty(channelId) ? "Google Play" : channelId;
    }

    public static String getOpPlatform(Context context) {
        return getMetadataAsStringByName(context, "R2_OP_PLATFORM");
    }

    public static boolean isNewGame(Context context) {
        int game_flag = getMetadataAsIntByName(context, "R2_NEW_GAME_FLAG");
        R2Logger.i("isNewGame:" + game_flag);
        // The game counts as new when the flag is 0, -1 or 200. A missing key reads as 0 and a
        // failed lookup as -1, so an app without this entry is treated as new.
        return (game_flag == 0 || game_flag == -1 || game_flag == 200);
    }

    public static boolean isGZNPGame(Context context) {
        int game_flag = getMetadataAsIntByName(context, "R2_NEW_GAME_FLAG");
        // Reads the same key as isNewGame, so a flag of 1000 makes this true and isNewGame false.
        return (game_flag == 1000);
    }

    public static String getGameTrackFlag(Context context) {
        String flag_track = getMetadataAsStringByName(context, "R2_TRACK_FLAG");
        if (!TextUtils.isEmpty(flag_track)) {
            return flag_track;
        }
        return "dny";
    }

    public static String getUserTermsUrl(Context context) {
        return getMetadataAsStringByName(context, "R2_USER_TERMS_URL");
    }

    public static String getFacebookApplicationId(Context context) {
        return getMetadataAsStringByName(context, "com.facebook.sdk.ApplicationId");
    }

    public static String getTwitterKey(Context context) {
        return getMetadataAsStringByName(context, "R2_TWITTER_KEY");
    }

    public static String getTwitterSecret(Context context) {
        return getMetadataAsStringByName(context, "R2_TWITTER_SECRET");
    }

    public static String getGooglePublicKey(Context context) {
        return getMetadataAsStringByName(context, "google_key");
    }
}
