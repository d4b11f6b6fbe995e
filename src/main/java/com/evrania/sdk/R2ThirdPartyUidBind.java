/*
 * Sends a bind of a third-party id and type to an account through the shared request flow. The
 * three values are fixed at construction and placed in the payload on each send.
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestBindThirdPartyUidData;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;

/**
 * Binds a third-party id of the given type to the account r2Uid.
 */
public class R2ThirdPartyUidBind extends R2BaseRequest<ResponseBindThirdPartyUidData> {
    private String r2Uid;
    private String thirdPartyUid;
    private String thirdPartyType;

    public R2ThirdPartyUidBind(Context context, String r2Uid, String thirdPartyUid, String thirdPartyType,
                               R2Callback<ResponseBindThirdPartyUidData> callback) {
        super(context, R2RequestURL.THIRD_PARTY_BIND, callback);
        this.r2Uid = r2Uid;
        this.thirdPartyUid = thirdPartyUid;
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    protected RequestData buildRequestData() {
        // The payload is built fresh on each send from the three stored values, so a retry repeats
        // the same bind with a new timestamp.
        return new RequestBindThirdPartyUidData(mContext, r2Uid, thirdPartyUid, thirdPartyType);
    }

    @Override
    protected ResponseBindThirdPartyUidData parseResponse(String response) {
        // A reply code other than "0" reaches the caller as onError with that code.
        return new ResponseBindThirdPartyUidData(response);
    }
}
