package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer of a web login token request.
 */
public class ResponseWebLoginData extends ResponseData {
    public ResponseWebLoginData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    @Override
    public void parseData(JSONObject dataJsonObject) {

    }
}
