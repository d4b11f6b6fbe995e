/*
 * Request payload for binding a newly registered account. It carries a uid, an account and a
 * password under the keys "muid", "mail" and "pwd". Each one is added to the base class's shared
 * JSON only when R2Checker accepts it, and this happens at serialization time through
 * setMyDataIntoJson.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

//绑定一个新的R2已注册的账户
public class RequestBindNewRegisteredAccountData extends RequestData
{
    private static final String _R2_UID_ = "muid";
    private String r2Uid;

    private static final String _R2_ACCOUNT_ = "mail";
    private String r2Account;

    private static final String _R2_PWD_ = "pwd";
    private String r2Pwd;

    /**
     * Starts with all three values as "", so no extra key is written until the setters supply
     * values.
     */
    public RequestBindNewRegisteredAccountData( Context ctx )
    {
        super( ctx );

        this.r2Uid = "";
        this.r2Account = "";
        this.r2Pwd = "";
    }

    public RequestBindNewRegisteredAccountData( Context ctx, String r2Uid, String r2Account, String r2Pwd )
    {
        super( ctx );

        this.r2Uid = r2Uid;
        this.r2Account = r2Account;
        this.r2Pwd = r2Pwd;
    }

    public String getR2Uid()
    {
        return r2Uid;
    }

    public void setR2Uid( String r2Uid )
    {
        this.r2Uid = r2Uid;
    }

    public String getR2RegisterAccount()
    {
        return r2Account;
    }

    public void setR2RegisterAccount( String r2Account )
    {
        this.r2Account = r2Account;
    }

    public String getR2RegisterPwd()
    {
        return r2Pwd;
    }

    public void setR2RegisterPwd( String r2Pwd )
    {
        this.r2Pwd = r2Pwd;
    }

    /**
     * The base class runs this on every toString or toBase64EncodedEncryptedData call. put
     * overwrites by key, so repeated calls add no duplicates. A value rejected on a later call
     * leaves its earlier key in myJson.
     */
    public void setMyDataIntoJson()
    {
        if( null != myJson )
        {
            // A rejected uid leaves "muid" out of the payload. Each put has its own try, so one
            // failure does not skip the fields after it.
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

            // The account goes under "mail", the key also used by the reset-password request.
            if( R2Checker.isStringNotNullAndEmpty( r2Account ) )
            {
                try
                {
                    myJson.put( _R2_ACCOUNT_, r2Account );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }

            // The password is added as-is; the payload is only encrypted later, by the base class.
            if( R2Checker.isStringNotNullAndEmpty( r2Pwd ) )
            {
                try
                {
                    myJson.put( _R2_PWD_, r2Pwd );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
