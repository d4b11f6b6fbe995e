// Stand-in for the Facebook SDK's GraphResponse: a JSON body or an error; the next page request is
// built from the body's "paging.next".
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * The next-page request keeps only the path and query of paging.next, always uses GET with the
 * first request's token, and is null without a body or next link.
 */
public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final GraphRequest request;
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject jsonObject, FacebookRequestError error) {
        this.request = request;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        JSONObject paging = jsonObject == null ? null : jsonObject.optJSONObject("paging");
        String next = paging == null ? "" : paging.optString("next");
        if (next.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(next);
        Bundle parameters = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            parameters.putString(name, uri.getQueryParameter(name));
        }
        return new GraphRequest(request.getAccessToken(), uri.getPath(), parameters, HttpMethod.GET);
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : "body: " + jsonObject) + "}";
    }
}
