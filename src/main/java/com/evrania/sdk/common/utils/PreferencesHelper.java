/*
 * Wraps SharedPreferences with a generic string reader and writer over a named private preference
 * file. It adds fixed-key helpers for values kept in their own files and one read from the default
 * preference file. The reader returns "" and the writer null when the context is null or the file
 * name or key fails the R2Checker test.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {
    public static String getChannelIdFromAdjust(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads a fixed key from the app's default preference file, giving "" when it has never
        // been written.
        return sharedPreferences.getString("AdjustInstallReferrer", "");
    }

    /**
     * 获取本地存储文件
     * @anotation 本地持久存储文件可使用该函数获取
     */
    public static SharedPreferences getSharedPreferencesByNameWithMode(Context context, String fileName, int mode) {
        return context.getSharedPreferences(fileName, mode);
    }

    /**
     * 与getSharedPreferencesByNameWithMode函数区别时，其调用时mode=0
     */
    public static SharedPreferences getSharedPreferencesByName(Context context, String fileName) {
        return getSharedPreferencesByNameWithMode(context, fileName, Context.MODE_PRIVATE);
    }

    public static String getStringFromSharedPreferences(Context context, String fileName, String key) {
        String result = "";

        if (context == null || !R2Checker.isStringNotNullAndEmpty(fileName) || !R2Checker.isStringNotNullAndEmpty(key)) {
            return result;
        }

        SharedPreferences sharedPreferences = getSharedPreferencesByName(context, fileName);
        if (sharedPreferences != null) {
            // A missing key also gives "", so callers cannot tell an unset key from a stored empty
            // string.
            result = sharedPreferences.getString(key, "");
        }

        return result;
    }

    public static String putStringToSharedPreferences(Context context, String fileName, String key, String content) {
        String result = null;

        if (context == null || !R2Checker.isStringNotNullAndEmpty(fileName) || !R2Checker.isStringNotNullAndEmpty(key)) {
            return result;
        }

        SharedPreferences sharedPreferences = getSharedPreferencesByName(context, fileName);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, content);
            // commit() writes synchronously on the calling thread, and its boolean result is not
            // read, so the method returns content whatever commit reports.
            editor.commit();

            return content;
        }

        return result;
    }

    public static void saveAppsFlyerAdSourceInfo(Context context, String adSource) {
        // Null and empty values are skipped, so an empty value never overwrites one stored
        // earlier.
        if (adSource != null && !"".equalsIgnoreCase(adSource)) {
            R2Logger.i("saveAppsFlyerAdSourceInfo => " + adSource);
            putStringToSharedPreferences(context, "r2sdkappsflyerinfo", "adsource", adSource);
        }
    }

    public static String getAppsFlyerAdSourceInfo(Context context) {
        return getStringFromSharedPreferences(context, "r2sdkappsflyerinfo", "adsource");
    }

    public static void saveAdjustUid(Context context, String uid) {
        // Same rule as above, so getAdjustUid returns "" until a non-empty uid has been saved.
        if (uid != null && !"".equalsIgnoreCase(uid)) {
            putStringToSharedPreferences(context, "r2sdkadjustinfo", "aj_uid", uid);
        }
    }


    public static String getAdjustUid(Context context) {
        return getStringFromSharedPreferences(context, "r2sdkadjustinfo", "aj_uid");
    }

}
