package com.evrania.sdk.common.utils;

import android.content.Context;

public class SizeUtil {
    /**
     * dip to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
