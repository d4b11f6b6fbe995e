package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * The answer of a role list request.
 */
public class ResponseRoleListData extends ResponseData {
    public ResponseRoleListData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    @Override
    public void parseData(JSONObject dataJsonObject) {

    }
}
