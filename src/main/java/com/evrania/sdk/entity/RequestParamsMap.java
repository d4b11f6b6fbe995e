/*
 * Keeps request parameters sorted by key and turns them into a form body plus a signature. Pairs
 * with an empty key or value are dropped on insert. getURLEncodeRepresentation walks the entries
 * once and builds two strings: the URL-encoded body it returns, and a raw "key=value&..." string
 * it keeps in stringDataToBeSigned. signMap then MD5-hashes that kept string with an app key
 * appended, so getURLEncodeRepresentation must run first on the current contents.
 */
package com.evrania.sdk.entity;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.MessageDigestHelper;
import com.evrania.sdk.config.R2Constants;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestParamsMap extends TreeMap<String, String>
{
    /**
     * Raw, unencoded join of the sorted pairs with the trailing '&' removed. Only
     * getURLEncodeRepresentation writes it and only signMap reads it.
     */
    private volatile String stringDataToBeSigned;//排序map并join出的字符串, 下一步md5签名所用

    public String put( String key, String value )
    {
        // TextUtils.isEmpty is true for both null and "". A rejected pair is not stored and "" is
        // returned; otherwise the result is TreeMap's previous value or null.
        if( !TextUtils.isEmpty( key ) && !TextUtils.isEmpty( value ) )
        {
            return super.put( key, value );
        }
        else//return "" if key or value is null or ""
        {
            return "";
        }
    }

    public String getURLEncodeRepresentation()
    {
        String URLEncodeRepresentationString = "";//最后结果(urlEncode)
        String signedDataString = "";
        String temporaryString = "";//临时的

        Set< Map.Entry< String, String > > entrySet = this.entrySet();
        try
        {
            StringBuilder csBuilder = new StringBuilder();
            StringBuilder URLEncodeRepresentationBuilder = new StringBuilder();

            // TreeMap iterates in ascending key order, so {flag=b, data=a} yields "data=a&flag=b&"
            // in both builders.
            for( Map.Entry< String, String > entry : entrySet )
            {
                String key = entry.getKey();
                String value = entry.getValue();
                csBuilder.append( key ).append( "=" ).append( value ).append( "&" );

                temporaryString = value;
                // Only values are URL-encoded, as UTF-8; keys are appended unchanged.
                temporaryString = URLEncoder.encode( temporaryString, "utf-8" );
                URLEncodeRepresentationBuilder.append( key ).append( "=" ).append( temporaryString ).append( "&" );
            }

            signedDataString = csBuilder.toString();
            URLEncodeRepresentationString = URLEncodeRepresentationBuilder.toString();
        }
        catch( Exception e )
        {
            // On any failure both results fall back to "", so no partial string is returned or
            // kept for signing.
            e.printStackTrace();
            signedDataString = "";
            URLEncodeRepresentationString = "";
        }

        int stringDataLength = signedDataString.length();
        // Strips the trailing '&'. For an empty map nothing is assigned, and the field keeps
        // whatever it held before.
        if( stringDataLength > 0 )
        {
            stringDataToBeSigned = signedDataString.substring( 0, stringDataLength - 1 );
        }
        int URLEncodeRepresentationLength = URLEncodeRepresentationString.length();
        if( URLEncodeRepresentationLength > 0 )
        {
            URLEncodeRepresentationString = URLEncodeRepresentationString.substring( 0, URLEncodeRepresentationLength - 1 );
        }

        return URLEncodeRepresentationString;
    }

    public String signMap( Context aContext, String appKey )
    {
        // An empty appKey falls back to R2Constants.getAppKey(aContext); aContext is only used on
        // that branch. The hex digest is lower-cased.
        if( !TextUtils.isEmpty( appKey ) )
        {
            return ( MessageDigestHelper.MD5_DIGEST_HEX( stringDataToBeSigned + appKey ) ).toLowerCase();
        }
        else//no appKey param passed, get appKey from meta data
        {
            return ( MessageDigestHelper.MD5_DIGEST_HEX( stringDataToBeSigned + R2Constants.getAppKey( aContext ) ) ).toLowerCase();
        }
    }
}
