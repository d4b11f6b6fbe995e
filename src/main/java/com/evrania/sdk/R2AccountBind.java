/*
 * Sends an account-bind request to the ACCOUNT_BIND URL through the shared request flow. The uid,
 * mail address and password are held from construction until each send. The answer becomes a
 * ResponseBindR2AccountData.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindR2AccountData;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseBindR2AccountData;

/**
 * Binds a mail address and password to the account r2Uid.
 */
public class R2AccountBind extends R2BaseRequest<ResponseBindR2AccountData> {
    private String r2Uid;
    private String r2Account;
    private String r2Pwd;

    public R2AccountBind(Context context, String r2Uid, String r2Account, String r2Pwd, R2Callback<ResponseBindR2AccountData> callback) {
        super(context, R2RequestURL.ACCOUNT_BIND, callback);
        this.r2Uid = r2Uid;
        this.r2Account = r2Account;
        this.r2Pwd = r2Pwd;
    }

    @Override
    protected RequestData buildRequestData() {
        // A new payload is built on each send from the three stored values, so resending the same
        // instance repeats them with a fresh timestamp.
        return new RequestBindR2AccountData(mContext, r2Uid, r2Account, r2Pwd);
    }

    @Override
    protected ResponseBindR2AccountData parseResponse(String response) {
        // Any non-empty server text is handed here; success is judged later by the code "0".
        return new ResponseBindR2AccountData(response);
    }
}
