/*
 * Turns a language code into a Locale and stores that locale's language and country through
 * SharedPreferenceUtil. Codes it does not list fall back to the device's first system locale.
 */
package com.evrania.sdk.common.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 多语言适配Utils
 */
public class MultiLanguageUtils {

    public static void initLanguage(Application context, String language) {
        // update language
        Locale locale = getLocaleLanguage(language);
        // Only language and country are stored, so the variant of the Thai locale is dropped. For
        // example, "zh_TW" stores "zh" and "TW".
        saveLanguageSetting(context, locale);
    }

    /**
     * 保存语言切换信息
     */
    public static void saveLanguageSetting(Context context, Locale locale){
        SharedPreferenceUtil.setLanguage(context, locale.getLanguage());
        SharedPreferenceUtil.setCountry(context, locale.getCountry());
    }

    /**
     * Get system default display language
     */
    private static Locale getSystemLocal() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    private static Locale getLocaleLanguage(String language) {
        // A switch on a null string throws NullPointerException, so callers must pass a code.
        switch (language) {
            case "en":
                return new Locale("en", "US");
            case "zh_CN":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh_TW":
                return Locale.TRADITIONAL_CHINESE;
            case "ja":
                return Locale.JAPAN;
            case "th":
                return new Locale("th", "TH", "TH");
            case "vi":
                return new Locale("vi", "VN");
            case "ko":
                return Locale.KOREA;
            case "id":
                // The "id" case builds its locale with language "in", so "in" and "ID" are the
                // values stored.
                return new Locale("in", "ID");
            default:
                R2Logger.e("language is not support ==>");
                break;
        }

        // Reached for every unmatched code, such as "fr", after the error is logged.
        return getSystemLocal();
    }
}
