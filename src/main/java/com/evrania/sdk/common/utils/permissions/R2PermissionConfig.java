package com.evrania.sdk.common.utils.permissions;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * The permissions that let the app read the user's media, by platform level and target SDK.
 */
public class R2PermissionConfig {

    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    public static final String READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";

    /**
     * Images are the only type the SDK reads (SelectMimeType.ofImage()). From API 34 with a target
     * of 34 or more the user may grant access to selected photos only, so both the partial and the
     * full permission are asked; from API 33 with a target of 33 or more the image permission
     * replaces READ_EXTERNAL_STORAGE, which older levels and targets keep.
     */
    public static String[] getReadPermissionArray(Context context, int mimeType) {
        int targetSdk = context.getApplicationInfo().targetSdkVersion;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && targetSdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{READ_MEDIA_VISUAL_USER_SELECTED, READ_MEDIA_IMAGES};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && targetSdk >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
