/*
 * Fetches the role list of one account through the shared request flow. The uid is set after
 * construction and copied into the payload on each send.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestRoleListData;
import com.evrania.sdk.entity.response.ResponseRoleListData;

/**
 * Fetches the game roles of the account set through setR2Uid.
 */
public class R2GameRoleListRequest extends R2BaseRequest<ResponseRoleListData> {
    /**
     * Defaults to "", so a request sent before setR2Uid carries an empty uid.
     */
    private String r2Uid = "";

    public R2GameRoleListRequest(Context context, R2Callback<ResponseRoleListData> callback) {
        super(context, R2RequestURL.ROLE_LIST, callback);
    }

    public void setR2Uid(String r2Uid) {
        this.r2Uid = r2Uid;
    }

    @Override
    protected RequestData buildRequestData() {
        RequestRoleListData requestData = new RequestRoleListData(mContext);
        // The uid is set on the payload after construction, not passed to its constructor.
        requestData.setR2Uid(r2Uid);
        return requestData;
    }

    @Override
    protected ResponseRoleListData parseResponse(String response) {
        return new ResponseRoleListData(response);
    }
}
