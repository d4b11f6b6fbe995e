/*
 * Keeps the SDK's settings in one named preferences file. String values go through
 * PreferencesHelper with the file name, while booleans and the invite set use the
 * SharedPreferences object that PreferencesHelper returns for that same name. Each typed getter or
 * setter pairs one fixed key with getString/putString or getBoolean/putBoolean. The id-to-name
 * mappings build their key by adding the account id to a per-service prefix. Every direct write
 * here uses commit, so it reaches storage before the call returns.
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's small settings, in one preferences file. Strings read as "" when absent.
 */
public class SharedPreferenceUtil {
    /**
     * Every accessor passes this name, so renaming it leaves values saved under the old name
     * unread.
     */
    private static final String _FILE_NAME_ = "r2sdksharedpreferences";

    /**
     * These key strings are what sits on disk, so changing one makes the value saved under it read
     * as absent.
     */
    private static final String _USER_TERMS_READ_ = "user_terms_read";
    private static final String _AD_REF_ = "adref";
    private static final String _LANGUAGE_ = "language";
    private static final String _COUNTRY_ = "country";
    private static final String _GOOGLE_AD_ID_ = "google_ad_id";
    private static final String _SHA1_PRINT_ = "sha1_print";
    private static final String _EVENT_PRODUCT_ = "event_product";
    private static final String _INVITE_INFO_ = "invite_info";
    private static final String _IS_NEW_USER_ = "is_new_user";
    private static final String _USER_ID_ = "user_id";
    private static final String _FB_ACCESS_TOKEN_ = "fb_access_token";
    /**
     * A stored key is the prefix followed by the id. For example, id "123" gives "fb_id_name_123".
     * A null id gives "fb_id_name_null" through string concatenation.
     */
    private static final String _FB_ID_NAME_PREFIX_ = "fb_id_name_";
    private static final String _GOOGLE_GAMES_ID_NAME_PREFIX_ = "google_games_id_name_";
    private static final String _GOOGLE_ACCOUNT_ID_NAME_PREFIX_ = "google_account_id_name_";
    private static final String _TWITTER_ID_NAME_PREFIX_ = "twitter_id_name_";

    /**
     * Opened by the same file name that the string accessors pass to PreferencesHelper.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferencesHelper.getSharedPreferencesByName(context, _FILE_NAME_);
    }

    public static String getString(Context context, String key) {
        return PreferencesHelper.getStringFromSharedPreferences(context, _FILE_NAME_, key);
    }

    public static void putString(Context context, String key, String value) {
        PreferencesHelper.putStringToSharedPreferences(context, _FILE_NAME_, key, value);
    }

    /**
     * defaultValue comes back when the key is absent. If the key holds a non-boolean value,
     * SharedPreferences throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and returns whether it succeeded; that boolean is discarded
        // here.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Stays false until saveReadingUserTermsFlag has run; nothing in this class sets it back to
     * false.
     */
    public static boolean alreadReadingUserTerms(Context context) {
        return getBoolean(context, _USER_TERMS_READ_, false);
    }

    public static void saveReadingUserTermsFlag(Context context) {
        putBoolean(context, _USER_TERMS_READ_, true);
    }

    /**
     * This class has no setter for the ad reference; it only reads it.
     */
    public static String getAdRef(Context context) {
        return getString(context, _AD_REF_);
    }

    public static String getLanguage(Context context) {
        return getString(context, _LANGUAGE_);
    }

    public static void setLanguage(Context context, String language) {
        putString(context, _LANGUAGE_, language);
    }

    public static String getCountry(Context context) {
        return getString(context, _COUNTRY_);
    }

    public static void setCountry(Context context, String country) {
        putString(context, _COUNTRY_, country);
    }

    public static String getGoogleAdId(Context context) {
        return getString(context, _GOOGLE_AD_ID_);
    }

    public static void saveGoogleAdId(Context context, String adId) {
        putString(context, _GOOGLE_AD_ID_, adId);
    }

    public static String getSHA1Print(Context context) {
        return getString(context, _SHA1_PRINT_);
    }

    public static void saveSHA1Print(Context context, String sha1Print) {
        putString(context, _SHA1_PRINT_, sha1Print);
    }

    public static String getEventProduct(Context context) {
        return getString(context, _EVENT_PRODUCT_);
    }

    public static void saveEventProduct(Context context, String eventProduct) {
        putString(context, _EVENT_PRODUCT_, eventProduct);
    }

    /**
     * A new set the caller may change; empty when nothing is stored.
     */
    public static Set<String> getInviteInfo(Context context) {
        // The copy matters because the set that getStringSet returns must not be modified. The
        // empty default covers a file that has no invite set yet.
        return new HashSet<String>(getPreferences(context).getStringSet(_INVITE_INFO_, new HashSet<String>()));
    }

    public static void putInviteInfo(Context context, Set<String> inviteInfos) {
        // Copying before storing means later changes to the caller's set do not affect what is
        // written. A null argument throws NullPointerException from the HashSet constructor.
        getPreferences(context).edit().putStringSet(_INVITE_INFO_, new HashSet<String>(inviteInfos)).commit();
    }

    /**
     * This class only writes the new-user flag, the user id and the Facebook token; it has no
     * getters for them.
     */
    public static void putIsNewUser(Context context, boolean isNewUser) {
        putBoolean(context, _IS_NEW_USER_, isNewUser);
    }

    public static void putUserId(Context context, String userId) {
        putString(context, _USER_ID_, userId);
    }

    /**
     * The token is stored as a plain string in the same file as the other settings.
     */
    public static void putFacebookLoginAccessTokenData(Context context, String accessToken) {
        putString(context, _FB_ACCESS_TOKEN_, accessToken);
    }

    public static String getFacebookIdNameMapping(Context context, String id) {
        return getString(context, _FB_ID_NAME_PREFIX_ + id);
    }

    public static void putFacebookIdNameMapping(Context context, String id, String name) {
        putString(context, _FB_ID_NAME_PREFIX_ + id, name);
    }

    public static String getGoogleGamesIdNameMapping(Context context, String id) {
        return getString(context, _GOOGLE_GAMES_ID_NAME_PREFIX_ + id);
    }

    public static void putGoogleGamesIdNameMapping(Context context, String id, String name) {
        putString(context, _GOOGLE_GAMES_ID_NAME_PREFIX_ + id, name);
    }

    public static String getGoogleAccountIdNameMapping(Context context, String id) {
        return getString(context, _GOOGLE_ACCOUNT_ID_NAME_PREFIX_ + id);
    }

    public static void putGoogleAccountIdNameMapping(Context context, String id, String name) {
        putString(context, _GOOGLE_ACCOUNT_ID_NAME_PREFIX_ + id, name);
    }

    /**
     * Nothing in the SDK writes Twitter names (the Twitter module would), so this reads "" here.
     */
    public static String getTwitterAccountIdNameMapping(Context context, String id) {
        return getString(context, _TWITTER_ID_NAME_PREFIX_ + id);
    }
}
