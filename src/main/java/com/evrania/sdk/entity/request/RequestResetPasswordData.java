/*
 * Request payload that adds the email for a password reset under "mail", only when R2Checker
 * accepts it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestResetPasswordData extends RequestData
{
    private static final String _EMAIL_ = "mail";
    private String activatedEmail;

    /**
     * The email starts as "", so it must be set before serialization or no "mail" key is sent.
     */
    public RequestResetPasswordData( Context ctx )
    {
        super( ctx );
        activatedEmail = "";
    }

    public String getActivatedEmail()
    {
        return activatedEmail;
    }

    public void setActivatedEmail( String activatedEmail )
    {
        this.activatedEmail = activatedEmail;
    }

    @Override
    public void setMyDataIntoJson()
    {
        if( null != myJson )
        {
            // Checked on each serialization, so the current value at send time is what counts.
            if( R2Checker.isStringNotNullAndEmpty( this.activatedEmail ) )
            {
                try
                {
                    myJson.put( _EMAIL_, this.activatedEmail );
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
