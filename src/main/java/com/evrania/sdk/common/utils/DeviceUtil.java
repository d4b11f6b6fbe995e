/*
 * Static helpers that read device, build, locale, package and screen facts from Android APIs. Most
 * of them turn an exception into "", 0 or -1 instead of throwing. generateActivationFlag and
 * getAdId build identifiers from these reads together with MD5 hashing and the R2AF and R2AJ ids.
 * The class also keeps a cached DeviceInfo and a static timestamp that canDoing uses as a
 * two-second throttle. Two more helpers ask once for the notification permission and open the
 * app's notification settings.
 */
package com.evrania.sdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.entity.DeviceInfo;
import com.evrania.sdk.r2api.R2SDKAPI;
import com.evrania.sdk.r2api.callback.R2APICallback;

import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtil {

    /**
     * Built lazily from the first context passed to getDeviceInfo; contexts passed on later calls
     * are ignored.
     */
    private static DeviceInfo deviceInfo = null;

    public static DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            synchronized (DeviceUtil.class) {
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo(context);
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Removes spaces from the Android ID, so "ab 12" becomes "ab12" before MD5, and falls back to
     * UUIDFactory.generateUUID() when the ID is null or empty. The MD5 step returns 32 lowercase
     * hex characters for non-empty input, but an ID made only of spaces becomes "" and yields
     * null.
     */
    public static String generateActivationFlag(Context context) {
        // device ID
        String flag = DeviceUtil.getAndroidId(context);

        if (flag == null || "".equals(flag)) {
            flag = UUIDFactory.generateUUID();
        } else {
            flag = flag.replace(" ", "");
        }

        return MessageDigestHelper.MD5_DIGEST_HEX(flag);
    }


    /**
     * True on API level 23 (Build.VERSION_CODES.M) and above; if reading SDK_INT throws, the level
     * stays 0 and the answer is false.
     */
    public static boolean isAndroidSixPointZeroOrHigher() {
        int ANDROID_VERSION = 0;
        try {
            ANDROID_VERSION = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("r2_sdk", "current android sdk is " + ANDROID_VERSION);
        if (ANDROID_VERSION >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses >= against M, so a target of exactly 23 also returns true; a failed package lookup
     * leaves 0 and returns false.
     */
    public static boolean isTargetSDKVersionExceedM(Context context) {
        int TARGET_SDK_VERSION = 0;
        PackageManager pm = context.getPackageManager();
        try {
            TARGET_SDK_VERSION = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("r2_sdk", "current targetSDKVersion is " + TARGET_SDK_VERSION);
        if (TARGET_SDK_VERSION >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * These Build readers return "" only when reading the field throws; otherwise they pass the
     * platform value through.
     */
    public static String getBuildId() {
        String ID = "";
        try {
            ID = Build.ID;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ID;
    }

    public static String getPhoneModel() {
        String MODEL = "";
        try {
            MODEL = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MODEL;
    }

    public static String getOSVersion() {
        String RELEASE = "";
        try {
            RELEASE = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RELEASE;
    }

    public static String getSdkVersion() {
        String VERSION = "v9.5.0";
        return VERSION;
    }

    /**
     * Language and country saved through SharedPreferenceUtil win when both are non-empty, so "zh"
     * and "tw" give "ZH_TW". Otherwise the configuration locale's toString is used, so en_US gives
     * "EN_US", and then the default locale's language and country. Any exception yields "".
     */
    public static String getLocaleLanguage(Context context) {
        String country = "";
        String language = "";
        String localeLanguage = "";
        language = SharedPreferenceUtil.getLanguage(context);
        country = SharedPreferenceUtil.getCountry(context);
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
            localeLanguage = (language + "_" + country);
            localeLanguage = localeLanguage.toUpperCase(Locale.US);
        } else {
            try {
                Configuration config = context.getResources().getConfiguration();
                Locale locale = config.locale;
                localeLanguage = locale.toString().toUpperCase(Locale.US);

                if (TextUtils.isEmpty(localeLanguage)) {
                    localeLanguage = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
                    localeLanguage = localeLanguage.toUpperCase(Locale.US);
                }

                if (TextUtils.isEmpty(localeLanguage)) {
                    localeLanguage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                localeLanguage = "";
            }
        }
        return localeLanguage;
    }

    public static String getCountryCode(Context context) {
        String countryCode = "";
        try {
            // A null locale or any exception yields "" rather than null.
            Locale locale = context.getResources().getConfiguration().locale;
            if (locale != null) {
                countryCode = locale.getCountry();
            }

            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            countryCode = "";
        }
        return countryCode;
    }

    public static String getTimeZoneDisplayName() {
        // SHORT style with daylight time off, so the standard-time name is returned whatever the
        // season.
        String tzDisplayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT); //ex. GMT+08:00
         Log.i("sdk","tzDisplayName = " + tzDisplayName);
        return tzDisplayName;
    }

    public static String getTimeZoneID() {
        String tzID = TimeZone.getDefault().getID(); //ex. Asia/Shanghai
          Log.i("sdk","tzID = " + tzID);
        return tzID;
    }

    /**
     * Returns the same value as getAndroidId.
     */
    public static String getDeviceid(Context context) {
        return getAndroidId(context);
    }


    /**
     * An exception from the content resolver gives ""; otherwise the Settings.Secure value is
     * returned unchanged.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidId = "";
        }
        return androidId;
    }

    /**
     * Prefers the R2AF id, then the R2AJ id. Both are read before either is checked, so an
     * exception from either read returns "" even when the other id exists.
     */
    public static String getAdId(Context context) {

        try {
            String afUid = R2AF.getInstance().getAppsFlyerUID(context);
            String aj_uid = R2AJ.getInstance().getAdid();

            if (!TextUtils.isEmpty(afUid)) {
                return afUid;
            } else if (!TextUtils.isEmpty(aj_uid)) {
                return aj_uid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Width and height come from the default display's metrics and fall back to 0 on any
     * exception.
     */
    public static int getScreenWidthInPixel(Context context) {
        int width = 0;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            width = 0;
        }
        return width;
    }

    public static int getScreenHeightInPixel(Context context) {
        int height = 0;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            height = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            height = 0;
        }
        return height;
    }

    /**
     * Unlike the width and height helpers, this method does not catch exceptions, so they reach
     * the caller.
     */
    public static int getScreenDensityDpi(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * A null context gives "" instead of an exception.
     */
    public static String getPackageName(Context context) {
        String packageName = "";
        try {
            if (context != null) {
                packageName = context.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            packageName = "";
        }
        return packageName;
    }

    /**
     * Any failure, including a label that is not a String, leaves "".
     */
    public static String getAppName(Context context) {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);

        } catch (Exception e) {
            e.printStackTrace();
            appName = "";
        }

        return appName;
    }

    /**
     * Returns the package's versionName, or "" if the lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String appName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            appName = packInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
            appName = "";
        }

        return appName;
    }

    /**
     * -1 signals a failed lookup.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;

        } catch (Exception e) {
            e.printStackTrace();
            versionCode = -1;
        }

        return versionCode;
    }

    /**
     * Gives "unknown" when NetworkUtil returns no type name; otherwise it returns the name,
     * prefixed with "wifi_" on Wi-Fi.
     */
    public static String getActiveNetworkInfo(Context context) {
        String network = "unknown";
        String networkType = NetworkUtil.getNetworkTypeName(context);
        if (networkType != null && !"".equals(networkType)) {
            if (NetworkUtil.isWifiNetWork(context)) {
                network = "wifi_" + networkType;
            } else {
                network = networkType;
            }
        }
        return network;
    }

    /**
     * Time of the last call that canDoing allowed; it starts at 0, so the first call passes.
     */
    private static long ts;

    /**
     * Returns true at most once per 2000 ms for all callers together. Calls at t, t+1500 and
     * t+2500 return true, false, true, because only allowed calls move ts.
     */
    public static boolean canDoing() {
        long now = System.currentTimeMillis();
        if ((now - ts) > 2 * 1000) {
            ts = now;
            return true;
        } else {
            return false;
        }
    }

    // 判断app有没被安装 返回值 true is 安装了 false is 没有安装
    public static boolean isAnZhuang(Context context, String packageName) {
        // Any exception from getPackageInfo, including an unknown package name, counts as not
        // installed.
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }

    }


    /**
     * 请求开启通知权限
     * @param activity
     */
    public static void requestNotificationsPermission(final Activity activity) {
        // Nothing is requested when notifications are already on.
        boolean notificationsEnabled = NotificationManagerCompat.from(activity.getApplicationContext()).areNotificationsEnabled();

        if (notificationsEnabled) {
            R2Logger.i("requestNotificationsPermission: notifications are enabled");
            return;
        }

         R2Logger.e("FirebaseTrackingApi.requestNotificationsPermission(...) called");

        try{
            // The request goes ahead only when R2FirebaseMessagingService can be loaded by name;
            // otherwise the method returns.
            Class.forName("com.evrania.sdk.tracking.firebase.R2FirebaseMessagingService");
            R2Logger.i("R2FirebaseMessagingService is used");
        } catch (Exception e) {
            R2Logger.e("R2FirebaseMessagingService is NOT used");
            return;
        }

        // The preference defaults to true and is set to false as soon as the request is issued,
        // whatever code the callback receives, so later calls skip the prompt.
        boolean isRequest = SharedPreferenceUtil.getBoolean(activity.getApplicationContext(), "request_post_notifications_times",true);

        if(isRequest){
            R2SDKAPI.getInstance().requestPermission(activity, "", new String[]{Manifest.permission.POST_NOTIFICATIONS}, new R2APICallback<String>() {


                @Override
                public void onCompleted(int code, String data, String errorMessage) {
                    // Only code 200 is logged as success; the result does not touch the stored
                    // preference.
                    if (code == 200) {
                        R2Logger.i("requestNotificationsPermission: success");
                    } else{
                        R2Logger.e("requestNotificationsPermission: failed");
                    }
                }
            });
            SharedPreferenceUtil.putBoolean(activity.getApplicationContext(),"request_post_notifications_times",false);
        }else {
            return;
        }

    }

    /**
     * 打开手机app通知开关
     * @param activity
     */
    public static void openNotificationSettingsForApp(final Activity activity) {
        // Links to this app's notification settings
        Intent intent = new Intent();
        // The package is put under the literal "app_package" and "app_uid" keys and under
        // Settings.EXTRA_APP_PACKAGE, so a settings screen that reads either form finds it.
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);

        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
