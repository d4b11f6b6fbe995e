// Stand-in for the AppsFlyer SDK's AppsFlyerLib (reached by R2AF through reflection): records what it receives in memory, sends nothing.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    /** One logEvent call: the event name and a copy of its values. */
    public static class LoggedEvent {
        public final String name;
        public final Map<String, Object> values;

        LoggedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    public static final List<LoggedEvent> EVENTS = Collections.synchronizedList(new ArrayList<LoggedEvent>());
    public static final Map<String, Object> ADDITIONAL_DATA = Collections.synchronizedMap(new HashMap<String, Object>());
    public static volatile String devKey;
    public static volatile AppsFlyerConversionListener conversionListener;
    public static volatile boolean started;
    public static volatile String customerUserId;

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
    }

    public void start(Context context) {
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        EVENTS.add(new LoggedEvent(eventName, eventValues == null ? null : new HashMap<String, Object>(eventValues)));
    }

    /**
     * Made on first call and kept in the app's preferences, so it stays the same for the install.
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_stand_in", Context.MODE_PRIVATE);
        synchronized (AppsFlyerLib.class) {
            String uid = prefs.getString("uid", "");
            if (uid.isEmpty()) {
                uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
                prefs.edit().putString("uid", uid).commit();
            }
            return uid;
        }
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setAdditionalData(Map<String, Object> customData) {
        ADDITIONAL_DATA.putAll(customData);
    }
}
