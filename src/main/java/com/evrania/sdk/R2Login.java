/*
 * Sends one login request whose payload holds all five credential fields. An init method fills
 * some of them, and the others stay as they were.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestLoginData;
import com.evrania.sdk.entity.response.ResponseLoginData;

/**
 * Logs in with an account and password, a token, or a third-party id; the init call chooses which.
 */
public class R2Login extends R2BaseRequest<ResponseLoginData> {
    /**
     * The defaults are "", so fields no init call touched go out as empty strings.
     */
    private String r2Account = "";
    private String r2Pwd = "";
    private String token = "";
    private String thirdPartyUid = "";
    private String thirdPartyType = "";

    public R2Login(Context context, R2Callback<ResponseLoginData> callback) {
        super(context, R2RequestURL.LOGIN, callback);
    }

    /**
     * Only the account and password change. Fields from an earlier init call on the same instance
     * are kept and sent too.
     */
    public void initR2AccountLoginData(String r2Account, String r2Pwd) {
        this.r2Account = r2Account;
        this.r2Pwd = r2Pwd;
    }

    /**
     * This sets the token as well as the third-party id and type. initThirdPartyUidLoginData sets
     * only the id and type.
     */
    public void initTokenLoginData(String token, String thirdPartyUid, String thirdPartyType) {
        this.token = token;
        this.thirdPartyUid = thirdPartyUid;
        this.thirdPartyType = thirdPartyType;
    }

    public void initThirdPartyUidLoginData(String thirdPartyUid, String thirdPartyType) {
        this.thirdPartyUid = thirdPartyUid;
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    protected RequestData buildRequestData() {
        // All five fields are always sent together, whichever init method was called.
        return new RequestLoginData(mContext, r2Account, r2Pwd, token, thirdPartyUid, thirdPartyType);
    }

    @Override
    protected ResponseLoginData parseResponse(String response) {
        return new ResponseLoginData(response);
    }
}
