package com.evrania.sdk.common.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class R2LoggerHelper {

    private static volatile R2LoggerHelper instance;

    private R2LoggerHelper() {

    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to other
     * threads.
     */
    public static R2LoggerHelper getInstance() {
        if (instance == null) {
            synchronized (R2LoggerHelper.class) {
                if (instance == null) {
                    instance = new R2LoggerHelper();
                }
            }
        }
        return instance;
    }

    private boolean isFirst = true;
    private boolean isDebug = false;

    /**
     * The default is computed once, on the first query unless setEnableLog came first, and is on
     * only when the system locale is zh-CN.
     */
    public boolean isDebugOn() {
        if (isFirst) {
            isFirst = false;
            // 系统语言为简体中文（中国）时默认开启日志
            Locale locale = Resources.getSystem().getConfiguration().locale;
            isDebug = (locale.getLanguage() + "-" + locale.getCountry()).equals("zh-CN");

        }
        return isDebug;
    }

    /**
     * context is not used.
     */
    public boolean isLogging(Context context) {
        return isDebugOn();
    }

    public void setEnableLog(boolean enableLog) {
        this.isFirst = false;
        this.isDebug = enableLog;
    }
}
