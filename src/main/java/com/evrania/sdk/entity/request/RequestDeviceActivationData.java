/*
 * Request payload that adds an optional device id under "deviceid" to the common fields.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;

public class RequestDeviceActivationData extends RequestData
{
    private static final String _DEVICE_ID_ = "deviceid";
    private String deviceId;

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId( String deviceId )
    {
        this.deviceId = deviceId;
    }

    /**
     * deviceId stays null here; since TextUtils.isEmpty treats null as empty, no "deviceid" key is
     * written until it is set.
     */
    public RequestDeviceActivationData( Context ctx )
    {
        super( ctx );
    }

    public RequestDeviceActivationData( Context ctx, String deviceId )
    {
        super( ctx );

        this.setDeviceId( deviceId );
    }

    @Override
    public void setMyDataIntoJson()
    {
        // Runs on every serialization; a value set later overwrites the earlier key.
        if( null != myJson )
        {
            try
            {
                if( !TextUtils.isEmpty( deviceId ) )
                {
                    myJson.put( _DEVICE_ID_, deviceId );
                }
            }
            catch( JSONException e )
            {
                e.printStackTrace();
            }
        }
    }
}
