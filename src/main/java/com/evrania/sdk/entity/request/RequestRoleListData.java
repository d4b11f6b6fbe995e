/*
 * Request payload that adds a uid under "userid" (not "muid" as in the other requests) when
 * R2Checker accepts it.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

public class RequestRoleListData extends RequestData
{
    private static final String _R2_UID_ = "userid";
    private String r2Uid;

    /**
     * Starts as "", so the uid must be set before serialization or the key is absent.
     */
    public RequestRoleListData( Context ctx )
    {
        super( ctx );

        this.r2Uid = "";
    }

    public String getR2Uid()
    {
        return r2Uid;
    }

    public void setR2Uid( String r2Uid )
    {
        this.r2Uid = r2Uid;
    }

    @Override
    public void setMyDataIntoJson()
    {
        // Both conditions gate a single put, so a rejected uid sends only the common fields.
        if( null != myJson && R2Checker.isStringNotNullAndEmpty( r2Uid ) )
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
    }
}
