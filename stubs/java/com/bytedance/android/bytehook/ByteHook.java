// Stand-in for ByteHook (native PLT hooking, device only). init loads the "bytehook" library
// through the given loader like the real one: 0 when it loads, 100 when it cannot; only the
// first call per process counts.
package com.bytedance.android.bytehook;

import com.bytedance.shadowhook.ShadowHook;

public class ByteHook {
    public enum Mode { AUTOMATIC, MANUAL }

    private static Integer initStatus;

    public static synchronized int init(Config config) {
        if (initStatus == null) {
            try {
                if (config.libLoader != null) {
                    config.libLoader.loadLibrary("bytehook");
                } else {
                    System.loadLibrary("bytehook");
                }
                initStatus = 0;
            } catch (Throwable e) {
                initStatus = 100;
            }
        }
        return initStatus;
    }

    public static class Config {
        ILibLoader libLoader;
        Mode mode;
        boolean debug;
        ShadowHook.Mode shadowhookMode;
        boolean shadowhookDebug;
    }

    public static class ConfigBuilder {
        private final Config config = new Config();

        public ConfigBuilder setLibLoader(ILibLoader libLoader) { config.libLoader = libLoader; return this; }
        public ConfigBuilder setMode(Mode mode) { config.mode = mode; return this; }
        public ConfigBuilder setDebug(boolean debug) { config.debug = debug; return this; }
        public ConfigBuilder setShadowhookMode(ShadowHook.Mode mode) { config.shadowhookMode = mode; return this; }
        public ConfigBuilder setShadowhookDebug(boolean debug) { config.shadowhookDebug = debug; return this; }

        public Config build() {
            return config;
        }
    }
}
