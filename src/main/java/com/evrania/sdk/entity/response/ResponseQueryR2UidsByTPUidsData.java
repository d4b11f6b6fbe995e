/*
 * Looks up uids in a data object whose keys are third-party uids: data {"abc":"42"} maps "abc" to
 * "42", and unknown keys give "".
 */
package com.evrania.sdk.entity.response;

import org.json.JSONObject;

public class ResponseQueryR2UidsByTPUidsData extends ResponseData {
    public ResponseQueryR2UidsByTPUidsData(String originalServerResponseString) {
        super(originalServerResponseString);
    }

    public String getR2UidByThirdPartyUid(String thirdPartyUid) {
        JSONObject dataJsonObject = getData();

        if (dataJsonObject != null) {
            return dataJsonObject.optString(thirdPartyUid, "");
        }
        else {
            return "";
        }
    }

    @Override
    public void parseData(JSONObject jsonObject) {

    }
}
