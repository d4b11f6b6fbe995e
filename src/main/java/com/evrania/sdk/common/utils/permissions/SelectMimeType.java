package com.evrania.sdk.common.utils.permissions;

/**
 * Media types whose read permissions R2PermissionConfig and PermissionChecker work out.
 */
public class SelectMimeType {

    public static final int TYPE_IMAGE = 1;

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
