/*
 * Defines the hooks each tracker implements. R2TrackApi creates implementations by reflection,
 * keeps the available ones, calls init, then forwards trackRegister, trackLogin, trackPay and
 * trackCustomEvent.
 */
package com.evrania.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;

import org.json.JSONObject;

/**
 * Contract of the trackers R2TrackApi creates from its config file.
 */
public interface TrackApiInterface {

    /**
     * Called once per kept tracker, with the application context and the tracker's
     * tracking_config, which may be null.
     */
    void init(Context context, JSONObject tracking_config_js_object);

    void onResume(Activity context, TrackEvent event);

    void onPause(Activity context, TrackEvent event);

    void exit(Activity context, TrackEvent event, R2Callback<String> callback);

    void logout(Context context, TrackEvent event);

    void trackRegister(Context context, TrackEvent event);

    void trackLogin(Context context, TrackEvent event);

    void trackPurchase(Context context, TrackEvent event);

    void trackFirstCharge(Context context, TrackEvent event);

    void trackPay(Context context, TrackEvent event);

    void trackLevelUp(Context context, TrackEvent event);

    void trackRoleCreated(Context context, TrackEvent event);

    void trackCustomEvent(Context context, TrackEvent event);

    /**
     * R2TrackApi keeps only trackers that answer true.
     */
    boolean isAvailable();
}
