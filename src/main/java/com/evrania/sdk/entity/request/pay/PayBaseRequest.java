/*
 * Assembles the shared parameter map for payment-module requests and signs it on demand. The
 * constructor fills device, app and attribution fields. getParams then calls sign, which asks the
 * subclass for its own fields through buildRequestParams, stamps the time, hashes the values with
 * a fixed key and adds the result as sign before URL-encoding the map. Subclass fields are
 * therefore read only when getParams runs, not during construction, so a subclass may assign them
 * after calling super.
 */
package com.evrania.sdk.entity.request.pay;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

/**
 * Pay module base request format.
 * 支付模块请求根类
 */
public abstract class PayBaseRequest extends NetworkRequestData {
    private static final String _GAMEID = "gameid";
    private static final String _PLATFORM = "platform";
    private static final String _SDKVERSION = "sdkversion";
    private static final String _OS = "os";
    private static final String _DEVICEID = "deviceid";
    private static final String _BRAND = "brand";
    private static final String _OSVERSION = "osversion";
    private static final String _APPVERSION = "appversion";
    private static final String _LANG = "lang";
    private static final String _ADREF = "adref";
    private static final String _AF_UNIQUE_DEVICE_ID = "af_uid";
    private static final String _AF_AD_SOURCE_INFO_ = "af_ad_source";
    private static final String _AJ_UNIQUE_DEVICE_ID = "aj_uid";
    private static final String _TIMESTAMP = "timestamp";

    /**
     * Read by subclasses, for example in getUrl, to look up configuration, and returned unchanged
     * by getCtx.
     */
    public Context mContext;

    /**
     * Holds every parameter that is signed and sent. Subclasses add to it only from
     * buildRequestParams, so their values are in place before the digest is taken.
     */
    public RequestParamsMap requestParamsMap;

    public PayBaseRequest(Context context) {
        mContext = context;

        requestParamsMap = new RequestParamsMap();

        requestParamsMap.put(_GAMEID, MetadataHelper.getGameId(mContext));
        requestParamsMap.put(_PLATFORM, MetadataHelper.getOpPlatform(mContext));
        requestParamsMap.put(_SDKVERSION, "v9.5.0");
        requestParamsMap.put(_OS, "android");
        requestParamsMap.put(_DEVICEID, DeviceUtil.getDeviceid(mContext));
        requestParamsMap.put("tz", DeviceUtil.getTimeZoneDisplayName());
        requestParamsMap.put("tzid", DeviceUtil.getTimeZoneID());
        requestParamsMap.put(_BRAND, DeviceUtil.getPhoneModel());
        requestParamsMap.put(_OSVERSION, DeviceUtil.getOSVersion());
        requestParamsMap.put(_APPVERSION, DeviceUtil.getAppVersionName(mContext));
        requestParamsMap.put(_LANG, DeviceUtil.getLocaleLanguage(mContext));

        requestParamsMap.put(_ADREF, SharedPreferenceUtil.getAdRef(mContext));

        // Each of the three optional ids below is added only when it is non-null and non-empty, so
        // an absent id leaves neither key nor value in the signed string.
        String afId = R2AF.getInstance().getAppsFlyerUID(mContext);
        if (afId != null && !"".equalsIgnoreCase(afId)){
            requestParamsMap.put(_AF_UNIQUE_DEVICE_ID, afId);
        }

        String afAdSourceInfo = PreferencesHelper.getAppsFlyerAdSourceInfo(mContext);
        if (afAdSourceInfo != null && !"".equalsIgnoreCase(afAdSourceInfo)) {
            requestParamsMap.put(_AF_AD_SOURCE_INFO_, afAdSourceInfo);
        }

        String adid = R2AJ.getInstance().getAdid();
        if (adid != null && !"".equalsIgnoreCase(adid)){
            requestParamsMap.put(_AJ_UNIQUE_DEVICE_ID, adid);
        }
    }

    /**
     * Build different request body.
     * 构建不同的请求Body数据
     */
    protected abstract void buildRequestParams();

    /**
     * Do request parameters md5 signature.
     * 请求参数签名
     */
    private void sign() {
        buildRequestParams();
        // Seconds since the epoch as a decimal string: 1700000000123 ms / 1000 gives "1700000000".
        // It is written after buildRequestParams, so a subclass value under the same key would be
        // replaced.
        requestParamsMap.put(_TIMESTAMP, System.currentTimeMillis() / 1000l + "");

        StringBuilder valuesBuilder = new StringBuilder();
        // Values are concatenated without keys or separators, in the order keySet yields them, so
        // the digest depends on that iteration order as well as on every value present.
        for (String key : requestParamsMap.keySet()) {
            valuesBuilder.append(requestParamsMap.get(key));
        }

        String signInputParams = valuesBuilder.append("YOUR_SIGN_KEY").toString();

        // The digest is lowercased before it is stored under sign.
        String cryptographicHashCode = MessageDigestHelper.MD5_DIGEST_HEX(signInputParams).toLowerCase();
        requestParamsMap.put("sign", cryptographicHashCode);
    }

    @Override
    public String getParams() {
        // Every call rebuilds the subclass fields and refreshes the timestamp and the sign, so the
        // encoded string reflects the moment of this call.
        sign();
        return requestParamsMap.getURLEncodeRepresentation();
    }

    @Override
    public String getRepresentation() {
        return requestParamsMap.toString();
    }

    @Override
    public Context getCtx() {
        return mContext;
    }
}
