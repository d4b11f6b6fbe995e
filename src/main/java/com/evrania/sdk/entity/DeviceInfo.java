package com.evrania.sdk.entity;

import android.content.Context;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device description sent with every request. DeviceUtil caches one instance, so the values
 * are read again on each buildJson: the language, the network and the Google ad id (looked up on
 * a thread at start) can change after it was created.
 */
public class DeviceInfo {
    private final Context mContext;

    public DeviceInfo(Context context) {
        mContext = context.getApplicationContext();
    }

    public JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceid", DeviceUtil.getDeviceid(mContext));
            json.put("model", DeviceUtil.getPhoneModel());
            json.put("osversion", DeviceUtil.getOSVersion());
            json.put("lang", DeviceUtil.getLocaleLanguage(mContext));
            json.put("screen", DeviceUtil.getScreenWidthInPixel(mContext) + "x" + DeviceUtil.getScreenHeightInPixel(mContext));
            json.put("network", DeviceUtil.getActiveNetworkInfo(mContext));
            json.put("gpadid", SharedPreferenceUtil.getGoogleAdId(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
