/*
 * Request payload that adds the given uid under "muid" to the common fields.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import org.json.JSONException;

public class RequestWebLoginData extends RequestData
{
    private String uid;

    public RequestWebLoginData( Context ctx, String uid )
    {
        super( ctx );

        this.uid = uid;
    }

    @Override
    public void setMyDataIntoJson()
    {
        if( null != myJson )
        {
            try
            {
                // No emptiness check is made: "" is sent as-is, while a null uid makes org.json's
                // put remove the key.
                myJson.put( "muid", uid );
            }
            catch( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }
}
