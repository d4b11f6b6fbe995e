package net.garrimex.utils;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;

public class AppInfoUtil {

    /**
     * The app's version name; "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        return DeviceUtil.getAppVersionName(context);
    }
}
