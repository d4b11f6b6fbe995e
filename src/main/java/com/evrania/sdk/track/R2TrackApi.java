/*
 * Lazily builds, on the first tracking call, the list of trackers named in r2sdktrackconfig.json,
 * creating each tracker by reflection. It then runs register, login, pay and custom events on
 * every kept tracker through forEachApi. The list is built under the instance lock and reused from
 * then on, even when it came out empty.
 */
package com.evrania.sdk.track;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.AssetsFileUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Facade that forwards each tracking call to every tracker named in the assets config file.
 * A tracker that throws is logged and skipped; the others still receive the call.
 */
public class R2TrackApi {

    private final static String R2_SDK_TRACK_CONFIG_FILE_NAME = "r2sdktrackconfig.json";
    private final static String _API_PREFIX_ = "com.evrania.sdk";

    /**
     * volatile so that double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private volatile static R2TrackApi instance;
    /**
     * Null until getApis first runs; after that it is never null.
     */
    private List<TrackApiInterface> apis;

    public static R2TrackApi getInstance() {
        if (instance == null) {
            synchronized (R2TrackApi.class) {
                if (instance == null) {
                    instance = new R2TrackApi();
                }
            }
        }
        return instance;
    }

    private R2TrackApi() {
        apis = null;
    }

    /**
     * Built once, on first use. The config maps each tracker class name, relative to the package
     * prefix (e.g. "tracking.firebase.FirebaseTrackingApi"), to
     * {"tracking_config":{...},"event_config":{...}}. The class needs a (Context, JSONObject,
     * JSONObject) constructor; only trackers whose isAvailable() is true are kept.
     */
    private synchronized List<TrackApiInterface> getApis(Context context) {
        // A missing or unreadable config is read once: later calls return the same list and do not
        // retry.
        if (apis != null) {
            return apis;
        }
        // Assigned before the file is read, so an empty file or a failed parse still leaves a
        // non-null list.
        apis = new ArrayList<TrackApiInterface>();
        String track_config_data = AssetsFileUtil.readContent(context, R2_SDK_TRACK_CONFIG_FILE_NAME);
        if (TextUtils.isEmpty(track_config_data)) {
            R2Logger.e("track_config_data is null(empty)");
            return apis;
        }
        R2Logger.i("track_config_data => " + track_config_data);
        try {
            JSONObject configJsonObject = new JSONObject(track_config_data);
            Iterator<String> iterator = configJsonObject.keys();
            while (iterator.hasNext()) {
                String api_class = iterator.next();
                // getJSONObject throws when a value is not an object; the catch then ends the
                // loop, and trackers added before that entry stay in the list.
                JSONObject apiConfig = configJsonObject.getJSONObject(api_class);
                JSONObject tracking_config = apiConfig.optJSONObject("tracking_config");
                // Example: the key "tracking.firebase.FirebaseTrackingApi" loads
                // com.evrania.sdk.tracking.firebase.FirebaseTrackingApi; a missing tracking_config
                // or event_config is passed as null.
                Object obj = R2ReflectHelper.getInstance(
                        _API_PREFIX_ + "." + api_class,
                        new Class<?>[]{Context.class, JSONObject.class, JSONObject.class},
                        new Object[]{context.getApplicationContext(), tracking_config, apiConfig.optJSONObject("event_config")});
                // isAvailable is checked before init, so init runs only on trackers that are kept;
                // a null or non-tracker object is reported as not available.
                if (obj instanceof TrackApiInterface && ((TrackApiInterface) obj).isAvailable()) {
                    TrackApiInterface api = (TrackApiInterface) obj;
                    // The tracker gets tracking_config twice: once in its constructor and again
                    // here.
                    api.init(context.getApplicationContext(), tracking_config);
                    apis.add(api);
                    R2Logger.i("=> [ track api(" + api_class + ") is created ]");
                } else {
                    R2Logger.e("=> [ track api(" + api_class + ") is not available ]");
                }
            }
        } catch (Exception e) {
            R2Logger.e("getApis exception: " + e);
            e.printStackTrace();
        }
        return apis;
    }

    public void trackRegister(Context context, TrackEvent event) {
        forEachApi(context, "trackRegister", api -> api.trackRegister(context, event));
    }

    public void trackLogin(Context context, TrackEvent event) {
        forEachApi(context, "trackLogin", api -> api.trackLogin(context, event));
    }

    public void trackPay(Context context, TrackEvent event) {
        forEachApi(context, "trackPay", api -> api.trackPay(context, event));
    }

    public void trackCustomEvent(Context context, TrackEvent event) {
        forEachApi(context, "trackCustomEvent", api -> api.trackCustomEvent(context, event));
    }

    /**
     * getApis runs first, so whichever track method is called first builds the list with that
     * call's context.
     */
    private void forEachApi(Context context, String name, Consumer<TrackApiInterface> call) {
        for (TrackApiInterface api : getApis(context)) {
            try {
                call.accept(api);
            } catch (Exception e) {
                // The exception is logged under the method name and the loop goes on, so the
                // remaining trackers still get the event.
                R2Logger.e(name + " exception: " + e);
            }
        }
    }
}
