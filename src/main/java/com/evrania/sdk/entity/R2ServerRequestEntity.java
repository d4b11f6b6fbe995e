package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.config.R2Constants;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the gateway: apiService and api name the call, the common device fields and the
 * post fields travel with it, and the whole form is signed with the app key.
 */
public class R2ServerRequestEntity {
    private Context mContext;
    private String apiService;
    private String api;
    private String appId;
    private String appKey;
    private String token;
    private final LinkedHashMap<String, String> postData = new LinkedHashMap<>();

    public R2ServerRequestEntity(Context context, String apiService, String api) {
        this(context, apiService, api, null, null);
    }

    /**
     * An empty appId or appKey falls back to R2Constants.getAppid / getAppKey.
     */
    public R2ServerRequestEntity(Context context, String apiService, String api, String appId, String appKey) {
        this.mContext = context;
        this.apiService = apiService;
        this.api = api;
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Null or empty keys and values are dropped.
     */
    public void addPostData(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            postData.put(key, value);
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * "k=v&...&sign=..." in key order, values URL-encoded. The common fields come first and a post
     * field of the same name replaces them; apiService, api, appId and a set token always win.
     * Each call takes a new timestamp and sign.
     */
    public String toRequestPostParameters() {
        RequestParamsMap map = new RequestParamsMap();
        map.put("gameid", MetadataHelper.getGameId(mContext));
        map.put("channel", MetadataHelper.getChannelId(mContext));
        map.put("platform", MetadataHelper.getOpPlatform(mContext));
        map.put("os", "android");
        map.put("sdk_version", "v9.5.0");
        map.put("deviceid", DeviceUtil.getDeviceid(mContext));
        map.put("device", DeviceUtil.getDeviceInfo(mContext).buildJson().toString());
        map.put("lang", DeviceUtil.getLocaleLanguage(mContext));
        map.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            map.put(entry.getKey(), entry.getValue());
        }
        map.put("apiService", apiService);
        map.put("api", api);
        map.put("appId", TextUtils.isEmpty(appId) ? R2Constants.getAppid(mContext) : appId);
        map.put("token", token);
        String params = map.getURLEncodeRepresentation();
        return params + "&sign=" + map.signMap(mContext, appKey);
    }
}
