/*
 * Public entry points for in-app billing. init starts the order handler and a delayed refill of
 * pending orders, doIabPay runs a two-step purchase, and getIabProducts queries product details
 * through GetIabProductsHelper. doIabPay first asks the SDK server for an order through an
 * RTApiRequest. When the server returns a cno, it opens GoogleIabAct with that cno to pay through
 * Google Play. Cancels and errors from the server step go to the same GoogleIabCallback that is
 * handed on to the payment step. Tracking events are sent before the order and after its outcome.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evrania.sdk.RTApiRequest;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.R2NewLoginTokenUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.R2OrderInfo;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

import java.util.ArrayList;
import java.util.HashMap;

public class R2GoogleIabApi {
	
	/**
	 * Starts the order handler and schedules the refill of pending orders,
	 * unless the R2CrazyMindSDK is present.
	 * @param context
	 */
	public static void init(final Context context){
		if(null == context)return;
		// When the other SDK class is found, neither the order handler nor the refill is started
		// here.
		if(isR2CrazyMindSDKUsed()){
			return;
		}else{			
			GoogleIabOrdersHandler.start(context.getApplicationContext());
			// new Handler() binds to the calling thread's Looper, so init must be called on a
			// thread that has one; the refill then runs on that thread about one second later.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					IabResubmitOrderHelper.getInstance(context).startRefill();
					
				}
			}, 1000);//delay 1 second to refill unverified orders
			
		};
	}
	
	public static boolean isR2CrazyMindSDKUsed(){
		boolean result = true;
		try {
			// Only the class's presence is tested; any exception from the lookup counts as absent.
			Class.forName("com.evrania.sdk.crazymind.R2CrazyMindSDK");
			R2Logger.i("R2CrazyMindSDK is used");
			return true;
		} catch (Exception e) {
			R2Logger.e("R2CrazyMindSDK is NOT used");
			result = false;
		}
		
		return result;
	}
	
	/**
	 * place an order at the sdk server, then start the google pay.
	 * @param act activity(current activity of game)
	 * @param orderInfo order info
	 * @param callback callback of google iab v3 
	 * @return void
	 */
	public static void doIabPay(final Activity act,final R2OrderInfo orderInfo,final GoogleIabCallback<GoogleIabResult> callback){
		GoogleIabLogger.d("R2GoogleIabApi.doIabPay(...) is called, thread = "+Thread.currentThread().getId());

		// If any argument is null the call only logs an error, and no callback is invoked.
		if(null != act && null != callback && null != orderInfo){			
			GoogleIabLogger.d("Pay Data => "+orderInfo.toString());
			/*send a request to sdk server*/
			R2SdkTrackApi.getInstance().trackBeforePay(act.getApplicationContext(), orderInfo.getProductId());
			// Besides the order fields, the request posts the fixed payChannel "android" and the
			// stored login token.
			RTApiRequest request = new RTApiRequest(act.getApplicationContext(), "enplatPay", "order");
			request.addPostData("productId", orderInfo.getProductId());
			request.addPostData("roleId", orderInfo.getRoleId());
			request.addPostData("roleName", orderInfo.getRoleName());
			request.addPostData("roleLevel",orderInfo.getRoleLevel());
			request.addPostData("userId", orderInfo.getUserId());
			request.addPostData("extraData",orderInfo.getExtraData());
			request.addPostData("serverId", orderInfo.getServerId());
			request.addPostData("gameCno", orderInfo.getGameCno());
			request.addPostData("payChannel", "android");
			request.addPostData("token", R2NewLoginTokenUtil.getLoginToken(act.getApplicationContext()));
			request.executeAsyncWithCallback(new R2Callback<ResponseBaseData>() {

				@Override
				public void onSuccess(ResponseBaseData result) {
					GoogleIabLogger.d("place order success: ==>");
					
					// The server's cno becomes the order number for the Google Play flow; an empty
					// or missing cno ends the purchase with error -1006.
					String gameCno = result.getRespValueByKey("cno");
					if(!TextUtils.isEmpty(gameCno)){
						doInternalIabPay(act.getApplicationContext(), orderInfo.getUserId(), orderInfo.getProductId(), gameCno, callback);
						
						// The success event is tracked only after the billing screen has been
						// started.
						R2SdkTrackApi.getInstance().trackAfterOrder(act.getApplicationContext(), orderInfo.getProductId(), gameCno, "success");
					}else{
						callback.onError(new GoogleIabError(-1006, "game cno is null"));
					}
				}
				
				@Override
				public void onCancel() {
					callback.onCancel();
				}

				@Override
				public void onError(R2Error error) {
					// The server's string error code is parsed into GoogleIabError's integer code,
					// and the failed order is tracked with an empty cno and the error description
					// as its status.
					callback.onError(new GoogleIabError(Integer.parseInt(error.getCode()),error.getDesc()));
					R2SdkTrackApi.getInstance().trackAfterOrder(act.getApplicationContext(), orderInfo.getProductId(), "", error.getDesc());
				}
			});
		}
		else{
			GoogleIabLogger.e("pay with invalid data");
		}
	}
	
	private static void doInternalIabPay(Context context, String userId, String productId, String cno, GoogleIabCallback<GoogleIabResult> callback){
		// The caller's callback is passed on unchanged, so a single callback covers both the order
		// step and the payment step.
		GoogleIabAct.start(context, userId, productId, cno, callback);
	}
	
	/**
	 * get all sku details
	 * @param context
	 * @param skuList
	 * @param callback
	 * @return void
	 */
	public static void getIabProducts(Context context,ArrayList<String> skuList,GoogleIabCallback<HashMap<String,GoogleIabProduct>> callback){
		// With a null context or callback the query is skipped without any log; skuList is passed
		// on as given.
		if(null != context && null != callback){
			GoogleIabLogger.d("getIabProducts called, THREAD = "+Thread.currentThread().getId());
			new GetIabProductsHelper(context, skuList, callback).execute();
		}
	}
}
