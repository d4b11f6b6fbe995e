/*
 * Request payload that queries links by either a uid ("muid") or a third-party id and type pair
 * ("openid", "openType"). setMyDataIntoJson picks exactly one of these forms, giving the uid
 * priority. If neither form is complete, only the common base fields are sent.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

//查询r2-z与第三方三个字段的关系
public class RequestQueryIdsRelationshipData extends RequestData
{
    private static final String _R2_UID_ = "muid";
    private String r2Uid;

    private static final String _THIRD_PARTY_USER_ID_ = "openid";
    private String thirdPartyUserId;

    private static final String _THIRD_PARTY_TYPE_ = "openType";
    private String thirdPartyType;

    /**
     * All three start as "", so without setters neither lookup form is sent.
     */
    public RequestQueryIdsRelationshipData( Context ctx )
    {
        super( ctx );

        this.r2Uid = "";
        this.thirdPartyUserId = "";
        this.thirdPartyType = "";
    }

    public RequestQueryIdsRelationshipData( Context ctx, String r2Uid, String thirdPartyUserId, String thirdPartyType )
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

    @Override
    public void setMyDataIntoJson()
    {
        if( null != myJson )
        {
            try
            {
                // The uid wins outright: r2Uid "u1" with openid "o" and openType "t" sends only
                // "muid".
                if( !TextUtils.isEmpty( r2Uid ) )//either r2Uid exists or thirdPartyUserId and thirdPartyType exist.
                {
                    myJson.put( _R2_UID_, r2Uid );
                }
                else if( !TextUtils.isEmpty( thirdPartyUserId ) && !TextUtils.isEmpty( thirdPartyType ) )
                {
                    myJson.put( _THIRD_PARTY_USER_ID_, thirdPartyUserId );
                    myJson.put( _THIRD_PARTY_TYPE_, thirdPartyType );
                }
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
        }
    }
}
