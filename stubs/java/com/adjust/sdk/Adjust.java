// Stand-in for the Adjust SDK's Adjust (reached by R2AJ through reflection): records what it receives in memory, sends nothing.
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {

    public static final List<AdjustEvent> EVENTS = Collections.synchronizedList(new ArrayList<AdjustEvent>());
    public static final Map<String, String> SESSION_CALLBACK_PARAMETERS = Collections.synchronizedMap(new HashMap<String, String>());
    public static volatile AdjustConfig config;
    private static volatile String adid;

    /**
     * Starts the session. The adid is made on the first start and kept in the app's preferences,
     * so it stays the same for the install; before any start getAdid answers null.
     */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        SharedPreferences prefs = adjustConfig.context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("adid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", id).commit();
        }
        adid = id;
    }

    public static void trackEvent(AdjustEvent event) {
        EVENTS.add(event);
    }

    public static String getAdid() {
        return adid;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        SESSION_CALLBACK_PARAMETERS.put(key, value);
    }
}
