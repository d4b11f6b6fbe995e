package net.garrimex.config;

import android.content.Context;

/**
 * Holds the application context given at init.
 */
public class GarriMexContext {
    private static final GarriMexContext sInstance = new GarriMexContext();
    private Context context;

    public static GarriMexContext getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * null until init.
     */
    public Context getContext() {
        return context;
    }
}
