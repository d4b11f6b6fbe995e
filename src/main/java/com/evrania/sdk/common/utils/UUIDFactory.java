package com.evrania.sdk.common.utils;

import java.util.UUID;

public class UUIDFactory {
    /**
     * A new random (version 4) UUID in its 36-character text form.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }
}
