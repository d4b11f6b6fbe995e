package com.evrania.sdk.config;

import android.content.Context;

/**
 * URLs of the pay requests sent through NetworkService: the gateway base URL plus a path.
 */
public class R2PayRequestURL {

    public static String getPlaceOrderUrl(Context context) {
        return R2Constants.getURL(context) + "pay/placeOrder";
    }

    public static String getSendPayResultUrl(Context context) {
        return R2Constants.getURL(context) + "pay/payResult";
    }

    public static String getOneStoreSendPayResultUrl(Context context) {
        return R2Constants.getURL(context) + "pay/oneStorePayResult";
    }
}
