/*
 * Turns one GraphResponse, or a list of them, into either an FbError or the parsed JSON, never
 * both. The single-response constructor fills responseJSON and the list constructor fills
 * responseJSONs; the other field stays null. A response counts as successful whenever it has a
 * JSON body, and Facebook error codes are rewritten with a 77 prefix.
 */
package com.evrania.sdk.facebook.util;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.entity.FbError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * wrapper of GraphResponse
 */
public class FbGraphResponse {

	private FbError error;

	private JSONObject responseJSON;
	private List<JSONObject> responseJSONs;

	// constructor
	FbGraphResponse(GraphResponse graphResponse) {
		validGraphResponse(graphResponse);
	}

	// constructor
	FbGraphResponse(List<GraphResponse> graphResponses) {
		validGraphResponses(graphResponses);
	}

	// region initialize error detail code and message
	private void validGraphResponse(GraphResponse graphResponse) {
		error = parseErrorFromGraphResponse(graphResponse);
		if (error == null) {
			responseJSON = graphResponse.getJSONObject();
		}
	}

	private FbError parseErrorFromGraphResponse(GraphResponse graphResponse) {
		if (graphResponse == null) {
			return new FbError(-7005, "GRAPH RESPONSE IS NULL");
		}
		JSONObject responseJSONObject = graphResponse.getJSONObject();
		if (responseJSONObject == null) {
			FacebookRequestError requestError = graphResponse.getError();
			if (requestError == null) {
				// This is reached when the response has neither a JSON body nor an error object.
				return new FbError(-7004, "GRAPH RESPONSE ERROR IS NULL");
			}
			int errorCode = requestError.getErrorCode();
			// prefix the facebook error code with "77", keeping its sign
			try {
				// For example, 190 becomes 77190 and -5 becomes -775. For a code such as
				// 2147483647, the prefixed number exceeds the int range, parseInt throws, and the
				// catch keeps the unprefixed code.
				if (errorCode < 0) {
					errorCode = -errorCode;
					errorCode = Integer.parseInt("-" + 77 + errorCode);
				} else {
					errorCode = Integer.parseInt("" + 77 + errorCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorCode = requestError.getErrorCode();
			}
			return new FbError(errorCode, requestError.toString());
		}
		return null;
	}

	private void validGraphResponses(List<GraphResponse> graphResponses) {
		responseJSONs = new ArrayList<>();
		for (GraphResponse graphResponse : graphResponses) {
			// error is overwritten on each pass, so after the loop it is null only if every page
			// succeeded. The first failing page discards the collected list, stops the loop and
			// leaves that page's error. An empty input list yields an empty list and no error.
			error = parseErrorFromGraphResponse(graphResponse);
			if (error == null) {
				responseJSONs.add(graphResponse.getJSONObject());
			} else {
				responseJSONs = null;
				break;
			}
		}
	}

	// endregion initialize error detail code and message

	// region public accessible methods

	public FbError getError() {
		return error;
	}

	public JSONObject getResponseJSON() {
		return responseJSON;
	}

	public List<JSONObject> getResponseJSONs() {
		return responseJSONs;
	}

	// endregion public accessible methods
}
