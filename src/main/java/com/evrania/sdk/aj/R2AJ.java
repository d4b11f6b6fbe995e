/*
 * Wraps the Adjust attribution library through reflection on class names held as strings, so the
 * host only needs it at runtime. init builds the library's config for an app token and a sandbox
 * or production environment, sets verbose logging, and hands the config to Adjust's static
 * onCreate. trackInAppPurchase assembles an event object step by step and passes it to trackEvent,
 * which forwards it to the static trackEvent. The other wrappers forward a referrer broadcast,
 * read the advertising id, or add a session callback parameter. getAdid and
 * addSessionCallbackParameter first check that the library is present.
 */
package com.evrania.sdk.aj;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

/**
 * AdJust 事件打点SDK
 */
public class R2AJ {

    /**
     * Log tag
     */
    private static final String R2AJ_TAG = "r2_aj";

    /**
     * 类名：String &#10329;Adjust&#10330;
     */
    private static final String Adjust = "com.adjust.sdk.Adjust";
    /**
     * 类名：String &#10329;AdjustEvent&#10330;
     */
    private static final String AdjustEvent = "com.adjust.sdk.AdjustEvent";
    /**
     * 广播类名：&#10329;com.adjust.sdk.AdjustReferrerReceiver&#10330;
     */
    private static final String AdjustReferrerReceiver = "com.adjust.sdk.AdjustReferrerReceiver";
    /**
     * 类名：String &#10329;AdjustConfig&#10330;
     */
    private static final String AdjustConfig = "com.adjust.sdk.AdjustConfig";
    /**
     * 类名：String &#10329;LogLevel&#10330;
     */
    private static final String LogLevel = "com.adjust.sdk.LogLevel";


    /**
     * 静态变量的值:String &#10329;AdjustConfig&#10330;
     *
     * @param staticFieldValue
     * 静态变量名
     * @return String : &#10329;staticFieldValue&#10330; 对应 &#10329;com.adjust.sdk.AdjustConfig&#10330; 静态变量的值
     */
    private static String getAdjustConfigEnvironment(String staticFieldValue) {
        // Reads a static field of the config class by name and returns it as text. init uses it to
        // get the library's production or sandbox environment string.
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AdjustConfig,staticFieldValue));
    }
    /**
     * 枚举变量的值:AdjustLogLevel &#10329;LogLevel&#10330;
     *
     * @param enumName
     * 枚举名称
     * @return Object : &#10329;enumName&#10330; 对应 &#10329;com.adjust.sdk.LogLevel&#10330; 枚举变量的值
     */
    private static Object getAdjustLogLevel(String enumName) {
        // Returns the enum constant itself, not its text, because setLogLevel is looked up with
        // the enum class as its parameter type.
        return R2ReflectHelper.getEnumValue(LogLevel, enumName);
    }

    /**
     * 检查 AdJust 是否已被使用
     *
     * @return true 表示 AdJust 已被使用
     */
    public static boolean isAdjustUsed() {
        // Judges presence only by whether the main Adjust class loads. The check is repeated on
        // every call.
        boolean isUsed = false;
        try {
            Class.forName(Adjust);
            Log.i(R2AJ_TAG, "adjust is used");
            isUsed = true;
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "adjust is NOT used");
            isUsed = false;
        }
        return isUsed;
    }

    /**
     * 完成Adjust sdk的初始化
     *
     * @param application 上下文
     * @param appToken SDK Key
     * @param environment "sandbox":沙盒环境, 其它:正式环境
     */
    public void init(Application application, String appToken, String environment) {

        // The order is: create the config, set its log level, then pass it to onCreate. An
        // exception at any step skips every step after it, and it is logged.
        try {
            Log.i(R2AJ_TAG, "init is calling");

            // AdjustConfig 的 class 对象
            Class clazzAdjustConfig = Class.forName(AdjustConfig);

            // appToken 和 environment的支持
            Constructor constructor = clazzAdjustConfig.getConstructor(Context.class, String.class, String.class);

            // Production is the default. Only "sandbox", in any case, switches it: "Sandbox" gives
            // sandbox, while "test", "" or null stay on production, since the literal is the
            // receiver of equalsIgnoreCase.
            String adjustEnvironment = getAdjustConfigEnvironment("ENVIRONMENT_PRODUCTION");
            // sandbox:沙盒环境
            if("sandbox".equalsIgnoreCase(environment)){
                adjustEnvironment = getAdjustConfigEnvironment("ENVIRONMENT_SANDBOX");
            }
            // com.adjust.sdk.AdjustConfig   配置接口 configInstance =构造方法.newInstance(Context context,appToken,ENVIRONMENT)
            Object configInstance = constructor.newInstance(new Object[]{application.getApplicationContext(), appToken, adjustEnvironment});

            // 设置运行log详细程度为 LogLevel.VERBOSE
            // configInstance.setLogLevel(LogLevel.VERBOSE);
            R2ReflectHelper.invokeMethod(AdjustConfig, "setLogLevel", configInstance,
                    new Class[]{Class.forName(LogLevel)},
                    new Object[]{getAdjustLogLevel("VERBOSE")});

            // Adjust.onCreate(configInstance);
            R2ReflectHelper.invokeStaticMethod(Adjust, "onCreate",
                    new Class[]{clazzAdjustConfig},
                    new Object[]{configInstance});

            Log.i(R2AJ_TAG, "init is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 事件打点
     *
     * @param adjustEvent 信息
     */
    public void trackEvent(Object adjustEvent){

        // The parameter is typed Object so callers compile without the library. The static method
        // is looked up with the AdjustEvent class, though, so the argument has to be an instance
        // of it.
        try{
            Log.i(R2AJ_TAG, "trackEvent is calling");
            // com.adjust.sdk.Adjust
            // Adjust.trackEvent(adjustEvent);
            R2ReflectHelper.invokeStaticMethod(Adjust, "trackEvent",
                    new Class[]{Class.forName(AdjustEvent)},
                    new Object[]{adjustEvent});

            Log.i(R2AJ_TAG, "trackEvent is called successfully");
        }catch(Exception e){
            Log.e(R2AJ_TAG, "trackEvent Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 支付打点
     *
     * @param eventToken 事件ID，adjust平台用于找到指定事件
     * @param revenue 内购价格
     * @param currency 货币符号
     * @param orderId 订单ID；为空时不设置
     * @param callbackParams 自定义参数(传递)
     */
    public void trackInAppPurchase(String eventToken,double revenue,String currency,String orderId,HashMap<String,String> callbackParams) {


        // Builds the event with its one-string constructor, then sets revenue with the currency
        // exactly as given, with no default here. It then adds the optional order id and callback
        // parameters and tracks the event last. An exception before the final call leaves the
        // event untracked.
        try{
            Log.i(R2AJ_TAG, "trackInAppPurchase is calling");
            // AdjustEvent adjustEvent = new AdjustEvent(eventToken);
            Constructor constructor = Class.forName(AdjustEvent).getConstructor(String.class);
            Object adjustEvent = constructor.newInstance(eventToken);
            // adjustEvent.setRevenue(revenue, currency);
            R2ReflectHelper.invokeMethod(AdjustEvent,"setRevenue",adjustEvent,new Class[]{double.class,String.class},new Object[]{revenue, currency});

            // Only null or the empty string skips setOrderId.
            if(orderId != null && !"".equalsIgnoreCase(orderId)){
                // adjustEvent.setOrderId(orderId);
                R2ReflectHelper.invokeMethod(AdjustEvent,"setOrderId",adjustEvent,new Class[]{String.class},new Object[]{orderId});

            }

            // Adds each key with its value from the map, in the map's iteration order. A null or
            // empty map adds nothing.
            if(callbackParams != null && callbackParams.size() > 0){
                Iterator iterator = callbackParams.keySet().iterator();
                String key = "";
                String value = "";
                while(iterator != null && iterator.hasNext()){
                    key = (String)iterator.next();
                    value = callbackParams.get(key);
                    // adjustEvent.addCallbackParameter(key, value);
                    R2ReflectHelper.invokeMethod(AdjustEvent,"addCallbackParameter",adjustEvent,new Class[]{String.class,String.class},new Object[]{key,value});
                }
            }
            // Adjust.trackEvent(adjustEvent);
            trackEvent(adjustEvent);
            Log.i(R2AJ_TAG, "trackInAppPurchase is called successfully");

        }catch(Exception e){
            Log.e(R2AJ_TAG, "trackInAppPurchase Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获取 Adjust AdId
     *
     * @return Adjust AdId
     */
    public String getAdid() {
        // Returns null, not an empty string, both when the library is absent and when the call
        // throws.
        if (!isAdjustUsed()) {
            return null;
        }
        try {
            String adid = R2ReflectHelper.objectToString(R2ReflectHelper.invokeStaticMethod(Adjust, "getAdid", new Class[]{}, new Object[]{}));
            if (!TextUtils.isEmpty(adid)) {
                Log.e(R2AJ_TAG, "Adjust Adid = " + adid);
            }
            return adid;
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "getAdid Exception => " + e.toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * R2AJ.onReceive
     * @param context 上下文
     * @param intent 广播意图
     */
    public void onReceive(Context context, Intent intent) {
        try {
            Log.i(R2AJ_TAG, "R2AJ.onReceive is calling");

            // Each call creates a new receiver through its no-argument constructor and forwards
            // the broadcast. No presence check is made, so a missing class ends in the catch.
            R2ReflectHelper.invokeMethod(AdjustReferrerReceiver, "onReceive",
                    Class.forName(AdjustReferrerReceiver).newInstance(),
                    new Class[]{Context.class,Intent.class},
                    new Object[]{context,intent});

            Log.i(R2AJ_TAG, "R2AJ.onReceive is called successfully");
        } catch (Exception e) {
            Log.e(R2AJ_TAG, "R2AJ.onReceive Exception => " + e);
        }
    }

    /**
     * add adjust session params
     *
     * @param key callback-key
     * @param value callback's target-value
     */
    public void addSessionCallbackParameter(String key, String value) {
        // Returns quietly when the library class cannot be loaded.
        if (!isAdjustUsed()) {
            return;
        }
        try{
            Log.i(R2AJ_TAG, "addSessionCallbackParameter is calling");

            // Adjust.addSessionCallbackParameter(key, value);
            R2ReflectHelper.invokeStaticMethod(Adjust, "addSessionCallbackParameter",
                    new Class[]{String.class,String.class},
                    new Object[]{key,value});

            Log.i(R2AJ_TAG, "addSessionCallbackParameter is called successfully");
        }catch(Exception e){
            Log.e(R2AJ_TAG, "addSessionCallbackParameter Exception => " + e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Lazily created singleton. Volatile plus double-checked locking make sure only one instance
     * is built and published across threads.
     */
    private static volatile R2AJ instance;
    public static R2AJ getInstance() {
        if (instance == null) {
            synchronized (R2AJ.class) {
                if (instance == null) {
                    instance = new R2AJ();
                }
            }
        }
        return instance;
    }

    private R2AJ() {}

}
