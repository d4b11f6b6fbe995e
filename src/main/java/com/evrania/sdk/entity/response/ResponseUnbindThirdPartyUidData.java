package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer of unbinding a third-party account from an account.
 */
public class ResponseUnbindThirdPartyUidData extends ResponseData {
    public ResponseUnbindThirdPartyUidData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    @Override
    public void parseData(JSONObject dataJsonObject) {

    }
}
