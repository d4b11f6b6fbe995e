/*
 * Sets up the application process: it starts ByteHook in manual mode with a class loader hook that
 * logs each native library before loading it, then hands the application to UnityPatch. On Android
 * 9 and later, any process other than the main one gets its own WebView data directory.
 */
package com.beldevia.mystcard;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bytedance.android.bytehook.ByteHook;
import com.bytedance.android.bytehook.ILibLoader;
import com.bytedance.shadowhook.ShadowHook;

import r2.labs.unitypatch.UnityPatch;

public class MyApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        // The superclass onCreate runs first so the application is fully initialised before any
        // hooking library touches it.
        super.onCreate();
        int status_code;
        status_code =
                ByteHook.init(
                        new ByteHook.ConfigBuilder()
                                .setLibLoader(
                                        new ILibLoader() {
                                            @Override
                                            public void loadLibrary(final String lib_name) {
                                                Log.d("MyApplication", "loadLibrary:" + lib_name);
                                                System.loadLibrary(lib_name);
                                            }
                                        })
                                .setMode(ByteHook.Mode.MANUAL)
                                .setDebug(false)
                                .setShadowhookMode(ShadowHook.Mode.UNIQUE)
                                .setShadowhookDebug(false)
                                .build());
        // A non-zero status is only logged and startup carries on, so later code cannot assume
        // hooking is active.
        if (status_code != 0) {
            Log.d("tag", "bytehook init FAILED, status_code: " + status_code);
        }

        // Runs after ByteHook.init, so ByteHook setup is already done when UnityPatch starts.
        UnityPatch.Init(this);

        // Each non-main process needs its own WebView data directory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // getProcessName needs API 28, which is why this block sits behind the version check.
            String processName = getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                // WebView refuses to share one data directory between processes, and the suffix
                // must be set before the first WebView in this process is created.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
