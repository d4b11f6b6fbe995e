/*
 * Reads and writes string and long values in one private preferences file. Each call reopens that
 * file through the context held by GarriMexContext.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.garrimex.config.GarriMexContext;

/**
 * The plug-in's own preferences file.
 */
public class SpUtil {
    private static final String SP_NAME = "garrimex_sp";
    private static final SpUtil sInstance = new SpUtil();

    public static SpUtil getInstance() {
        return sInstance;
    }

    /**
     * GarriMexContext.init must have run first; until then getContext returns null and this call
     * throws.
     */
    private SharedPreferences prefs() {
        return GarriMexContext.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * getString right after sees the new value.
     */
    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
