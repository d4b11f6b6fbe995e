package com.evrania.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.sec.NetworkDataProtectionKey;

/**
 * SDK server address, app credentials and the names of the files the SDK keeps in getFilesDir().
 */
public class R2Constants {
    private static final String DEFAULT_URL = "https://gateway.primary.example/";

    /**
     * The gateway base URL, ending in "/": the manifest meta-data R2_SDK_SERVER_URL, else the
     * default gateway.
     */
    public static String getURL(Context context) {
        String url = MetadataHelper.getMetadataAsStringByName(context, "R2_SDK_SERVER_URL");
        return TextUtils.isEmpty(url) ? DEFAULT_URL : url;
    }

    /**
     * The ad-notice URL: the written URL's query on the R2_SDK_SERVER_URL server, else the written URL.
     */
    public static String getAdImageUrl(Context context, String writtenUrl) {
        String url = MetadataHelper.getMetadataAsStringByName(context, "R2_SDK_SERVER_URL");
        return TextUtils.isEmpty(url) ? writtenUrl : url + writtenUrl.substring(writtenUrl.indexOf('?'));
    }

    public static String getInviteUrl(Context context) {
        return getURL(context) + "invite/upload";
    }

    /**
     * Meta-data R2_APP_ID, else the game id; never null.
     */
    public static String getAppid(Context context) {
        String appId = MetadataHelper.getMetadataAsStringByName(context, "R2_APP_ID");
        return TextUtils.isEmpty(appId) ? MetadataHelper.getGameId(context) : appId;
    }

    /**
     * Meta-data R2_APP_KEY, else the API key written in NetworkDataProtectionKey.
     */
    public static String getAppKey(Context context) {
        String appKey = MetadataHelper.getMetadataAsStringByName(context, "R2_APP_KEY");
        return TextUtils.isEmpty(appKey) ? NetworkDataProtectionKey.getOriginalApiKey() : appKey;
    }

    // legacy login token, encrypted
    public static String getTokenSaveName() {
        return "r2sdk_token";
    }

    // login token, plain
    public static String getNewTokenSaveName() {
        return "r2sdk_new_token";
    }

    // legacy guest login id, encrypted
    public static String getNewTempLoginIdSaveName() {
        return "r2sdk_temp_login_id";
    }

    // guest login id, plain
    public static String getUnEncryptedNewTempLoginIdSaveName() {
        return "r2sdk_new_temp_login_id";
    }

    // device activation flag, encrypted
    public static String getActivationFlagSaveName() {
        return "r2sdk_activation_flag";
    }

    // Facebook nicknames, JSON
    public static String getFbNicknameSaveName() {
        return "r2sdk_fb_nickname";
    }

    // Google Games nicknames, JSON
    public static String getGoogleGamesNicknameSaveName() {
        return "r2sdk_google_games_nickname";
    }
}
