package com.evrania.sdk.tppay.utils;

import com.evrania.sdk.network.NetworkService;
import com.evrania.sdk.tppay.entity.request.BaseRequest;

/**
 * Sends shop requests; blocking, so it runs on a worker thread.
 */
public class NetworkUtil {

    /**
     * POSTs the request's signed form to its URL. Returns the body, "" when the request fails, or
     * null for a method other than POST.
     */
    public static String doRequest(BaseRequest request) {
        if (!"POST".equals(request.getRequestMethod())) {
            return null;
        }
        LogUtil.d("doRequest() => " + request.getRequestUrl());
        return NetworkService.sendNewPostRequest(request.getRequestUrl(), request.getParams());
    }
}
