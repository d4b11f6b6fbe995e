// Stand-in for the ThinkingData Android SDK's ThinkingAnalyticsSDK: records what it receives in memory, sends nothing.
package cn.thinkingdata.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one instance per app id in INSTANCES; both track calls go through record, which appends to
 * the shared EVENTS list, and the real SDK's preset device properties and delivery are not
 * imitated.
 */
public class ThinkingAnalyticsSDK {

    public enum AutoTrackEventType {
        APP_START, APP_END, APP_INSTALL, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    /**
     * One event as the receiver of the project would get it: super properties merged with the
     * event's own (the event's win), plus the account logged in at that moment.
     */
    public static class TrackedEvent {
        public final String appId;
        public final String serverUrl;
        public final String eventName;
        public final JSONObject properties;
        public final String accountId;
        public final String firstCheckId;

        TrackedEvent(String appId, String serverUrl, String eventName, JSONObject properties, String accountId, String firstCheckId) {
            this.appId = appId;
            this.serverUrl = serverUrl;
            this.eventName = eventName;
            this.properties = properties;
            this.accountId = accountId;
            this.firstCheckId = firstCheckId;
        }
    }

    /** One instance per app id, as sharedInstance hands out. */
    public static final Map<String, ThinkingAnalyticsSDK> INSTANCES = Collections.synchronizedMap(new HashMap<String, ThinkingAnalyticsSDK>());
    /** Every event of every instance, in order. */
    public static final List<TrackedEvent> EVENTS = Collections.synchronizedList(new ArrayList<TrackedEvent>());

    public final TDConfig config;
    public volatile String accountId;
    public final JSONObject superProperties = new JSONObject();
    public final List<AutoTrackEventType> autoTrackEventTypes = Collections.synchronizedList(new ArrayList<AutoTrackEventType>());

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = INSTANCES.get(config.appId);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            INSTANCES.put(config.appId, sdk);
        }
        return sdk;
    }

    public void track(String eventName, JSONObject properties) {
        record(eventName, properties, null);
    }

    public void track(TDFirstEvent event) {
        record(event.eventName, event.properties, event.firstCheckId);
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        this.accountId = null;
    }

    /**
     * Only stores the types; unlike the real SDK, no start, end, crash or other events are tracked
     * automatically here.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        autoTrackEventTypes.addAll(eventTypeList);
    }

    public synchronized void setSuperProperties(JSONObject superProperties) {
        copy(superProperties, this.superProperties);
    }

    private synchronized void record(String eventName, JSONObject properties, String firstCheckId) {
        JSONObject merged = new JSONObject();
        copy(superProperties, merged);
        copy(properties, merged);
        EVENTS.add(new TrackedEvent(config.appId, config.serverUrl, eventName, merged, accountId, firstCheckId));
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
