/*
 * Parses a JSON reply with code, msg and data fields while the object is being constructed, and
 * passes the data object to the subclass's parseData. isSuccess accepts a reply only when code is
 * 0, data is present, and a signature recomputed over data's other fields matches data's own
 * "sign" field.
 */
package com.evrania.sdk.invite;

import com.evrania.sdk.common.utils.R2Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合(包括邀请) 平台返回数据
 */
public abstract class ResponseData {
    private static final String _CODE = "code";
    private static final String _MSG = "msg";
    private static final String _DATA = "data";

    private int code;
    private String msg;
    private JSONObject data;
    private String rawResponse;

    protected abstract void parseData(JSONObject dataObj);

    public ResponseData(String rawResponse) {
        this.rawResponse = rawResponse;
        // parseData runs inside the superclass constructor, before the subclass's own field
        // initializers. A subclass field that has an initializer would therefore overwrite
        // whatever parseData stored in it.
        parseResponse(this.rawResponse);
    }

    /**
     * If the text is not valid JSON, the catch leaves code at its default of 0 and data null.
     * isSuccess still returns false because data is null.
     */
    private void parseResponse(String rawResponse) {
        try {
            JSONObject response = new JSONObject(rawResponse);
            // A reply without a code gets -1, which isSuccess treats as failure.
            code = response.optInt(_CODE, -1);
            msg = response.optString(_MSG, "");
            data = response.optJSONObject(_DATA);
            if (data != null) {
                parseData(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String msg() {
        return msg;
    }

    public String rawResponse() {
        return rawResponse;
    }

    public boolean isSuccess() {
        if (code == 0 && data != null) {
            return validSign();
        }
        return false;
    }

    /**
     * Rebuilds the signed payload from every data key except "sign" and lets RequestMap.sign
     * compute the expected value, which must equal the received sign exactly. "time" is re-read
     * with optInt, so a numeric time is signed as its integer text.
     */
    private boolean validSign() {
        String sign = "";
        RequestMap map = new RequestMap();
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                if ("sign".equals(next)) {
                    sign = data.optString("sign", "");
                } else if ("time".equals(next)) {
                    map.put("time", data.optInt("time") + "");
                } else {
                    map.put(next, data.optString(next, ""));
                }
            }
        }
        String expectedSign = map.sign();
        boolean equals = sign.equals(expectedSign);
        if (equals) {
            R2Logger.d("sign success");
        } else {
            R2Logger.d("sign failed");
        }
        return equals;
    }
}
