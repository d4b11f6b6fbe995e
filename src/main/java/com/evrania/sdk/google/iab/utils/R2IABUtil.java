package com.evrania.sdk.google.iab.utils;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import java.util.Locale;

/**
 * Device and app values sent with every pay request (see BaseRequest.buildRequestParams); the
 * same sources as the SDK's other pay requests (entity.request.pay.PayBaseRequest).
 */
public class R2IABUtil {

    public static String getAdref(Context context) {
        return SharedPreferenceUtil.getAdRef(context);
    }

    public static String getDeviceid(Context context) {
        return DeviceUtil.getDeviceid(context);
    }

    public static String getPlatform(Context context) {
        return MetadataHelper.getOpPlatform(context);
    }

    public static String getOs() {
        return "android";
    }

    public static String getOsversion() {
        return DeviceUtil.getOSVersion();
    }

    public static String getAppversion(Context context) {
        return DeviceUtil.getAppVersionName(context);
    }

    public static String getBrand() {
        return DeviceUtil.getPhoneModel();
    }

    /**
     * The default locale as DeviceUtil.getLocaleLanguage writes it, e.g. "EN_US".
     */
    public static String getLang() {
        Locale locale = Locale.getDefault();
        return (locale.getLanguage() + "_" + locale.getCountry()).toUpperCase(Locale.US);
    }
}
