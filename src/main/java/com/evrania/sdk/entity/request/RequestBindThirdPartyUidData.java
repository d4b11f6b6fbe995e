/*
 * Request payload linking a uid to a third-party user id and type, under the keys "muid", "openid"
 * and "openType". Fields are written into the inherited JSON at serialization time, and only when
 * R2Checker accepts them. The type is only written together with the id.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

//绑定R2账户
public class RequestBindThirdPartyUidData extends RequestData
{
    private static final String _R2_UID_ = "muid";
    private String r2Uid;

    private static final String _THIRD_PARTY_USER_ID_ = "openid";
    private String thirdPartyUserId;

    private static final String _THIRD_PARTY_TYPE_ = "openType";
    private String thirdPartyType;

    /**
     * All three fields start as "", so nothing specific is sent until they are set.
     */
    public RequestBindThirdPartyUidData( Context ctx )
    {
        super( ctx );

        this.r2Uid = "";
        this.thirdPartyUserId = "";
        this.thirdPartyType = "";
    }

    public RequestBindThirdPartyUidData( Context ctx, String r2Uid, String thirdPartyUserId, String thirdPartyType )
    {
        super( ctx );

        this.r2Uid = r2Uid;
        this.thirdPartyUserId = thirdPartyUserId;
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

    public String getThirdPartyUserId()
    {
        return thirdPartyUserId;
    }

    public void setThirdPartyUserId( String thirdPartyUserId )
    {
        this.thirdPartyUserId = thirdPartyUserId;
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
     * Reached through the base class's toString or toBase64EncodedEncryptedData, and re-run on
     * each call; put replaces existing keys.
     */
    public void setMyDataIntoJson()
    {
        if( null != myJson )
        {
            // "muid" is independent of the other two keys.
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

            if( R2Checker.isStringNotNullAndEmpty( thirdPartyUserId ) )
            {
                try
                {
                    myJson.put( _THIRD_PARTY_USER_ID_, thirdPartyUserId );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }

                // Nested inside the id check: a type with an empty id, e.g. openid "" and openType
                // "t", sends neither key.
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
}
