/*
 * Wraps a RequestData as a POST network request. The constructor encrypts the payload once and
 * stores it as "data", together with a "flag" derived from that ciphertext, in a RequestParamsMap.
 * getParams later renders that map as a URL-encoded form body.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.FlagUtil;
import com.evrania.sdk.entity.RequestParamsMap;
import com.evrania.sdk.network.NetworkRequestData;

public class AdapterRequest extends NetworkRequestData
{
    private RequestData requestData;

    private volatile String url;

    private volatile int requestTimes;

    private volatile RequestParamsMap requestParamsMap;

    public AdapterRequest( RequestData requestData, String requestUrl, int requestTimes )
    {
        this.requestData = requestData;
        this.url = requestUrl;
        this.requestTimes = requestTimes;

        // The map must exist before initRequestParamsMap writes into it.
        requestParamsMap = new RequestParamsMap();
        initRequestParamsMap();
    }

    private void initRequestParamsMap()
    {
        // With no requestData the map stays empty, and getParams then returns "".
        if( null != requestData )
        {
            // This serializes the subclass fields and encrypts them right now, so changes made to
            // requestData after construction do not reach the request.
            String encryptData = requestData.toBase64EncodedEncryptedData();
            String flag = FlagUtil.generateFlag( encryptData );
            requestParamsMap.put( "data", encryptData );
            requestParamsMap.put( "flag", flag );
        }
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    @Override
    public String getMethod()
    {
        return "POST";
    }

    @Override
    public String getParams()
    {
        String paramString = "";

        if( null != requestParamsMap )
        {
            // Each call rebuilds the body and also refreshes the map's stored signing string.
            paramString = requestParamsMap.getURLEncodeRepresentation();
        }

        return paramString;
    }

    @Override
    public Context getCtx()
    {
        return requestData.mContext;
    }

    @Override
    public int getRequestTimes()
    {
        return requestTimes;
    }

    @Override
    public String getRepresentation()
    {
        if( null != requestParamsMap )
        {
            // TreeMap.toString gives the unencoded form, e.g. "{data=..., flag=...}".
            return requestParamsMap.toString();
        }
        else
        {
            return "";
        }
    }
}
