package com.evrania.sdk.common.utils.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app may already read the user's media.
 */
public class PermissionChecker {

    /**
     * True when any of the read permissions R2PermissionConfig gives for this type is granted: on
     * API 34 access to selected photos alone is enough to read them.
     */
    public static boolean isCheckReadStorage(int mimeType, Context context) {
        for (String permission : R2PermissionConfig.getReadPermissionArray(context, mimeType)) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
