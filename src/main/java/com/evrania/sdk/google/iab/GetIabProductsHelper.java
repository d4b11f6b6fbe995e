/*
 * Fetches in-app product details for a list of product ids from Google Play Billing and hands them
 * back as a map keyed by product id. The constructor stores the application context, the callback
 * and the ids. execute() then opens a fresh BillingClient connection, and on setup success
 * querySkuDetails sends one INAPP query. The response listener either builds the map through
 * handleQueryResult or reports a failure. Both quitOnSuccess and quitOnError end the connection
 * and post the callback to the game activity's UI thread, so the result is dropped when no game
 * activity is available.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.r2api.R2SDKAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetIabProductsHelper{

	/**
	 * Created in execute; quitOnSuccess and quitOnError call endConnection on it, so they can only
	 * run after execute has built it.
	 */
	private BillingClient mBillingClient;
	private GoogleIabCallback<HashMap<String,GoogleIabProduct>> callback = null;
	private ArrayList<String> skus = null;
	private Context mAppContext = null;

	/**
	 * Fills the builder's required purchases listener while ignoring all updates.
	 */
	private PurchasesUpdatedListener emptyPurchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
			// Do nothing since we do not want to make any purchase here
		}
	};

	private ProductDetailsResponseListener skuDetailsResponseListener = new ProductDetailsResponseListener(){

		@Override
		public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
			// An OK code with a null or empty list is treated as failure. For example, response
			// code 0 (OK) with no matching products reaches onError carrying code 0.
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && list.size() > 0) {

				GoogleIabLogger.i("query the sku details successfully");
				handleQueryResult(list);

			} else {
				// Code branch: Query sku details failed
				quitOnError(new GoogleIabError(billingResult.getResponseCode(), billingResult.getDebugMessage()));
			}
		}

	};

	/**
	 * If callback or context is null, the fields stay null and execute later returns without any
	 * callback.
	 */
	public GetIabProductsHelper(Context context, ArrayList<String> skuIds, GoogleIabCallback<HashMap<String,GoogleIabProduct>> callback) {

		if(callback == null || context == null){
			return;
		}

		this.mAppContext = context.getApplicationContext();
		this.callback = callback;

		// A null or empty id list leaves skus null, which makes execute return silently.
		if(skuIds != null && skuIds.size() > 0){
			this.skus = skuIds;
		}

	}

	public void execute(){

		if(callback == null || mAppContext == null){
			return;
		}

		if (skus == null || skus.size() <= 0) {
			return;
		}


		// A new client is built on each execute; enablePendingPurchases must be called before the
		// billing library will build it.
		mBillingClient = BillingClient.newBuilder(mAppContext)
				.setListener(emptyPurchasesUpdatedListener)
				.enablePendingPurchases()
				.build();

		// Connecting is asynchronous; the query or the error report happens later inside this
		// listener.
		mBillingClient.startConnection(new BillingClientStateListener(){

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready. You can query purchases here.
					GoogleIabLogger.i("google iab set up successfully");

					querySkuDetails();

				}else{
					// Code branch: Error when G services connect to the google play store
					quitOnError(new GoogleIabError(billingResult.getResponseCode(),billingResult.getDebugMessage()));
				}

			}

			@Override
			public void onBillingServiceDisconnected() {
				// Code branch: Error when disconnect
				quitOnError(new GoogleIabError(-505, "onBillingServiceDisconnected"));

			}

		});

	}

	private void querySkuDetails() {

		GoogleIabLogger.i("---google iab starts to query the sku details---");

		// Every id is queried as INAPP, so subscription ids find no match and are left out of the
		// result.
		List<QueryProductDetailsParams.Product> list = new ArrayList<>();
		for(String productId : skus){
			QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
					.setProductId(productId)
					.setProductType(BillingClient.ProductType.INAPP)
					.build();

			list.add(product);

		}

		QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
				.setProductList(list)
				.build();

		// The reply arrives in skuDetailsResponseListener, which continues the flow.
		mBillingClient.queryProductDetailsAsync(queryParams, skuDetailsResponseListener);

	}

	private void handleQueryResult(List<ProductDetails> result) {

		HashMap<String,GoogleIabProduct> products = new HashMap<String,GoogleIabProduct>();

		for(ProductDetails skuDetail : result){

			// Only returned entries whose id was requested are kept; entries with the same id
			// overwrite one another in the map.
			if(skus.contains(skuDetail.getProductId())){

				GoogleIabLogger.i(skuDetail.getProductId() + " => " + skuDetail.toString());

				products.put(skuDetail.getProductId(), new GoogleIabProduct(skuDetail));

			}
		}

		quitOnSuccess(products);
		return;
	}

	private void quitOnSuccess(final HashMap<String,GoogleIabProduct> products) {

		GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread " + Thread.currentThread().getId());
		mBillingClient.endConnection();
		// The connection is already ended here, so a null game activity means the callback never
		// fires at all.
		final Activity activity = R2SDKAPI.getInstance().getGameActivity();
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The callback null check runs on the UI thread when the posted Runnable
					// executes.
					if(callback != null){
						callback.onSuccess(products);
					}

				}
			});
		}
	}


	private void quitOnError(final GoogleIabError error){

		GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread " + Thread.currentThread().getId());
		mBillingClient.endConnection();
		final Activity activity = R2SDKAPI.getInstance().getGameActivity();
		if (null != activity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if(callback != null){
						callback.onError(error);
					}

				}
			});
		}
	}

}
