package com.evrania.sdk.config;

import android.content.Context;

/**
 * URLs of the SDK's own requests (request classes sent through NetworkService). Each is the
 * gateway base URL plus a path; NewNetworkService maps them to the gateway's (apiService, api).
 */
public enum R2RequestURL {
    LOGIN("user/login"),
    REGISTER("user/register"),
    ACCOUNT_BIND("user/bindAccount"),
    THIRD_PARTY_BIND("user/bindOpenId"),
    THIRD_PARTY_UNBIND("user/unbindOpenId"),
    IDS_RELATIONSHIP_QUERY("user/queryOpenId"),
    ROLE_LIST("role/list"),
    GAME_LOGIN("role/login"),
    GAME_CREATE_ROLE("role/create"),
    WEB_LOGIN("user/webLogin"),
    DEVICE_ACTIVATION("device/activate"),
    DEVICE_ADJUST_ACTIVATION("device/adjustActivate");

    private final String path;

    R2RequestURL(String path) {
        this.path = path;
    }

    public String getUrl(Context context) {
        return R2Constants.getURL(context) + path;
    }
}
