package com.evrania.sdk.tppay.utils;

/**
 * The shop requests' parameters: the SDK's sorted parameter map (empty values are dropped, values
 * URL-encoded in key order).
 */
public class RequestParamsMap extends com.evrania.sdk.entity.RequestParamsMap {
}
