package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer of an RTApiRequest: code, message and data, read through ResponseData; top-level keys such as "cno" or "url" through getRespValueByKey.
 */
public class ResponseBaseData extends ResponseData {
    public ResponseBaseData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    @Override
    public void parseData(JSONObject dataJsonObject) {

    }
}
