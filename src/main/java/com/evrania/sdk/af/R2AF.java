/*
 * Wraps the AppsFlyer attribution library through reflection only, using class names held as
 * strings, so the host app needs the library at runtime but not at compile time. The single R2AF
 * from getInstance lazily fetches the library's own singleton and caches it. init, start,
 * logEvent, getAppsFlyerUID, setCustomerUserId and setAdditionalData all call that cached object.
 * init builds a dynamic proxy for the conversion-listener interface whose handler only logs
 * callbacks, passes it to the library's init, and then calls start. The purchase and level helpers
 * build a parameter map keyed by the library's own constant names and send it through logEvent.
 */
package com.evrania.sdk.af;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2ReflectHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * AppsFlyer 事件打点SDK
 */
public class R2AF {

    /**
     * Log tag
     */
    private static final String R2AF_TAG = "r2_sdk_af";


    /**
     * AppsFlyerConversionListener 的代理实例
     */
    private Object ConversionListenerProxy = null;


    /**
     * ConversionListenerProxy 的 InvocationHandler
     */
    private InvocationHandler ConversionListenerProxyInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Proxy routes every interface method here, including the Object methods equals,
            // hashCode and toString. The name is matched ignoring case. Every listener callback,
            // and any unmatched name, ends at the final return null.
            String methodName = method.getName();
            R2Logger.e(R2AF_TAG, "ConversionListenerProxy:" + methodName + " called");

            // First argument, or null when the method took none. The callback branches below act
            // only when it is non-null.
            Object obj = args != null && args.length > 0 ? args[0] : null;

            // Identity comparison, so a proxy equals only itself.
            if ("equals".equalsIgnoreCase(methodName)) {
                return proxy == args[0];
            } else if ("hashCode".equalsIgnoreCase(methodName)) {
                // Every call returns the same fixed value, parsed from the string. This agrees
                // with equals, because only identical proxies are equal.
                return Integer.valueOf("19870708");
            } else if("toString".equalsIgnoreCase(methodName)){
                return "ConversionListenerProxyInvocationHandler";
            } else if("onInstallConversionDataLoaded".equalsIgnoreCase(methodName)){
                if (obj != null) {
                    try {
                        // At runtime the cast checks only that obj is a Map, because generic types
                        // are erased. A non-Map throws ClassCastException, which the catch prints
                        // instead of rethrowing.
                        Map<String, String> paramMap = (Map<String, String>) obj;
                        R2Logger.i(R2AF_TAG, "onInstallConversionDataLoaded,paramMap => " + paramMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if("onInstallConversionFailure".equalsIgnoreCase(methodName)){
                if (obj != null) {
                    // The failure argument is only turned into text by the helper, so no cast is
                    // needed here.
                    R2Logger.e(R2AF_TAG, "onInstallConversionFailure => " + R2ReflectHelper.objectToString(obj));
                }
            } else if("onAppOpenAttribution".equalsIgnoreCase(methodName)){
                if (obj != null) {
                    try {
                        Map<String, String> paramMap = (Map<String, String>) obj;
                        R2Logger.i(R2AF_TAG, "onAppOpenAttribution,paramMap => " + paramMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if("onAttributionFailure".equalsIgnoreCase(methodName)) {
                if (obj != null) {
                    R2Logger.e(R2AF_TAG, "onAttributionFailure => " + R2ReflectHelper.objectToString(obj));
                }
            }
            return null;
        }
    };


    /**
     * 类名:String &#10329;AppsFlyerLib&#10330;
     */
    private static final String AppsFlyerLib = "com.appsflyer.AppsFlyerLib";
    /**
     * 类名:String &#10329;AFInAppEventType&#10330;
     */
    private static final String AFInAppEventType = "com.appsflyer.AFInAppEventType";
    /**
     * 类名:String &#10329;AFInAppEventParameterName&#10330;
     */
    private static final String AFInAppEventParameterName = "com.appsflyer.AFInAppEventParameterName";
    /**
     * 接口名：&#10329;com.appsflyer.AppsFlyerConversionListener&#10330;
     */
    private static final String AppsFlyerConversionListener = "com.appsflyer.AppsFlyerConversionListener";
    /**
     * 广播类名：&#10329;com.appsflyer.SingleInstallBroadcastReceiver&#10330;
     */
    private static final String AppsFlyerSingleInstallBroadcastReceiver = "com.appsflyer.SingleInstallBroadcastReceiver";
    /**
     * AppsFlyerLibInstance 单例
     */
    private Object AppsFlyerLibInstance = null;


    /**
     * 静态变量的值:String &#10329;AFInAppEventType&#10330;
     *
     * @param staticFieldValue
     * 静态变量名
     * @return String : &#10329;staticFieldValue&#10330; 对应 &#10329;com.appsflyer.AFInAppEventType&#10330; 静态变量的值
     */
    public static String getInAppEventType(String staticFieldValue) {
        // Reads the static field with the given name from the library's event-type class and
        // returns it as text. For example, "PURCHASE" yields the library's own purchase event
        // name, so event names follow the library rather than literals in this class.
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AFInAppEventType,staticFieldValue));
    }

    /**
     * 静态变量的值:String &#10329;AFInAppEventParameterName&#10330;
     *
     * @param staticFieldValue
     * 静态变量名
     * @return String : &#10329;staticFieldValue&#10330; 对应 &#10329;com.appsflyer.AFInAppEventParameterName&#10330; 静态变量的值
     */
    public static String getInAppEventParameterName(String staticFieldValue) {
        // Same lookup against the parameter-name class. The tracking helpers use it for keys such
        // as "CONTENT_ID", "REVENUE" and "LEVEL".
        return R2ReflectHelper.objectToString(R2ReflectHelper.getStaticFieldObject(AFInAppEventParameterName,staticFieldValue));
    }

    /**
     * Keeps the first non-null result of the library's static getInstance(). While the lookup
     * yields null, every call tries again. There is no locking here.
     */
    private Object getAppsFlyerLibInstance() {
        if (null == AppsFlyerLibInstance) {
            AppsFlyerLibInstance = R2ReflectHelper.invokeStaticMethod(AppsFlyerLib, "getInstance", new Class[0], new Object[0]);
        }
        return AppsFlyerLibInstance;
    }

    /**
     * 检查 AppsFlyer 是否已被使用
     *
     * @return true 表示 AppsFlyer 已被使用
     */
    public static boolean isAppsFlyerUsed() {
        // Judges presence only by whether the main library class can be loaded. The check is
        // repeated and logged on every call, with no caching.
        boolean isUsed = false;
        try {
            Class.forName(AppsFlyerLib);
            R2Logger.i(R2AF_TAG, "AppsFlyer is used");
            isUsed = true;
        } catch (Exception e) {
            R2Logger.e(R2AF_TAG, "AppsFlyer is NOT used");
            isUsed = false;
        }
        return isUsed;
    }


    /**
     * 完成AF sdk的初始化
     * @param application 上下文
     * @param devKey SDK Key
     */
    public void init(Application application, String devKey) {
        // The steps stop at the first exception: create the listener proxy, call the library's
        // init with the application context, then start. If loading the listener interface fails,
        // neither init nor start is reached.
        try {
            R2Logger.i(R2AF_TAG, "init is calling");

            // appsflyer 回调监听器
            Class clazzAppsFlyerConversionListener = Class.forName(AppsFlyerConversionListener);
            // The proxy implements only the listener interface and is defined in this class's
            // loader. That loader must be able to see the interface loaded just above.
            ConversionListenerProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{clazzAppsFlyerConversionListener}, ConversionListenerProxyInvocationHandler);

            // AppsFlyerLib.getInstance().init(devKey,ConversionListenerProxy,application.getApplicationContext());
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "init", getAppsFlyerLibInstance(),
                    new Class[]{String.class,clazzAppsFlyerConversionListener,Context.class},
                    new Object[]{devKey,ConversionListenerProxy,application.getApplicationContext()});

            R2Logger.i(R2AF_TAG, "init is called successfully");

            // 启动appsflyer
            start(application);
        } catch (Exception e) {
            R2Logger.e(R2AF_TAG, "init Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 启动appsflyer
     *
     * @param context  上下文
     */
    public void start(Context context) {
        // Accepts any Context; init passes the Application itself. No presence check is made, so a
        // missing library ends in the catch.
        try {
            R2Logger.i(R2AF_TAG, "start is calling");

            // AppsFlyerLib.getInstance().start(context);
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "start", getAppsFlyerLibInstance(),
                    new Class[]{Context.class},
                    new Object[]{context});

            R2Logger.i(R2AF_TAG, "start is called successfully");
        } catch (Exception e) {
            R2Logger.e(R2AF_TAG, "start Exception => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 记录事件
     *
     * @param context 上下文
     * @param eventName 事件名称
     * @param eventValues 附加参数
     */
    public void logEvent(Context context, String eventName,final Map<String,Object> eventValues) {

        // eventValues is passed through unchanged, so a null map reaches the library as null. The
        // parameter types Context, String and Map select the three-argument logEvent overload.
        try {
            R2Logger.i(R2AF_TAG, "logEvent is calling, [ eventName = " + eventName + ", eventValues = " + eventValues + " ]");

            // AppsFlyerLib.getInstance().logEvent(context, eventName,eventValues);
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "logEvent", getAppsFlyerLibInstance(),
                    new Class[]{Context.class,String.class,Map.class},
                    new Object[]{context,eventName,eventValues});

            R2Logger.i(R2AF_TAG, "logEvent is called successfully");
        } catch (Exception e) {
            R2Logger.e(R2AF_TAG, "logEvent exception => " + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * 支付打点
     *
     * @param context 上下文
     * @param contentId 商品ID
     * @param revenue 内购价格
     * @param currency 货币符号；为空时使用 USD
     * @param eventValues 自定义内容
     */
    public void trackInAppPurchase(Context context,String contentId,double revenue,String currency, Map<String, Object> eventValues){

        R2Logger.i(R2AF_TAG, "trackInAppPurchase is calling...");

        // The caller's values are copied into a fresh map, so the standard keys added below never
        // change the caller's map. Those keys are written after the copy and replace any caller
        // entry under the same key.
        Map<String,Object> afValues=new HashMap<String, Object>();
        if(eventValues != null && eventValues.size()>0){
            afValues.putAll(eventValues);
        }

        // AF_CONTENT_ID
        afValues.put(getInAppEventParameterName("CONTENT_ID"), contentId);
        // AF_REVENUE
        afValues.put(getInAppEventParameterName("REVENUE"), revenue);
        // Only null or the empty string falls back to "USD". For example, "" gives "USD" and "EUR"
        // stays "EUR", while a blank " " is passed as is.
        if (currency != null && !"".equalsIgnoreCase(currency)) {
            // AF_CURRENCY
            afValues.put(getInAppEventParameterName("CURRENCY"), currency);
        } else {
            // AF_CURRENCY
            afValues.put(getInAppEventParameterName("CURRENCY"), "USD");
        }

        // The event name is the library's PURCHASE constant. revenue was stored boxed as a Double.
        logEvent(context, getInAppEventType("PURCHASE"), afValues);
    }


    /**
     * 角色升级打点
     *
     * @param context 上下文
     * @param level 角色等级
     * @param score 评价值
     * @param eventValues 自定义内容
     */
    public void trackLevelAchieved(Context context,int level,double score, Map<String, Object> eventValues){

        R2Logger.i(R2AF_TAG, "trackLevelAchieved is calling...");

        // Same copy-then-override pattern as the purchase helper. For example, with level 5 and a
        // caller entry of 3 under the library's level key, the map ends holding 5 there, boxed as
        // an Integer.
        Map<String,Object> afValues = new HashMap<String, Object>();
        if(eventValues != null && eventValues.size()>0){
            afValues.putAll(eventValues);
        }

        // AF_LEVEL
        afValues.put(getInAppEventParameterName("LEVEL"), level);
        // AF_SCORE
        afValues.put(getInAppEventParameterName("SCORE"), score);
        logEvent(context, getInAppEventType("LEVEL_ACHIEVED"), afValues);
    }

    /**
     * 获取AppsFlyer UID
     *
     * @param context 上下文
     * @return AppsFlyer UId
     */
    public String getAppsFlyerUID(Context context) {
        // Returns the empty string, not null, when the library class is absent. UID also stays ""
        // if the reflective call throws.
        if (!R2AF.isAppsFlyerUsed()) {
            return "";
        }

        String UID = "";
        try {
            R2Logger.i(R2AF_TAG, "getAppsFlyerUID is calling");

            // AppsFlyerLib.getInstance().getAppsFlyerUID(context);
            UID = R2ReflectHelper.objectToString(R2ReflectHelper.invokeMethod(AppsFlyerLib, "getAppsFlyerUID", getAppsFlyerLibInstance(),
                    new Class[]{Context.class},
                    new Object[]{context}));

            R2Logger.i(R2AF_TAG, "getAppsFlyerUID is called successfully");

            // The UID is logged only when it is non-empty.
            if (!TextUtils.isEmpty(UID)) {
                R2Logger.e(R2AF_TAG, "getAppsFlyerUID UID = " + UID);
            }
        } catch (Exception e) {
            R2Logger.e(R2AF_TAG, "getAppsFlyerUID exception => " + e.toString());
        }
        return UID;
    }


    /**
     * SetCustomerUserId
     *
     * @param customerUserId UserId
     */
    public void setCustomerUserId(String customerUserId) {
        // Unlike setAdditionalData, this method makes no presence check. Any exception only has
        // its stack trace printed, without an error log.
        try{
            R2Logger.i(R2AF_TAG, "setCustomerUserId is calling");

            // AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "setCustomerUserId", getAppsFlyerLibInstance(),
                    new Class[]{String.class},
                    new Object[]{customerUserId});

            R2Logger.i(R2AF_TAG, "setCustomerUserId is called successfully");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * R2AF.onReceive
     * @param context 上下文
     * @param intent 广播意图
     */
    public void onReceive(Context context, Intent intent) {
        try {
            R2Logger.i(R2AF_TAG, "R2AF.onReceive is calling");

            // Each call creates a new receiver through its no-argument constructor and hands it
            // the broadcast. R2AF keeps no receiver of its own.
            R2ReflectHelper.invokeMethod(AppsFlyerSingleInstallBroadcastReceiver, "onReceive",
                    Class.forName(AppsFlyerSingleInstallBroadcastReceiver).newInstance(),
                    new Class[]{Context.class,Intent.class},
                    new Object[]{context,intent});

            R2Logger.i(R2AF_TAG, "R2AF.onReceive is called successfully");
        } catch (Exception e) {
            R2Logger.e(R2AF_TAG, "R2AF.onReceive Exception => " + e);
        }
    }

    /**
     * 设置附加数据
     * @param customData 自定义数据map
     */
    public void setAdditionalData(Map<String, Object> customData) {
        // Returns quietly, before customData is logged, when the library class cannot be loaded.
        if (!isAppsFlyerUsed()) {
            return;
        }
        try {
            R2Logger.i(R2AF_TAG, "setAdditionalData is calling, [CustomDataMap = " + customData + " ]");

            // AppsFlyerLib.getInstance().setAdditionalData(customData);
            R2ReflectHelper.invokeMethod(AppsFlyerLib, "setAdditionalData", getAppsFlyerLibInstance(),
                    new Class[]{Map.class},
                    new Object[]{customData});

            R2Logger.i(R2AF_TAG, "setAdditionalData is called successfully");
        } catch (Exception e) {
            R2Logger.e(R2AF_TAG, "setAdditionalData exception => " + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Being volatile lets the double-checked locking below publish a fully constructed instance to
     * other threads.
     */
    private static volatile R2AF instance;
    public static R2AF getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (R2AF.class) {
                if (instance == null) {
                    instance = new R2AF();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an R2AF.
     */
    private R2AF() {}
}
