package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.DeviceUtil;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device id GarriMex knows this install by.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "garrimex_device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Made on first call from the Android id (a random UUID when there is none) and kept in the
     * preferences, so it stays the same for the install.
     */
    public static synchronized String id(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            String androidId = DeviceUtil.getAndroidId(context);
            id = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        return id;
    }
}
