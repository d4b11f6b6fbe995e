package com.evrania.sdk.google.iab.utils;

import android.content.Context;

/**
 * Reads the Google advertising id from Google Play services. It may block, so it runs on a worker
 * thread.
 */
public class AdvertisingIdClient {

    public static String getGoogleAdId(Context context) {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
