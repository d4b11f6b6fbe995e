/*
 * Sends an unbind request for one third-party type on an account through the shared request flow.
 * Both values are fixed at construction.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestUnbindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseUnbindThirdPartyUidData;

/**
 * Removes the third-party id of the given type from the account r2Uid.
 */
public class R2ThirdPartyUidUnbind extends R2BaseRequest<ResponseUnbindThirdPartyUidData> {
    private String r2Uid;
    private String thirdPartyType;

    public R2ThirdPartyUidUnbind(Context context, String r2Uid, String thirdPartyType,
                                 R2Callback<ResponseUnbindThirdPartyUidData> callback) {
        super(context, R2RequestURL.THIRD_PARTY_UNBIND, callback);
        this.r2Uid = r2Uid;
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    protected RequestData buildRequestData() {
        // No third-party id is sent, so the type alone picks which binding the request names.
        return new RequestUnbindThirdPartyUidData(mContext, r2Uid, thirdPartyType);
    }

    @Override
    protected ResponseUnbindThirdPartyUidData parseResponse(String response) {
        // Code "0" means success. Any other code reaches onError.
        return new ResponseUnbindThirdPartyUidData(response);
    }
}
