package com.evrania.sdk.common.utils;

import android.content.Context;

import com.evrania.sdk.r2api.ad.R2AdUtils;

/**
 * Resource ids looked up by name in the app's own package, so the SDK code needs no R class. A
 * name that does not exist gives 0.
 */
public class ResourceIdUtil {
    public static int getId(Context context, String name) {
        return R2AdUtils.getId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return R2AdUtils.getStringId(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return R2AdUtils.getLayoutId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return R2AdUtils.getDrawableId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return R2AdUtils.getStyleId(context, name);
    }

    public static int getAttrsId(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    /**
     * A styleable index is no resource, so it is read from the int field of the same name in
     * the generated R$styleable class (the build generates R into com.evrania.sdk). Returns 0 when
     * it cannot be read.
     */
    public static int getStyleableId(Context context, String name) {
        try {
            Class<?> styleable = Class.forName("com.evrania.sdk.R$styleable");
            return styleable.getField(name).getInt(null);
        } catch (Exception e) {
            R2Logger.e("styleable " + name + " not found => " + e);
            return 0;
        }
    }
}
