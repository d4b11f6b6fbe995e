/*
 * Reports a finished purchase to the SDK server through NetworkService.sendRequest and reads the
 * integer "code" from the JSON reply. notifySdkServer turns that code into a boolean and, for
 * codes 0 and 1, also records a pay event through R2TrackApi. notifySdkServerFirstTime_ instead
 * maps the reply to 200, 201 or Integer.MIN_VALUE and does no tracking. sendRequest hands back the
 * reply string directly, so both methods wait for the network before returning.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.network.NetworkService;
import com.evrania.sdk.track.R2TrackApi;
import com.evrania.sdk.track.TrackEvent;

import org.json.JSONObject;

public class PayResultSender {
	
	public static boolean notifySdkServer(R2PayResult r2PayResult,Context context) {
		if (r2PayResult == null) {
			return false;
		}
		GoogleIabLogger.i("PayResultSender.notifySdkServer(...) called");
		try {
			String resp = NetworkService.sendRequest(r2PayResult);
			if (!TextUtils.isEmpty(resp)) {
				JSONObject response = new JSONObject(resp);
				// A missing code becomes Integer.MIN_VALUE, which serves as the "no code" sentinel
				// in both methods.
				int code = response.optInt("code", Integer.MIN_VALUE);
				// success only checks that a code was present: a reply with code 5 returns true
				// but is not tracked, because the pay event below is sent only for 0 or 1.
				boolean success = code != Integer.MIN_VALUE ;
				if(code == 0||code == 1){
					// Tracking errors are caught on their own, so they cannot turn a confirmed
					// order into a false result.
					try {
						GoogleIabLogger.i("valid order for sure,now track event");
						logPayEvent(context,r2PayResult);
					} catch (Exception e) {
						GoogleIabLogger.i("failed to notify adjust");
					}
				}
				return success;
			} else {
				GoogleIabLogger.e("notifySdkServer() failed with resp=null");
			}
		} catch (Exception e) {
			// Network or JSON parse exceptions report false, the same as an empty reply.
			return false;
		}
		return false;
	}
	
	private static void logPayEvent(Context context, R2PayResult r2PayResult) {
		TrackEvent payEvent = new TrackEvent();
		// The order_id sent to tracking is the server order number from getCno.
		payEvent.setParam("product_id", r2PayResult.getProductId());
		payEvent.setParam("order_id", r2PayResult.getCno());
		payEvent.setParam("product_num", r2PayResult.getQuantity());
		R2TrackApi.getInstance().trackPay(context, payEvent);
	}
	
	public static int notifySdkServerFirstTime_(R2PayResult r2PayResult,Context context) {
		GoogleIabLogger.i("PayResultSender.notifySdkServerFirstTime() called");
		if (r2PayResult == null) {
			return Integer.MIN_VALUE;
		}
		try {
			String resp = NetworkService.sendRequest(r2PayResult);
			if (!TextUtils.isEmpty(resp)) {
				GoogleIabLogger.i("notifySdkServerFirstTime() succeeded,resp = "+resp);
				JSONObject response = new JSONObject(resp);
				int code = response.optInt("code", Integer.MIN_VALUE);
				// codes 0 and 1 mean a valid order, anything else is a failure
				code = (code == 0 || code == 1) ? 200 : Integer.MIN_VALUE;
				// isFirst defaults to 0, so a reply without it stays 200. Example: code 1 with
				// isFirst 1 maps to 200, then 201; code 3 gives MIN_VALUE even when isFirst is 1.
				int isFirst = response.optInt("isFirst",0);
				if(code == 200 && isFirst == 1){
					code = 201;
				}
				return code;
			} else {
				GoogleIabLogger.e("notifySdkServerFirstTime() failed with resp=null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return Integer.MIN_VALUE;
		}
		return Integer.MIN_VALUE;
	}

}
