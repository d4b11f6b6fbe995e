/*
 * Builds the JSON body of a role login or role creation from six strings handed in at
 * construction. The constructor only stores them; setMyDataIntoJson, overriding RequestData,
 * writes each one that R2Checker finds non-empty into the inherited myJson under its wire key. An
 * unset field is therefore absent from the JSON rather than sent as an empty value.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Checker;

import org.json.JSONException;

/**
 * Role login / role creation payload. Only the non-empty fields are sent.
 */
public class RequestGameLoginData extends RequestData
{
    /**
     * r2Uid goes out under the key "muid"; each constant below names the key its field is sent
     * under.
     */
    private static final String _R2_UID_ = "muid";
    private String r2Uid;

    private static final String _ROLE_ID_ = "roleid";
    private String roleId;

    private static final String _ROLE_NAME_ = "rolename";
    private String roleName;

    private static final String _LEVEL_ = "level";
    private String level;

    private static final String _SERVER_ID_ = "serverid";
    private String serverId;

    private static final String _EXT_ = "ext";
    private String ext;

    public RequestGameLoginData( Context ctx, String r2Uid, String roleId, String roleName, String level, String serverId, String ext )
    {
        super( ctx );

        this.r2Uid = r2Uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.serverId = serverId;
        this.ext = ext;
    }

    @Override
    public void setMyDataIntoJson()
    {
        // myJson is inherited from RequestData; when it is null, nothing is written and no error
        // is raised.
        if( null != myJson )
        {
            try
            {
                // Each field is checked on its own, so for example roleName "" with level "5"
                // yields a level key but no rolename key.
                if( R2Checker.isStringNotNullAndEmpty( r2Uid ) )
                {
                    myJson.put( _R2_UID_, r2Uid );
                }
                if( R2Checker.isStringNotNullAndEmpty( roleId ) )
                {
                    myJson.put( _ROLE_ID_, roleId );
                }
                if( R2Checker.isStringNotNullAndEmpty( roleName ) )
                {
                    myJson.put( _ROLE_NAME_, roleName );
                }
                if( R2Checker.isStringNotNullAndEmpty( level ) )
                {
                    myJson.put( _LEVEL_, level );
                }
                if( R2Checker.isStringNotNullAndEmpty( serverId ) )
                {
                    myJson.put( _SERVER_ID_, serverId );
                }
                if( R2Checker.isStringNotNullAndEmpty( ext ) )
                {
                    myJson.put( _EXT_, ext );
                }
            }
            catch( JSONException e )
            {
                // A JSONException is only printed, and the keys put before it stay in myJson.
                e.printStackTrace();
            }
        }
    }
}
