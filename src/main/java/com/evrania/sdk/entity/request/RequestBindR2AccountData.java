/*
 * Request payload for binding an already registered account. It has the same three fields and keys
 * as the new-account bind request: "muid", "mail" and "pwd". Each field is written into the
 * inherited JSON only when R2Checker accepts it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

//绑定一个R2已注册的账户
public class RequestBindR2AccountData extends RequestData
{
    private static final String _R2_UID_ = "muid";
    private String r2Uid;

    private static final String _R2_ACCOUNT_ = "mail";
    private String r2Account;

    private static final String _R2_PWD_ = "pwd";
    private String r2Pwd;

    /**
     * All fields start as "", so with only a context the payload holds the common fields alone.
     */
    public RequestBindR2AccountData( Context ctx )
    {
        super( ctx );

        this.r2Uid = "";
        this.r2Account = "";
        this.r2Pwd = "";
    }

    /**
     * Arguments are stored unchecked; filtering happens in setMyDataIntoJson.
     */
    public RequestBindR2AccountData( Context ctx, String r2Uid, String r2Account, String r2Pwd )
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
     * Called again on every serialization. Keys are overwritten rather than duplicated, but a
     * field rejected on a later call does not remove its earlier key.
     */
    public void setMyDataIntoJson()
    {
        if( null != myJson )
        {
            // Each field is guarded on its own, so any subset of the three keys can be sent.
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

            // Each put sits in its own try, so an error on one key does not stop the remaining
            // keys.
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
