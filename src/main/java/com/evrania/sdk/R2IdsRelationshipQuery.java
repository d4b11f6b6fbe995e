/*
 * Looks up an account by third-party id and type through the shared request flow. A 306 answer is
 * not code "0", so executeAsync reports it through onError with code "306".
 */
package com.evrania.sdk;

import android.content.Context;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.request.RequestData;
import com.evrania.sdk.entity.request.RequestQueryIdsRelationshipData;
import com.evrania.sdk.entity.response.ResponseQueryIdsRelationshipData;

/**
 * Looks up the account bound to a third-party id; the server answers 306 when there is none.
 */
public class R2IdsRelationshipQuery extends R2BaseRequest<ResponseQueryIdsRelationshipData> {
    private String thirdPartyUid;
    private String thirdPartyType;

    public R2IdsRelationshipQuery(Context context, String thirdPartyUid, String thirdPartyType,
                                  R2Callback<ResponseQueryIdsRelationshipData> callback) {
        super(context, R2RequestURL.IDS_RELATIONSHIP_QUERY, callback);
        this.thirdPartyUid = thirdPartyUid;
        this.thirdPartyType = thirdPartyType;
    }

    @Override
    protected RequestData buildRequestData() {
        // The second payload argument is always passed as an empty string. Only the stored
        // third-party id and type come from this request.
        return new RequestQueryIdsRelationshipData(mContext, "", thirdPartyUid, thirdPartyType);
    }

    @Override
    protected ResponseQueryIdsRelationshipData parseResponse(String response) {
        // The response type carries the lookup result when the code is "0".
        return new ResponseQueryIdsRelationshipData(response);
    }
}
