package com.evrania.sdk.tppay.entity.request;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.tppay.utils.RequestParamsMap;

import java.util.regex.Matcher;

/**
 * A shop request: the pay module's base fields (device, game, time, md5 sign) from the Google pay
 * requests, plus each request's own fields, POSTed as a form by tppay.utils.NetworkUtil.
 */
public abstract class BaseRequest extends com.evrania.sdk.google.iab.entity.BaseRequest {

    public BaseRequest(Context context) {
        super(context);
    }

    public abstract String getRequestUrl();

    public String getRequestMethod() {
        return "POST";
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = new RequestParamsMap();
        requestParamsMap.putAll(super.buildRequestParams());
        return requestParamsMap;
    }

    @Override
    public String getUrl() {
        return getRequestUrl();
    }

    /**
     * The shop server is a setting: the meta-data R2_SHOP_SERVER_URL (e.g. "http://127.0.0.1:8080")
     * takes the place of the written URL's scheme and host; without it the written URL is used.
     */
    protected String getShopUrl(String writtenUrl) {
        String shopServerUrl = MetadataHelper.getMetadataAsStringByName(ctx, "R2_SHOP_SERVER_URL");
        if (TextUtils.isEmpty(shopServerUrl)) {
            return writtenUrl;
        }
        return writtenUrl.replaceFirst("^https?://[^/]+/?", Matcher.quoteReplacement(shopServerUrl.replaceAll("/+$", "") + "/"));
    }
}
