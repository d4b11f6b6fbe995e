package com.evrania.sdk.facebook.util;

import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * builds FbGraphResponse wrappers and reads the paged "data" of Graph responses
 */
public class FbGraphResponseUtil {

    public static FbGraphResponse getFbGraphResponse(GraphResponse graphResponse) {
        return new FbGraphResponse(graphResponse);
    }

    public static FbGraphResponse getFbGraphResponse(List<GraphResponse> graphResponses) {
        return new FbGraphResponse(graphResponses);
    }

    /**
     * The objects of each page's "data" array, page after page, in order. Pages or items that are
     * not JSON objects are skipped; the result is never null.
     */
    public static List<JSONObject> getDataFromValidJSONResponses(List<JSONObject> responseJSONs) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject page : responseJSONs) {
            JSONArray data = page.optJSONArray("data");
            if (data == null) {
                continue;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
