package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.r2api.ad.R2AdUtils;

public class DimensionUtil {
    /**
     * dip to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, int dipValue) {
        return R2AdUtils.dip2px(context, dipValue);
    }

    /**
     * The width of the app's display area in pixels.
     */
    public static int getScreenWidth(Context context) {
        return R2AdUtils.getScreenWidth(context);
    }
}
