package com.evrania.sdk.r2api.ad;

/**
 * Called once when the ad dialog has closed, whatever the reason.
 */
public interface R2AdCallback {
    void onCancel();
}
