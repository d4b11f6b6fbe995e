/*
 * Sends a registration to the REGISTER URL through the shared request flow. The reply is parsed as
 * a login response, so success gives the same result type as R2Login.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindNewRegisteredAccountData;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Registers a new account with a mail address and password; the answer is a login.
 */
public class R2Register extends R2BaseRequest<ResponseLoginData> {
    private String r2Account;
    private String r2Pwd;

    public R2Register(Context context, String r2Account, String r2Pwd, R2Callback<ResponseLoginData> callback) {
        super(context, R2RequestURL.REGISTER, callback);
        this.r2Account = r2Account;
        this.r2Pwd = r2Pwd;
    }

    @Override
    protected RequestData buildRequestData() {
        // The second payload argument is always passed empty. Only the mail address and password
        // come from this request.
        return new RequestBindNewRegisteredAccountData(mContext, "", r2Account, r2Pwd);
    }

    @Override
    protected ResponseLoginData parseResponse(String response) {
        // This is the same parser as R2Login, so callers can handle registration and login results
        // alike.
        return new ResponseLoginData(response);
    }
}
