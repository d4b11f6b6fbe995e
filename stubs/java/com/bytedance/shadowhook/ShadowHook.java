// Stand-in for ShadowHook: only its mode is named by the app.
package com.bytedance.shadowhook;

public class ShadowHook {
    public enum Mode { SHARED, UNIQUE }
}
