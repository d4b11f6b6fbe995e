/*
 * Forwards analytics events to Firebase Analytics and token requests to a separate messaging
 * helper class. Both are reached only by reflection on class names, so neither is needed at
 * compile time. logEvent fetches the analytics instance for the first context it is given and
 * caches it for later calls. getToken first checks that the helper class loads and, if it does
 * not, reports an error to the callback instead of calling the helper.
 */
package com.evrania.sdk.aj;

import android.content.Context;
import android.os.Bundle;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;
import com.evrania.sdk.entity.R2Error;

/**
 * Firebase 打点SDK
 */
public class R2Firebase {

    /**
     * FirebaseAnalytics
     */
    private static final String FirebaseAnalytics = "com.google.firebase.analytics.FirebaseAnalytics";

    /**
     * R2FirebaseMessageUtil
     */
    private static final String R2FirebaseMessageUtil = "com.evrania.sdk.tracking.firebase.R2FirebaseMessageUtil";

    /**
     * FirebaseAnalytics 单例
     */
    private Object FirebaseAnalyticsInstance = null;

    /**
     * 检查 FirebaseAnalytics 是否已被使用
     *
     * @return true 表示 FirebaseAnalytics 已被使用
     */
    public boolean isFirebaseAnalyticsUsed() {
        // Presence means the analytics class can be loaded. logEvent does not call this check
        // itself.
        boolean isUsed = false;
        try {
            Class.forName(FirebaseAnalytics);
            R2Logger.i("FirebaseAnalytics is used");
            isUsed = true;
        } catch (Exception e) {
            R2Logger.e("FirebaseAnalytics is NOT used");
            isUsed = false;
        }
        return isUsed;
    }

    /**
     * 检查 R2FirebaseMessageUtil 是否已被使用
     *
     * @return true 表示 R2FirebaseMessageUtil 已被使用
     */
    public boolean isR2FirebaseMessageUtilUsed() {
        boolean isUsed = false;
        try {
            Class.forName(R2FirebaseMessageUtil);
            R2Logger.i("R2FirebaseMessageUtil is used");
            isUsed = true;
        } catch (Exception e) {
            R2Logger.e("R2FirebaseMessageUtil is NOT used");
            isUsed = false;
        }
        return isUsed;
    }


    /**
     * Keeps the first non-null instance. Once it is cached, the context of later calls is ignored;
     * a null result is retried on the next call.
     */
    private Object getFirebaseAnalyticsLibInstance(Context context) {
        if (null == FirebaseAnalyticsInstance) {
            FirebaseAnalyticsInstance = R2ReflectHelper.invokeStaticMethod(FirebaseAnalytics, "getInstance", new Class[]{Context.class}, new Object[]{context});
        }
        return FirebaseAnalyticsInstance;
    }

    /**
     * 事件打点
     *
     * @param context   上下文
     * @param eventName 事件名称
     * @param params    附加参数
     */
    public void logEvent(Context context, String eventName, Bundle params) {

        // Any exception from fetching the instance or from the call is logged and swallowed.
        try {
            R2Logger.i("FirebaseAnalytics logEvent is calling");

            // FirebaseAnalytics.getInstance(context).logEvent(eventName, params);
            R2ReflectHelper.invokeMethod(FirebaseAnalytics, "logEvent", getFirebaseAnalyticsLibInstance(context),
                    new Class[]{String.class, Bundle.class},
                    new Object[]{eventName, params});

            R2Logger.i("FirebaseAnalytics logEvent is called successfully");
        } catch (Exception e) {
            R2Logger.e("FirebaseAnalytics logEvent Exception => " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * 通过 R2FirebaseMessageUtil 获取 token
     *
     * @param callback 获取结果回调
     */
    public void getToken(final R2Callback<String> callback) {

        R2Logger.i("R2FirebaseMessageUtil getToken is calling");

        // When the helper class cannot be loaded, a non-null callback gets an R2Error with code
        // "-7007" and this message. No reflective call is made in that case.
        if (!isR2FirebaseMessageUtilUsed()) {
            R2Logger.i("Firebase is not exist");

            final String errorCode = "-7007";
            final String errorMsg = "Firebase is not exist";

            if (callback != null) {
                R2Error error = new R2Error(errorCode, errorMsg);
                callback.onError(error);
            }
            return;
        }

        // R2FirebaseMessageUtil.getToken(callback);
        R2ReflectHelper.invokeStaticMethod(R2FirebaseMessageUtil, "getToken",
                new Class[]{R2Callback.class},
                new Object[]{callback});

        // Logged as soon as the reflective call returns, whether or not the callback has been
        // invoked yet.
        R2Logger.i("R2FirebaseMessageUtil getToken is called successfully");
    }


    /**
     * Lazily created singleton using volatile double-checked locking, like the other wrappers.
     */
    private static volatile R2Firebase instance;
    public static R2Firebase getInstance() {
        if (instance == null) {
            synchronized (R2Firebase.class) {
                if (instance == null) {
                    instance = new R2Firebase();
                }
            }
        }
        return instance;
    }

    private R2Firebase() {}
}
