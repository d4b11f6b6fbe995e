/*
 * Sends the SDK's own analytics events to the ThinkingData tracker and, when Firebase Analytics is
 * in use, mirrors each one to Firebase. Each track method builds a JSONObject of event properties
 * and passes it to TDTracker, or to TDCpTracker for game-defined events. If firebaseIsUsed is set,
 * it then copies the same properties into a Bundle stamped with the current time for R2Firebase.
 * firebaseIsUsed is only ever set inside trackSdkInit, so that call must come first, or later
 * events reach ThinkingData alone. The order and payment events share the role and server ids
 * captured by trackBeforePay.
 */
package com.evrania.sdk.track.sdkservice;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.evrania.sdk.aj.R2Firebase;
import com.evrania.sdk.common.utils.AppUtil;
import com.evrania.sdk.entity.R2GameRoleInfo;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;
import com.evrania.sdk.track.thinkingdata.TDCpTracker;
import com.evrania.sdk.track.thinkingdata.TDTracker;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class R2SdkTrackApi {

    public static final String R2_IP_TRACK_FILE = "r2_ip_track_file";
    public static final String R2_IP_CP_TRACK_FILE = "r2_ip_cp_track_file";
    /**
     * Set to true once in trackSdkInit and never cleared. Every other method reads this flag
     * instead of asking R2Firebase again.
     */
    private boolean firebaseIsUsed = false;
    /**
     * Declared volatile so that, together with the double check in getInstance, a thread reading a
     * non-null instance sees a fully constructed object.
     */
    private static volatile R2SdkTrackApi instance = null;


    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside the lock keeps two racing threads from each creating an instance.
     */
    public static R2SdkTrackApi getInstance() {
        if (instance == null) {
            synchronized (R2SdkTrackApi.class) {
                if (instance == null) {
                    instance = new R2SdkTrackApi();
                }

            }
        }
        return instance;
    }

    public R2SdkTrackApi() {

    }

    private boolean isRunning = false;


    /**
     * Every Firebase bundle starts with a time entry from AppUtil. Event properties are copied in
     * afterwards, so a property also named time would overwrite it.
     */
    private Bundle newBaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("time", AppUtil.getCurrentTime());
        return bundle;
    }

    /***
     * sdk初始化
     */
    private static final String _INIT_SDK = "init_sdk";

    public void trackSdkInit(Application context) {
        JSONObject jsonObj = new JSONObject();
        TDTracker.getInstance().trackEvent(_INIT_SDK, jsonObj);
        // This is the only place the Firebase flag is decided. The init event has no properties,
        // so its Firebase copy carries only the time entry.
        if (R2Firebase.getInstance().isFirebaseAnalyticsUsed()) { //判断是否使用了firebase
            firebaseIsUsed = true;
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _INIT_SDK, bundle);
        }
    }

    /**
     * 点击登录
     */
    private static final String _BEFORE_LOGIN = "before_login";

    public void trackBeforeThirdLogin(Context context, String loginType) {
        JSONObject jsonObj = new JSONObject();
        try {
            // If put throws, the event is still sent, just without login_type.
            jsonObj.put("login_type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_BEFORE_LOGIN, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _BEFORE_LOGIN, bundle);
        }
    }


    /**
     * 三方登录失败
     */
    private static final String _THIRD_LOGIN_FAIL = "third_login_fail";

    public void trackThirdLoginFail(Context context, String reason, String loginType) {
        JSONObject jsonObj = new JSONObject();
        // A JSONException skips the remaining puts, but the event is still sent with the
        // properties set before the failure.
        try {
            jsonObj.put("reason", reason);
            jsonObj.put("login_type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_THIRD_LOGIN_FAIL, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _THIRD_LOGIN_FAIL, bundle);
        }
    }

    public static final String SUCCESS = "success";

    /**
     * 登录失败
     */
    private static final String _LOGIN_FAIL = "login_fail";

    public void trackLoginFail(Context context, String reason, String loginType) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("reason", reason);
            jsonObj.put("login_type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_LOGIN_FAIL, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _LOGIN_FAIL, bundle);
        }
    }

    /**
     * 登出
     */
    private static final String _LOGOUT = "logout";

    public void trackLogout(Context context) {
        JSONObject jsonObj = new JSONObject();
        // The logout event is tracked before the ThinkingData and CP tracker logout calls run, so
        // it is sent while both trackers are still logged in.
        TDTracker.getInstance().trackEvent(_LOGOUT, jsonObj);
        TDTracker.getInstance().thinkingAnalyticsLogout();
        TDCpTracker.getInstance().thinkingAnalyticsCpLogout();
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _LOGOUT, bundle);
        }

    }

    /*
     * 点击充值
     * */
    private static final String _BEFORE_PAY = "before_pay";
    /**
     * Role and server ids from the last trackBeforePay call. They stay empty strings until that
     * call finds role info. The order, payment, check and consume events reuse them, so those
     * events carry the ids of the payment flow that was started.
     */
    private String mRoleId = "";
    private String mServerId = "";

    public void trackBeforePay(Context context, String productId) {
        // When no role info is available, the previously stored ids are kept rather than cleared.
        R2GameRoleInfo roleInfo = R2SDKAPI.getInstance().getR2GameRoleInfo();
        if (roleInfo != null) {
            mRoleId = roleInfo.getRoleId();
            mServerId = roleInfo.getServerId();
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("product_id", productId);
            // role_id and server_id are always present, as empty strings if role info was never
            // found.
            jsonObj.put("role_id", mRoleId);
            jsonObj.put("server_id", mServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_BEFORE_PAY, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _BEFORE_PAY, bundle);
        }
    }

    /**
     * 订单创建成功/失败回调
     */
    private static final String _AFTER_ORDER = "after_order";

    public void trackAfterOrder(Context context, String productId, String orderId, String reason) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("product_id", productId);
            jsonObj.put("order_id", orderId);
            jsonObj.put("reason", reason);
            // Reads the ids stored by trackBeforePay instead of fetching role info again. Calling
            // this before any trackBeforePay therefore sends empty ids.
            jsonObj.put("role_id", mRoleId);
            jsonObj.put("server_id", mServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_AFTER_ORDER, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _AFTER_ORDER, bundle);
        }
    }

    /**
     * 支付回调
     */
    private static final String _THIRD_PAY = "third_pay";

    public void trackThirdPayFinish(Context context, String productId, String orderId, String transactionId, String reason) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("product_id", productId);
            jsonObj.put("order_id", orderId);
            jsonObj.put("transaction_id", transactionId);
            jsonObj.put("reason", reason);
            jsonObj.put("role_id", mRoleId);
            jsonObj.put("server_id", mServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_THIRD_PAY, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _THIRD_PAY, bundle);
        }
    }

    /**
     * 订单核实服务器回调
     */
    private static final String _CHECK_PRODUCT = "check_product";

    public void trackCheckProduct(Context context, String productId, String reason) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("product_id", productId);
            jsonObj.put("reason", reason);
            jsonObj.put("role_id", mRoleId);
            jsonObj.put("server_id", mServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_CHECK_PRODUCT, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _CHECK_PRODUCT, bundle);
        }
    }

    /**
     * 商户服务器回调
     */
    private static final String _CONSUME_ORDER = "consume_order";

    public void trackConsumeProduct(Context context, String productId, String orderId, String transactionId, String reason) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("product_id", productId);
            jsonObj.put("order_id", orderId);
            jsonObj.put("transaction_id", transactionId);
            jsonObj.put("reason", reason);
            jsonObj.put("role_id", mRoleId);
            jsonObj.put("server_id", mServerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_CONSUME_ORDER, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _CONSUME_ORDER, bundle);
        }

    }

    //cp自定义上报
    public void trackCPEvent(Context context, final String eventName, final HashMap<String, Object> properties) {
        // Game-defined events go to TDCpTracker rather than TDTracker. The HashMap is wrapped as
        // JSON so the same Bundle conversion can serve the Firebase copy.
        JSONObject propertiesJson = new JSONObject(properties);
        TDCpTracker.getInstance().trackCpEvent(eventName, propertiesJson);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(propertiesJson);
            R2Firebase.getInstance().logEvent(context, eventName, bundle);
        }
    }


    public void trackCPFirstEvent(Context context, final String eventName, final HashMap<String, Object> properties, final String firstCheckId) {
        JSONObject propertiesJson = new JSONObject(properties);
        // firstCheckId is passed only to ThinkingData. The Firebase copy is built exactly as in
        // trackCPEvent.
        TDCpTracker.getInstance().trackCpFirstEvent(eventName, propertiesJson, firstCheckId);

        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(propertiesJson);
            R2Firebase.getInstance().logEvent(context, eventName, bundle);
        }
    }

    /**
     * 融合上报
     *
     * @param event 事件对象
     */
    public void trackFusionEvent(Context context, TrackEvent event, boolean isPay) {
        // Routes on isPay: a pay event goes to R2TrackApi.trackPay, anything else to
        // trackCustomEvent. The TrackEvent is handed over unchanged, and nothing is sent from this
        // class for it.
        if (isPay) {
            R2TrackApi.getInstance().trackPay(context, event);
        } else {
            R2TrackApi.getInstance().trackCustomEvent(context, event);
        }
    }

    /**
     * garrimex_start
     */
    private static final String _GARRIMEX_START = "garrimex_start";

    public void trackGarriMex(Context context, String entry, String type, boolean is_vip, String entranceId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("entry", entry);
            jsonObj.put("type", type);
            // is_vip is stored as a JSON boolean. getParamsAsBundle turns it into the string
            // "true" or "false" for Firebase.
            jsonObj.put("is_vip", is_vip);
            jsonObj.put("entranceId", entranceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_GARRIMEX_START, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _GARRIMEX_START, bundle);
        }
    }

    /**
     * http_fail
     */
    private static final String _HTTP_FAIL = "http_fail";

    public void trackHttpFail(Context context, String use_time, String url,
                              String http_code, String reason) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("use_time", use_time);
            jsonObj.put("url", url);
            jsonObj.put("http_code", http_code);
            jsonObj.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // use_time and http_code arrive as strings and are sent exactly as given, with no parsing.
        TDTracker.getInstance().trackEvent(_HTTP_FAIL, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _HTTP_FAIL, bundle);
        }
    }

    /**
     * delay
     */
    private static final String _DELAY = "delay";

    public void trackServicesDelay(Context context, String use_time, String address, String ping_lost) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("use_time", use_time);
            jsonObj.put("address", address);
            jsonObj.put("ping_lost", ping_lost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().trackEvent(_DELAY, jsonObj);
        if (firebaseIsUsed) {
            Bundle bundle = getParamsAsBundle(jsonObj);
            R2Firebase.getInstance().logEvent(context, _DELAY, bundle);
        }
    }

    /**
     * Only hands the role id to TDTracker. Nothing is sent to Firebase or to TDCpTracker.
     */
    public void thinkingAnalyticsLogin(String roleId) {
        TDTracker.getInstance().thinkingAnalyticsLogin(roleId);
    }

    /**
     * Every value becomes a string through getString. For example, {"level":5} yields level="5"
     * beside the time entry. The try wraps the whole loop, so an exception stops copying the
     * remaining keys, and the bundle is returned with whatever was copied up to that point.
     */
    private Bundle getParamsAsBundle(JSONObject jsonObject) {
        Bundle bundle = newBaseBundle();
        String key, value;
        Iterator iterator = jsonObject.keys();
        try {
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                value = jsonObject.getString(key);
                bundle.putString(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bundle;
    }
}
