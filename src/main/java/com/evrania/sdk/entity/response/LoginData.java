package com.evrania.sdk.entity.response;

import org.json.JSONObject;

/**
 * A login-related object nested in a login answer's data (under "token" or "openid").
 */
public class LoginData {
    private JSONObject loginJsonObject = new JSONObject();

    public LoginData() {
    }

    public void parseData(JSONObject jsonObject) {
        loginJsonObject = jsonObject;
    }
}
