package com.evrania.sdk.tppay.entity.response;

import org.json.JSONObject;

/**
 * The order the shop placed: {"code":0,"msg":"","data":{"cno":<order number>,"url":<pay page>}}.
 */
public class PlaceOrderResponse extends BaseResponse {
    // Filled by parseData from BaseResponse's constructor, so no initialisers.
    private String cno;
    private String url;

    public PlaceOrderResponse(String responseText) {
        super(responseText);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        cno = dataJSON.optString("cno", "");
        url = dataJSON.optString("url", "");
    }

    public String getCno() {
        return cno;
    }

    public String getUrl() {
        return url;
    }
}
