/*
 * Holds the fields of the ad-info JSON reply; initWithJsonString parses a string, and parseJson
 * copies status and message from the top level and pic, url, width and height from the nested data
 * object.
 */
package com.evrania.sdk.r2api.ad;

import org.json.JSONObject;

public class R2AdResponse{

    public String message = "";
    public String imageUrl = null;
    public String imageLinkUrl = null;
    public int width = 0;
    public int height = 0;
    /**
     * Integer.MIN_VALUE marks a missing or unparsed status, which the dialog never treats as 1.
     */
    public int status = Integer.MIN_VALUE;

    public void initWithJsonString(String jsonString){
        if(jsonString == null || "".equals(jsonString) ){
            return ;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            parseJson(json);
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    public void parseJson(JSONObject json) {
        if(json  == null ) {
            return;
        }
        try{
            status = json.optInt("status",Integer.MIN_VALUE);
            message = json.optString("message","");
            JSONObject jData = json.optJSONObject("data");
            // Without data, imageUrl stays null and the sizes stay 0. With data, a missing pic
            // gives an empty string and missing sizes give Integer.MIN_VALUE, and the dialog
            // cancels in both cases.
            if(jData == null ){
                return;
            }
            imageUrl = jData.optString("pic","");
            imageLinkUrl = jData.optString("url","");
            width = jData.optInt("width",Integer.MIN_VALUE);
            height = jData.optInt("height",Integer.MIN_VALUE);
            return ;
        }catch(Exception e ){
            e.printStackTrace();
        }
    }

}
