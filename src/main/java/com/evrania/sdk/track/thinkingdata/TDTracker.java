/*
 * Holds the ThinkingAnalyticsSDK instance of the SDK's own project. initThinkingDataSDK reads its
 * settings from meta-data and must succeed before trackEvent, login or logout have any effect.
 */
package com.evrania.sdk.track.thinkingdata;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * The SDK's own ThinkingData project. Its app id and receiver URL come from the manifest
 * meta-data R2_TD_APP_ID and R2_TD_SERVER_URL; until init finds both, events are dropped.
 */
public class TDTracker {

    private static volatile TDTracker instance;
    /**
     * Set only when both meta-data values are non-empty; a failed init leaves any earlier instance
     * in place.
     */
    private ThinkingAnalyticsSDK mTDInstance;

    public static TDTracker getInstance() {
        if (instance == null) {
            synchronized (TDTracker.class) {
                if (instance == null) {
                    instance = new TDTracker();
                }
            }
        }
        return instance;
    }

    private TDTracker() {
    }

    /**
     * Each successful call replaces the instance. Example: with only R2_TD_APP_ID set, an error is
     * logged and mTDInstance is not touched.
     */
    public void initThinkingDataSDK(Context context) {
        String appId = MetadataHelper.getMetadataAsStringByName(context, "R2_TD_APP_ID");
        String serverUrl = MetadataHelper.getMetadataAsStringByName(context, "R2_TD_SERVER_URL");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverUrl)) {
            R2Logger.e("TDTracker: R2_TD_APP_ID or R2_TD_SERVER_URL is not set");
            return;
        }
        // Default config: unlike TDCpTracker, no mode, super properties or auto tracking are set
        // here.
        mTDInstance = ThinkingAnalyticsSDK.sharedInstance(TDConfig.getInstance(context, appId, serverUrl));
        R2Logger.i("TDTracker initialized, appId = " + appId);
    }

    public void trackEvent(String eventName, JSONObject properties) {
        if (mTDInstance == null) {
            R2Logger.e("TDTracker is not initialized, event dropped: " + eventName);
            return;
        }
        mTDInstance.track(eventName, properties);
    }

    /**
     * Before init, login and logout do nothing and log nothing, whereas trackEvent logs the
     * dropped event.
     */
    public void thinkingAnalyticsLogin(String accountId) {
        if (mTDInstance != null) {
            mTDInstance.login(accountId);
        }
    }

    public void thinkingAnalyticsLogout() {
        if (mTDInstance != null) {
            mTDInstance.logout();
        }
    }
}
