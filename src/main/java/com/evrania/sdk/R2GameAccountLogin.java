/*
 * Sends a role login or creation for one account through the shared request flow. The uid and role
 * fields are set by separate calls and read only when the payload is built at send time.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestGameLoginData;
import com.evrania.sdk.entity.response.ResponseGameLoginData;

/**
 * Reports a role login of the account set through setR2Uid; setRequestUrl chooses role login or
 * role creation.
 */
public class R2GameAccountLogin extends R2BaseRequest<ResponseGameLoginData> {
    /**
     * Every field starts as "", so a value that is never set is sent as an empty string rather
     * than null.
     */
    private String r2Uid = "";
    private String roleId = "";
    private String roleName = "";
    private String level = "";
    private String serverId = "";
    private String ext = "";

    public R2GameAccountLogin(Context context, R2Callback<ResponseGameLoginData> callback) {
        super(context, R2RequestURL.GAME_LOGIN, callback);
    }

    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
    }

    /**
     * Call this before executing. Values passed here replace all five role fields, including with
     * null.
     */
    public void initGameLoginData(String roleId, String roleName, String level, String serverId, String ext) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.serverId = serverId;
        this.ext = ext;
    }

    @Override
    protected RequestData buildRequestData() {
        // The fields are read at send time, so changes made after executeAsync starts may or may
        // not be included.
        return new RequestGameLoginData(mContext, r2Uid, roleId, roleName, level, serverId, ext);
    }

    @Override
    protected ResponseGameLoginData parseResponse(String response) {
        return new ResponseGameLoginData(response);
    }
}
