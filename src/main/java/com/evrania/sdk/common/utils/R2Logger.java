/*
 * Thin wrappers over android.util.Log, one per level, that consult R2LoggerHelper.isDebugOn() on
 * every call. Each level has a tagged form and an untagged form that uses the tag "r2_sdk". The
 * on/off state comes from R2LoggerHelper's locale default unless setEnableLog sets it.
 */
package com.evrania.sdk.common.utils;

import android.util.Log;

/**
 * 封装原始的Log方法，仅在 {@link R2LoggerHelper} 的日志开关打开时输出。
 */
public class R2Logger {

    public static void v(String tag, String content) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.v(tag, content);
        }
    }

    /**
     * 将Tag直接调整为r2_sdk
     */
    public static void v(String content) {
        v("r2_sdk", content);
    }

    public static void d(String tag, String content) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.d(tag, content);
        }
    }

    public static void d(String content) {
        d("r2_sdk", content);
    }

    public static void i(String tag, String content) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.i(tag, content);
        }
    }

    public static void i(String content) {
        i("r2_sdk", content);
    }

    public static void w(String tag, String content) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.w(tag, content);
        }
    }

    public static void w(String content) {
        w("r2_sdk", content);
    }

    public static void e(String tag, String content) {
        if (R2LoggerHelper.getInstance().isDebugOn()) {
            Log.e(tag, content);
        }
    }

    public static void e(String content) {
        e("r2_sdk", content);
    }

    public static void setEnableLog(boolean enableLog) {
        // Calling this before the first log call means the locale-based default is never computed.
        // Calling it later replaces whatever default was chosen.
        R2LoggerHelper.getInstance().setEnableLog(enableLog);
    }

}
