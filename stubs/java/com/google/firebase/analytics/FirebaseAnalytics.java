// Stand-in for Firebase Analytics' FirebaseAnalytics: records each logged event in memory, sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseAnalytics {

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String LOGIN = "login";
        public static final String EARN_VIRTUAL_CURRENCY = "earn_virtual_currency";
        public static final String LEVEL_UP = "level_up";
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String LEVEL = "level";
    }

    /** One logged event: its name and a copy of its parameters. */
    public static class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Every logged event, in order. */
    public static final List<LoggedEvent> EVENTS = Collections.synchronizedList(new ArrayList<LoggedEvent>());

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Any name is recorded, with none of the checks on length or reserved names that the real
        // client applies.
        EVENTS.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
    }
}
