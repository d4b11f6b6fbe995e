/*
 * Request payload that adds a uid ("muid") and a third-party type ("openType") for an unbind. Each
 * is written independently when R2Checker accepts it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

//解绑r2-z与第三方的关系
public class RequestUnbindThirdPartyUidData extends RequestData
{
    private static final String _R2_UID_ = "muid";
    private String r2Uid;

    private static final String _THIRD_PARTY_TYPE_ = "openType";
    private String thirdPartyType;

    /**
     * Both start as "", so nothing extra is sent until they are set.
     */
    public RequestUnbindThirdPartyUidData( Context ctx )
    {
        super( ctx );

        this.r2Uid = "";
        this.thirdPartyType = "";
    }

    public RequestUnbindThirdPartyUidData( Context ctx, String r2Uid, String thirdPartyType )
    {
        super( ctx );

        this.r2Uid = r2Uid;
        this.thirdPartyType = thirdPartyType;
    }

    public String getR2Uid()
    {
        return r2Uid;
    }

    public void setR2Uid( String r2Uid )
    {
        this.r2Uid = r2Uid;
    }

    public String getThirdPartyType()
    {
        return thirdPartyType;
    }

    public void setThirdPartyType( String thirdPartyType )
    {
        this.thirdPartyType = thirdPartyType;
    }

    /**
     * Unlike the bind request, the type here does not depend on any other field, so it can be sent
     * alone.
     */
    public void setMyDataIntoJson()
    {
        if( null != myJson )
        {
            // Each key has its own try, so an error on "muid" still lets "openType" be written.
            if( R2Checker.isStringNotNullAndEmpty( r2Uid ) )
            {
                try
                {
                    myJson.put( _R2_UID_, r2Uid );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }

            if( R2Checker.isStringNotNullAndEmpty( thirdPartyType ) )
            {
                try
                {
                    myJson.put( _THIRD_PARTY_TYPE_, thirdPartyType );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
