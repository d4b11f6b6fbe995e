/*
 * Asks for a web login token for one uid through the shared request flow. The uid is fixed at
 * construction.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestWebLoginData;
import com.evrania.sdk.entity.response.ResponseWebLoginData;

/**
 * Asks the server for a web login token of the account uid.
 */
public class R2WebLogin extends R2BaseRequest<ResponseWebLoginData> {
    private String uid;

    public R2WebLogin(Context context, String uid, R2Callback<ResponseWebLoginData> callback) {
        super(context, R2RequestURL.WEB_LOGIN, callback);
        this.uid = uid;
    }

    @Override
    protected RequestData buildRequestData() {
        // The stored uid goes into a payload rebuilt on each send.
        return new RequestWebLoginData(mContext, uid);
    }

    @Override
    protected ResponseWebLoginData parseResponse(String response) {
        return new ResponseWebLoginData(response);
    }
}
