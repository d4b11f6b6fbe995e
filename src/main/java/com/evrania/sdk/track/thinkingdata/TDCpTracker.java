/*
 * Wraps a single ThinkingAnalyticsSDK instance for the game's project. initCpThinkingDataSDK must
 * run before the other calls; until then events are logged and dropped, and login and logout do
 * nothing. Every later call goes to the instance set by the most recent init.
 */
package com.evrania.sdk.track.thinkingdata;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.List;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * The game's (CP) ThinkingData project, set up by the game with its own app id and receiver URL.
 * Before that, events are dropped.
 */
public class TDCpTracker {

    /**
     * volatile so that double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile TDCpTracker instance;
    /**
     * Null until initCpThinkingDataSDK runs; a second init replaces it.
     */
    private ThinkingAnalyticsSDK mTDCpInstance;

    public static TDCpTracker getInstance() {
        if (instance == null) {
            synchronized (TDCpTracker.class) {
                if (instance == null) {
                    instance = new TDCpTracker();
                }
            }
        }
        return instance;
    }

    private TDCpTracker() {
    }

    /**
     * mode is matched by name, ignoring case, to NORMAL, DEBUG or DEBUG_ONLY; any other text
     * (or null) gives NORMAL.
     */
    public void initCpThinkingDataSDK(Context context, String appId, String serverUrl, String mode,
                                      List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypeList,
                                      JSONObject superProperties) {
        TDConfig config = TDConfig.getInstance(context, appId, serverUrl);
        TDConfig.ModeEnum tdMode = TDConfig.ModeEnum.NORMAL;
        // The loop has no break, but enum names are distinct, so at most one matches. Example:
        // "Debug_Only" gives DEBUG_ONLY, while "release" leaves NORMAL.
        for (TDConfig.ModeEnum m : TDConfig.ModeEnum.values()) {
            if (m.name().equalsIgnoreCase(mode)) {
                tdMode = m;
            }
        }
        config.setMode(tdMode);
        mTDCpInstance = ThinkingAnalyticsSDK.sharedInstance(config);
        // Super properties are applied only when given; null skips the call.
        if (superProperties != null) {
            mTDCpInstance.setSuperProperties(superProperties);
        }
        // Auto tracking is enabled only for a non-empty list; null or an empty list skips the
        // call.
        if (autoTrackEventTypeList != null && !autoTrackEventTypeList.isEmpty()) {
            mTDCpInstance.enableAutoTrack(autoTrackEventTypeList);
        }
        R2Logger.i("TDCpTracker initialized, appId = " + appId + ", mode = " + tdMode);
    }

    /**
     * Returns null before init, so callers must check the result.
     */
    public ThinkingAnalyticsSDK getTDCpTracker() {
        return mTDCpInstance;
    }

    /**
     * Before init, login and logout are silently ignored, whereas event calls log the dropped
     * event.
     */
    public void thinkingAnalyticsCpLogin(String accountId) {
        if (mTDCpInstance != null) {
            mTDCpInstance.login(accountId);
        }
    }

    public void thinkingAnalyticsCpLogout() {
        if (mTDCpInstance != null) {
            mTDCpInstance.logout();
        }
    }

    public void trackCpEvent(String eventName, JSONObject properties) {
        if (mTDCpInstance == null) {
            R2Logger.e("TDCpTracker is not initialized, event dropped: " + eventName);
            return;
        }
        mTDCpInstance.track(eventName, properties);
    }

    public void trackCpFirstEvent(String eventName, JSONObject properties, String firstCheckId) {
        if (mTDCpInstance == null) {
            R2Logger.e("TDCpTracker is not initialized, event dropped: " + eventName);
            return;
        }
        // Wraps the event as ThinkingData's first-time event type, with firstCheckId as its
        // first-check id.
        TDFirstEvent firstEvent = new TDFirstEvent(eventName, properties);
        firstEvent.setFirstCheckId(firstCheckId);
        mTDCpInstance.track(firstEvent);
    }
}
