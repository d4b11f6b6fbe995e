/*
 * Places an order at the SDK server on a background thread while a modal loading dialog is shown.
 * The reply goes back to the constructing thread's Looper through InternalHandler, which parses it
 * and calls the callback. The constructor must run on a thread with a Looper, because
 * InternalHandler uses the no-argument Handler constructor. placeOrderToSDKServer creates the
 * dialog first, then gives both the callback and that dialog to the handler before the worker
 * thread starts. Cancelling the dialog calls onCancel at once, and a reply posted after that is
 * tagged CANCEL_FLAG and ignored.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2LoadingView;
import com.evrania.sdk.network.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderHelper{
	
	/**
	 * Message.what for a reply that came back after the dialog was cancelled; handleMessage drops
	 * it.
	 */
	private static final int CANCEL_FLAG = -1;

	/**
	 * Message.what for a reply that should be parsed and delivered to the callback.
	 */
	private static final int FINISH_FLAG = 1;

	private R2PlaceOrder mPlaceOrder;
	
	/**
	 * Written by placeOrderToSDKServer and read from the dialog's cancel listener.
	 */
	private volatile GoogleIabCallback<String> mPlaceOrderCallback;
	
	private InternalHandler mInternalHandler;
	
	/**
	 * Written by the cancel listener and read by the worker thread, hence volatile.
	 */
	private volatile boolean isLoadingViewCancelled;
	
	private Activity mAct;
	
	private R2LoadingView mR2LoadingView;
	
	public PlaceOrderHelper(Activity act,R2PlaceOrder r2PlaceOrder){	
		mPlaceOrder = r2PlaceOrder;
		mInternalHandler = new InternalHandler();
		mAct = act;
	}
	
	public void placeOrderToSDKServer(GoogleIabCallback<String> r2PlaceOrderCallback){
		GoogleIabLogger.d("placeOrderToSDKServer is called");
		showLoading();
		mPlaceOrderCallback = r2PlaceOrderCallback;
		mInternalHandler.setPlaceOrderCallback(mPlaceOrderCallback);
		// Must follow showLoading, which creates the mR2LoadingView passed here; each call makes a
		// new dialog and replaces the handler's references.
		mInternalHandler.setR2LoadingView(mR2LoadingView);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String resp = NetworkService.sendRequest(mPlaceOrder);
				Message msg = new Message();
				msg.obj = resp;
				// The flag is read only after the request returns, so cancelling does not stop the
				// request itself, only the delivery of its result.
				if(isLoadingViewCancelled){
					GoogleIabLogger.e("play has cancelled the place order process");
					msg.what = CANCEL_FLAG;
				}else{
					msg.what = FINISH_FLAG;
				}
				// sendMessage makes handleMessage run on the handler's Looper thread, where the
				// dialog and callback calls happen.
				mInternalHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Static, so it keeps no implicit reference to the helper and sees only the callback and
	 * dialog set through its setters.
	 */
	private static class InternalHandler extends Handler{
		private R2LoadingView r2LoadingView;
		
		private GoogleIabCallback<String> placeOrderCallback;
		
		public InternalHandler(){
		}
		
		public void setPlaceOrderCallback(GoogleIabCallback<String> callback){
			placeOrderCallback = callback;
		}
		
		public void setR2LoadingView(R2LoadingView loadingView){
			r2LoadingView = loadingView;
		}
		
		@Override
		public void handleMessage(Message msg) {
			String resp = (String) msg.obj;
			// CANCEL_FLAG messages fall through untouched; the cancel already dismissed the dialog
			// and called onCancel.
			if(FINISH_FLAG == msg.what){
				handleResponse(resp);
			}
		}

		private void handleResponse(String resp) {
			// Dismissed before any callback, so the dialog is gone whatever the outcome.
			dismissLoading();
			//1.判断是否为空
			if(TextUtils.isEmpty(resp)){
				GoogleIabLogger.e("place order failed, response is null");
				if(null != placeOrderCallback){
					placeOrderCallback.onError(new GoogleIabError(-2000,"response of placing order is null"));
				}
			}else{
				try {
					JSONObject jsonObject = new JSONObject(resp);
					// A reply without a code gets -2222 and takes the error branch with that code.
					int errorCode = jsonObject.optInt("code", -2222);
					if(0 == errorCode){
						String cno = jsonObject.optString("cno", "");
						// Example: {"code":0,"data":{"cno":"A1"}} has no top-level cno, so A1 is
						// read from data and passed to onSuccess.
						if(TextUtils.isEmpty(cno) && jsonObject.optJSONObject("data") != null){
							cno = jsonObject.optJSONObject("data").optString("cno", "");
						}
						GoogleIabLogger.d("place order successfully,cno => "+cno);
						if(null != placeOrderCallback){
							if(!TextUtils.isEmpty(cno)){
								placeOrderCallback.onSuccess(cno);
							}else{
								placeOrderCallback.onError(new GoogleIabError(-2000,"impossible error,cno is empty"));
							}
						}
					}else{
						// The text comes from msg, or from message when msg is missing or empty;
						// it may still end up empty.
						String errorMsg = jsonObject.optString("msg", "");
						if(TextUtils.isEmpty(errorMsg)){
							errorMsg = jsonObject.optString("message","");
						}
						GoogleIabLogger.e("failed to place order,error => "+errorMsg);
						if(null != placeOrderCallback){
							placeOrderCallback.onError(new GoogleIabError(errorCode,errorMsg));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					GoogleIabLogger.e("parse response of placing order occurs the exception, msg : "+e.getLocalizedMessage());
					if(null != placeOrderCallback){
						// -2001 marks a reply that could not be parsed, as opposed to -2000 for an
						// empty one.
						placeOrderCallback.onError(new GoogleIabError(-2001,e.getLocalizedMessage()));
					}
				}
			}
		}

		private void dismissLoading() {
			if(r2LoadingView != null){
				r2LoadingView.dismiss();
			}
		}
	}
	
	private void showLoading(){
		mR2LoadingView = new R2LoadingView(mAct);
		// Touches outside the dialog do not cancel it, so the cancel listener fires only on a back
		// press or an explicit cancel.
		mR2LoadingView.setCanceledOnTouchOutside(false);
		mR2LoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isLoadingViewCancelled = true;
				if(null != mPlaceOrderCallback){
					mPlaceOrderCallback.onCancel();
				}
			}
		});
		// Reset for each new order before the worker thread starts, so an earlier cancel does not
		// carry over.
		isLoadingViewCancelled = false;
		mR2LoadingView.show();
	}
}
