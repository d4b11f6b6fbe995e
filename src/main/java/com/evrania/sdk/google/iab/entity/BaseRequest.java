/*
 * Builds the common signed POST form used by the SDK's billing server calls. buildRequestParams
 * gathers device, app and game fields, and subclasses override it to add their own. getParams
 * signs the result and URL-encodes it. The map is held in requestParamsMap, which stays null until
 * getParams has run, so getRepresentation needs getParams to be called first.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.Context;

import com.evrania.sdk.af.R2AF;
import com.evrania.sdk.aj.R2AJ;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.PreferencesHelper;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.google.iab.utils.MessageDigestHelper;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.network.NetworkRequestData;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequest extends NetworkRequestData {

	/**
	 * Context used by every helper lookup; subclasses also use it to resolve their URLs.
	 */
	public Context ctx;

	private final static String _ADREF = "adref";
	private final static String _LANG = "lang";
	private final static String _BRAND = "brand";
	private final static String _PLATFORM = "platform";
	private final static String _OS = "os";
	private final static String _OSVERSION = "osversion";
	private final static String _DEVICEID = "deviceid";
	private final static String _SDKVERSION = "sdkversion";
	private final static String _APPVERSION = "appversion";
	private final static String _GAMEID = "gameid";
	private final static String _TIMESTAMP = "timestamp";
	private final static String _AF_UNIQUE_DEVICE_ID = "af_uid";
	private final static String _AF_AD_SOURCE_INFO_ = "af_ad_source";
	private final static String _AJ_UNIQUE_DEVICE_ID = "aj_uid";


	/**
	 * The last built and signed parameter map, assigned only by buildSign.
	 */
	private RequestParamsMap requestParamsMap;

	public BaseRequest(Context ctx) {
		this.ctx = ctx;
		requestParamsMap = null;
	}

	/**
	 * Subclasses call this through super and add their own keys to the returned map, so everything
	 * they add is also covered by the sign.
	 */
	protected RequestParamsMap buildRequestParams(){
		RequestParamsMap requestParams = new RequestParamsMap();
		requestParams.put(_DEVICEID, R2IABUtil.getDeviceid(ctx));
		requestParams.put("tz", DeviceUtil.getTimeZoneDisplayName());
		requestParams.put("tzid", DeviceUtil.getTimeZoneID());
		requestParams.put(_GAMEID, MetadataHelper.getGameId(ctx));
		requestParams.put(_PLATFORM, R2IABUtil.getPlatform(ctx));
		requestParams.put(_ADREF, R2IABUtil.getAdref(ctx));
		requestParams.put(_OS, R2IABUtil.getOs());
		requestParams.put(_OSVERSION, R2IABUtil.getOsversion());
		requestParams.put(_SDKVERSION, "v9.5.0");
		requestParams.put(_APPVERSION, R2IABUtil.getAppversion(ctx));
		requestParams.put(_BRAND, R2IABUtil.getBrand());
		requestParams.put(_LANG, R2IABUtil.getLang());
		// The three optional ids below are added only when non-null and non-empty, so a missing
		// value leaves its key out instead of sending an empty field.
		String afUniqueDeviceId=R2AF.getInstance().getAppsFlyerUID(ctx);
		if (afUniqueDeviceId != null && !"".equalsIgnoreCase(afUniqueDeviceId)) {
			requestParams.put(_AF_UNIQUE_DEVICE_ID, afUniqueDeviceId);
		}

		String afAdInfo=PreferencesHelper.getAppsFlyerAdSourceInfo(ctx);
		if (afAdInfo != null && !"".equalsIgnoreCase(afAdInfo)) {
			requestParams.put(_AF_AD_SOURCE_INFO_, afAdInfo);
		}

		String adJustId = R2AJ.getInstance().getAdid();
		if (adJustId != null && !"".equalsIgnoreCase(adJustId)) {
			requestParams.put(_AJ_UNIQUE_DEVICE_ID, adJustId);
		}
		// Unix time in whole seconds as a string: 1234567890123 ms divided by 1000 gives
		// "1234567890".
		requestParams.put(_TIMESTAMP, System.currentTimeMillis() / 1000 + "");
		return requestParams;
	}
	// sign = md5(all parameter values in key order + signing key)
	private void buildSign(){
			// Values are joined with no separator in the map's key iteration order, so the server
			// must use the same order. For values "a" and "b", the hash input is "ab" followed by
			// the signing key. The sign entry is put only after hashing, so it is never part of
			// its own input.
			requestParamsMap = buildRequestParams();
			StringBuffer value = new StringBuffer();
			List<String> keys = new ArrayList<String>(requestParamsMap.keySet());
			for (String key : keys) {
				value.append(requestParamsMap.get(key));
			}
		String sign;
		sign = value.toString();
		sign += "YOUR_SIGN_KEY";
		sign = MessageDigestHelper.MD5_DIGEST_HEX(sign).toLowerCase();
		requestParamsMap.put("sign", sign);
	}
	/**
	 * Rebuilds and re-signs the map on every call, so repeated calls get a fresh timestamp and
	 * sign.
	 */
	@Override
	public String getParams() {
		buildSign();
		return requestParamsMap.getURLEncodeRepresentation();
	}
	@Override
	public String getMethod() {
		return "POST";
	}
	@Override
	public String getRepresentation() {
		return requestParamsMap.toString();
	}
	@Override
	public Context getCtx(){
		return this.ctx;
	}
	@Override
	public int getRequestTimes() {
		return 1;
	}
}
