/*
 * Builds the JSON body of a login request from five strings. The constructor stores them, and
 * setMyDataIntoJson, overriding RequestData, copies each value that R2Checker sees as non-empty
 * into the inherited myJson under its wire key. Which login kind the server sees depends only on
 * which fields are filled: a token alone adds just the "token" key.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Login payload: an account and password, a token, or a third-party id with its type. Only the
 * non-empty fields are sent.
 */
public class RequestLoginData extends RequestData
{
    /**
     * The account goes out under the key "mail", while thirdPartyUserId and thirdPartyType go out
     * under "openid" and "openType".
     */
    private static final String _R2_ACCOUNT_ = "mail";
    private String r2Account;

    private static final String _R2_PWD_ = "pwd";
    private String r2Pwd;

    private static final String _TOKEN_ = "token";
    private String token;

    private static final String _THIRD_PARTY_USER_ID_ = "openid";
    private String thirdPartyUserId;

    private static final String _THIRD_PARTY_TYPE_ = "openType";
    private String thirdPartyType;

    public RequestLoginData( Context ctx, String r2Account, String r2Pwd, String token, String thirdPartyUserId, String thirdPartyType )
    {
        super( ctx );

        this.r2Account = r2Account;
        this.r2Pwd = r2Pwd;
        this.token = token;
        this.thirdPartyUserId = thirdPartyUserId;
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    public void setMyDataIntoJson()
    {
        // Nothing is written when the inherited myJson is null.
        if( null != myJson )
        {
            try
            {
                if( R2Checker.isStringNotNullAndEmpty( r2Account ) )
                {
                    myJson.put( _R2_ACCOUNT_, r2Account );
                }
                if( R2Checker.isStringNotNullAndEmpty( r2Pwd ) )
                {
                    myJson.put( _R2_PWD_, r2Pwd );
                }
                if( R2Checker.isStringNotNullAndEmpty( token ) )
                {
                    myJson.put( _TOKEN_, token );
                }
                if( R2Checker.isStringNotNullAndEmpty( thirdPartyUserId ) )
                {
                    myJson.put( _THIRD_PARTY_USER_ID_, thirdPartyUserId );
                }
                if( R2Checker.isStringNotNullAndEmpty( thirdPartyType ) )
                {
                    myJson.put( _THIRD_PARTY_TYPE_, thirdPartyType );
                }
            }
            catch( JSONException e )
            {
                // A failed put is only printed, and the keys already added stay in place.
                e.printStackTrace();
            }
        }
    }
}
