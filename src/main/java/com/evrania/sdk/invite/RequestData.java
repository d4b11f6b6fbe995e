/*
 * Base for outgoing platform requests. It builds a common set of device, game, channel, SDK and
 * time fields, serializes them with RequestMap.toData, and leaves the URL to subclasses.
 * NetworkUtil reads getRequestMethod, getRequestUrl and getRequestParams to send the request as a
 * POST.
 */
package com.evrania.sdk.invite;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

public abstract class RequestData {

    protected Context mContext;

    private static final String _OS_ = "os";
    private static final String _GAME_ID_ = "gameid";
    private static final String _CHANNEL_ID_ = "channel";
    private static final String _DEVICE_INFO_ = "device";
    private static final String _OP_PLATFORM_ = "platform";
    private static final String _SDK_VERSION_ = "sdk_version";
    private static final String _ADREF = "adref";
    private static final String _TIMESTAMP_ = "time";

    public RequestData(Context context) {
        mContext = context;
    }

    /**
     * Subclasses can override this to add fields. It runs again on every getRequestParams call, so
     * each request gets a fresh time value.
     */
    protected RequestMap buildRequestParams() {
        RequestMap map = new RequestMap();
        map.put(_OS_, "android");
        map.put(_GAME_ID_, MetadataHelper.getGameId(mContext));
        map.put(_CHANNEL_ID_, MetadataHelper.getChannelId(mContext));
        map.put(_DEVICE_INFO_, DeviceUtil.getDeviceInfo(mContext).buildJson().toString());
        map.put(_OP_PLATFORM_, MetadataHelper.getOpPlatform(mContext));
        map.put(_SDK_VERSION_, "v9.5.0");
        map.put(_ADREF, SharedPreferenceUtil.getAdRef(mContext));
        // Whole seconds since the epoch as decimal text, truncated: 12,345,678 ms becomes "12345".
        map.put(_TIMESTAMP_, (System.currentTimeMillis() / 1000) + "");
        return map;
    }

    public abstract String getRequestUrl();

    /**
     * NetworkUtil only sends requests whose method is "POST". Any other value makes doRequest
     * return null.
     */
    public String getRequestMethod() {
        return "POST";
    }

    public String getRequestParams() {
        RequestMap map = buildRequestParams();
        return map.toData();
    }
}
