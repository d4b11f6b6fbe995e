/*
 * Runs Facebook Graph API requests with whatever access token is current at call time, each one
 * through executeAndWait, so every call blocks the calling thread until Facebook answers.
 * Single-resource calls go through requestSinglePage and return one GraphResponse. List endpoints
 * go through requestAllPages, which follows the NEXT paging link until none is left and returns
 * one response per page, in page order. Graph errors are not inspected here; they stay inside the
 * returned responses.
 */
package com.evrania.sdk.facebook.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * synchronous Facebook Graph API requests
 */
public class FbGraphRequestUtil {

	/**
	 * The extended /me response is returned only when it has no request error, has a JSON body and
	 * that body has a non-empty id. Any other outcome, including a null response, falls through to
	 * requestProfile, which sends a second blocking request asking only for id and name.
	 */
	private static GraphResponse requestProfileV2(Context context) {
		FbLogger.d("FbGraphRequestUtil.requestProfileV2(...) called");
		Bundle params = new Bundle();
		params.putString("fields", "id,name,ids_for_business");
		params.putString("limit", "100");

		GraphResponse responseGraphObject = FbGraphRequestUtil.requestSinglePage("/me", params, HttpMethod.GET);
		if (responseGraphObject != null) {
			FacebookRequestError requestError = responseGraphObject.getError();
			JSONObject graphObjectJson = responseGraphObject.getJSONObject();
			if (requestError != null) {
				FbLogger.e("requestProfileV2.requestError => " + requestError);
			} else if (graphObjectJson == null) {
				FbLogger.e("requestProfileV2.responseGraphObject = null ");
			} else {
				FbLogger.d("requestProfileV2.GraphResponse => " + responseGraphObject);
				String user_id = graphObjectJson.optString("id", "");
				if (!TextUtils.isEmpty(user_id)) {
					return responseGraphObject;
				} else {
					FbLogger.e("fb_user_id = null ");
				}
			}
		}
		// fall back to the basic profile request
		return FbGraphRequestUtil.requestProfile(context);
	}

	public static GraphResponse requestProfile(Context context) {
		FbLogger.e("FbGraphRequestUtil.requestProfile() called");
		Bundle params = new Bundle();
		params.putString("fields", "id,name");
		return FbGraphRequestUtil.requestSinglePage("/me", params, HttpMethod.GET);
	}

	public static List<GraphResponse> requestAllGameRequests() {
		FbLogger.d("FbGraphUtil requestAllGameRequests() called");
		Bundle params = new Bundle();
		// limit the number of results per page
		params.putString("limit", "25");

		// The limit of 25 applies to each page, and requestAllPages keeps fetching, so the total
		// is not capped. For example, 60 requests come back as three responses holding 25, 25 and
		// 10.
		return FbGraphRequestUtil.requestAllPages("/me/apprequests", params, HttpMethod.GET);
	}

	public static List<GraphResponse> requestAllFriendsInGame() {
		FbLogger.d("FbGraphUtil requestAllFriendsInGame() called");
		Bundle params = new Bundle();
		params.putString("limit", "50");
		return FbGraphRequestUtil.requestAllPages("/me/friends", params, HttpMethod.GET);
	}

	public static GraphResponse deleteGameRequest(String requestId) {
		FbLogger.d("FbGraphUtil deleteGameRequest() called");
		// The request id alone forms the graph path, so id 123 sends DELETE to /123.
		return FbGraphRequestUtil.requestSinglePage("/" + requestId, new Bundle(), HttpMethod.DELETE);
	}

	// region internal tool methods

	/**
	 * only invoke the request and ignore other response contents
	 * <p>
	 * only use the GraphRequest API to do the request work
	 */
	public static GraphResponse requestSinglePage(String graphPath, Bundle params, HttpMethod httpMethod) {
		// A Graph error comes back inside the returned response rather than being thrown, and any
		// paging links in it are left unused.
		return new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, httpMethod).executeAndWait();
	}

	public static List<GraphResponse> requestAllPages(String graphPath, Bundle params, HttpMethod httpMethod) {
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath, params, httpMethod);
		List<GraphResponse> responses = new ArrayList<GraphResponse>();
		requestAllPages(responses, request);
		return responses;
	}

	/**
	 * do recursion query graph api
	 * <p>
	 * add all the responses to param 'responses'
	 */
	private static void requestAllPages(List<GraphResponse> responses, GraphRequest request) {
		if (request != null) {
			GraphResponse response = request.executeAndWait();
			responses.add(response);

			// getRequestForPagedResults yields null when the response has no next-page link, and
			// that null ends the recursion. Each page costs one more recursion level and one more
			// blocking request, and an error response is still added to the list like any other
			// page.
			requestAllPages(responses, response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT));
		}
	}

	// endregion internal tool methods
}
