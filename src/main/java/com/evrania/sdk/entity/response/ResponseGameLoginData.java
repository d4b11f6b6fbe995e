package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer of a role login or role creation.
 */
public class ResponseGameLoginData extends ResponseData {
    public ResponseGameLoginData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    @Override
    public void parseData(JSONObject dataJsonObject) {

    }
}
