package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer of binding a member (mail and password) account to an account.
 */
public class ResponseBindR2AccountData extends ResponseData {
    public ResponseBindR2AccountData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    @Override
    public void parseData(JSONObject dataJsonObject) {

    }
}
