package net.garrimex.common;

import android.content.Context;

import net.garrimex.utils.DeviceUuidFactory;

/**
 * The current GarriMex user and auth token. The anonymous user's id is the device id.
 */
public class UserSession {
    public static String userId = "";
    public static String userToken = "";

    /**
     * Back to the anonymous user, without a token.
     */
    public static void reset(Context context) {
        userId = DeviceUuidFactory.id(context);
        userToken = "";
    }
}
