/*
 * Parses a JSON response text into a numeric code, a message and an optional data object, handing
 * that object to the subclass's parseData during construction. When the text is not valid JSON,
 * the error is printed and the defaults stay: code -1, message "Unknown Error", no data.
 */
package com.evrania.sdk.tppay.entity.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    private static final String _CODE = "code";
    private static final String _MSG = "msg";
    private static final String _DATA = "data";

    private int code = -1;
    private String msg = "Unknown Error";
    private JSONObject dataJSON;

    //region Constructors

    public BaseResponse(String responseText) {
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            code = jsonObject.optInt(_CODE, -1);
            msg = jsonObject.optString(_MSG, "Unknown Error");
            dataJSON = jsonObject.optJSONObject(_DATA);

            // parseData runs only when "data" is a JSON object, and it runs inside this
            // constructor, before a subclass's own field initializers and constructor body.
            if(dataJSON != null) {
                parseData(dataJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region Abstract Methods

    protected abstract void parseData(JSONObject dataJSON);

    //endregion

    //region Getters

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return dataJSON;
    }

    //endregion
}
