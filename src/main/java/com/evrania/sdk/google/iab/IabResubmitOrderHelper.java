/*
 * Recovers in-app purchases that Google Play Billing still reports as owned. A singleton connects
 * a BillingClient, queries INAPP purchases on a worker thread, and sorts each purchased item.
 * Those with an order ID are stored as pay results in the database and consumed, then
 * GoogleIabOrdersHandler is started to send them. Those without an order ID are treated as
 * pre-registration rewards: they are posted to the server with cached or current player data and
 * consumed when the server accepts them. A main-looper Handler runs the consume and send steps on
 * the main thread. end closes the client after failed setup, disconnection, an empty query, the
 * send handoff or a pre-reg consume.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.evrania.sdk.RTApiRequest;
import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.SharedPreferenceUtil;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.response.ResponseBaseData;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2IABUtil;

import java.util.List;

import org.json.JSONObject;

public class IabResubmitOrderHelper {

    /**
     * The same keys name the POST fields and the entries of the JSON cached per purchase token.
     */
    private static final String PAY_CHANNEL = "payChannel";
    private static final String PRODUCT_ID = "productId";
    private static final String USER_ID = "userId";
    private static final String ROLE_ID = "roleId";
    private static final String SERVER_ID = "serverId";
    private static final String EXTRA_DATA = "extraData";
    private static final String ORIGINAL_JSON_DATA = "orderJson";

    /**
     * Bound to the main looper, so every runnable posted through it runs on the main thread
     * whichever thread posted it.
     */
    private volatile Handler handler = null;
    private Context mCtx = null;
    private static volatile IabResubmitOrderHelper instance = null;
    /**
     * Replaced by startIab on each connection and set to null by end.
     */
    private volatile BillingClient GooglePlayBillingClient = null;
    /**
     * Chooses in start between querying at once and connecting first.
     */
    private volatile boolean isConnected = false;
    private volatile PayResultDbHelper payResultDbHelper = null;

    /**
     * Reset by each query response; it decides whether that response triggers sending stored
     * results.
     */
    private volatile boolean foundMissingPurchase = false;

    /**
     * Replaced by the purchase's first product ID when a pre-reg purchase is handled.
     */
    private volatile String preRegSku = "";
    private volatile String preRegExtraData = "";

    /**
     * Once initData has run, startRefill does nothing.
     */
    private volatile boolean hasInit = false;

    private volatile String userId = "";
    private volatile String roleId = "";
    private volatile String serverId = "";

    /**
     * Returns null for a null context; later calls ignore the context and return the existing
     * instance.
     */
    public static IabResubmitOrderHelper getInstance(Context ctx) {
        if (ctx == null)
            return null;
        if (instance == null) {
            synchronized (IabResubmitOrderHelper.class) {
                if (instance == null) {
                    instance = new IabResubmitOrderHelper(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private IabResubmitOrderHelper(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Stores the player IDs used as fallbacks for recovered purchases and starts a pass every time
     * it is called.
     */
    public synchronized void initData(String userId, String roleId, String serverId,String preRegSku, String preRegExtraData) {
        this.userId = userId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.preRegSku = preRegSku;
        this.preRegExtraData = preRegExtraData;
        hasInit = true;
        R2Logger.d("IabResubmitOrderHelper initData() called");
        start();
    }

    /**
     * Skipped after initData, because initData has already started a pass.
     */
    public synchronized void startRefill() {
        if (hasInit) {
            return;
        }

        R2Logger.d("IabResubmitOrderHelper startRefill() called");
        start();
    }

    /**
     * If the main-looper handler cannot be created, the method logs and returns without querying
     * or connecting.
     */
    private void start() {
        //create the handler on the main looper
        try{
            R2Logger.i("IabResubmitOrderHelper.Handler is created in the thread = " + Thread.currentThread().getId());
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());
        }catch(Exception e){
            e.printStackTrace();
            handler = null;
        }
        if (handler == null) {
            R2Logger.e("Handler Must Be Created In The Main UI Thread");
            return;
        }


        // An open connection is reused; otherwise the query runs from the setup callback once the
        // connection succeeds.
        if (isConnected)
            queryPurchases();
        else
            startIab();
    }
    private void startIab() {
        GoogleIabLogger.i("start the iab connection");
        // The listener set here is empty, so purchase updates pushed to this client are ignored;
        // purchases are only found through the query.
        GooglePlayBillingClient = BillingClient.newBuilder(mCtx).setListener(purchasesUpdatedListener).enablePendingPurchases().build();

        GooglePlayBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int errCode = billingResult.getResponseCode();
                // Only an OK setup leads to a query; any other code, like a disconnect, closes the
                // client through end, so the next start reconnects.
                if (errCode == BillingClient.BillingResponseCode.OK) {
                    GoogleIabLogger.i("google iab set up successfully");
                    isConnected = true;
                    queryPurchases();
                }
                else {
                    end();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                end();
            }
        });
    }
    private void queryPurchases() {
        GoogleIabLogger.i("----query the google purchase---");
        // Each call starts a new thread, which only issues the asynchronous query.
        Thread t = new Thread(queryToExecute);
        t.start();
    }
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        }
    };

    private void sendPayResultsToServerInTheMainUiThread() {
        GoogleIabLogger.i("sendPayResultsToServerInTheMainUiThread is called");
        if (handler != null)  {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GoogleIabOrdersHandler.start(mCtx);
                    end();
                }
            });
        }
    }

    private Runnable queryToExecute = new Runnable() {
        @Override
        public void run() {

            // Only in-app products are queried; subscriptions are not.
            GooglePlayBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // Reset per response so an earlier response does not trigger sending.
                            foundMissingPurchase = false;
                            if (list.size() > 0) {
                                GoogleIabLogger.i("-------------------------- purchases ---------------------------");
                                for (Purchase purchase : list) {

                                    GoogleIabLogger.i("item(json) => " + purchase.getOriginalJson());
                                    // Only PURCHASED items are handled; pending ones are skipped
                                    // and can be found again by a later query.
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        // The order ID picks the route: an empty one goes to the
                                        // pre-reg path, and a non-empty one is stored and consumed
                                        // as a missing purchase.
                                        if (TextUtils.isEmpty(purchase.getOrderId())) {
                                            GoogleIabLogger.e("find PreReg purchases");
                                            dealWithPreRegPurchaseInMainThread(purchase);
                                        } else {
                                            foundMissingPurchase = true;
                                            dealWithMissingPurchase(purchase);
                                        }
                                    }
                                }

                                GoogleIabLogger.i("-------------------------------- end ------------------------------");

                                // Sending is triggered once after the loop, however many missing
                                // purchases were found; the orders handler reads all stored rows
                                // in one pass.
                                if (foundMissingPurchase)
                                    sendPayResultsToServerInTheMainUiThread();
                            } else {
                                GoogleIabLogger.e("can NOT NOT NOT find any purchases");
                                // Nothing to recover, so the connection is closed.
                                end();
                            }
                        }
                    });

        }
    };

    /**
     * Runs on the query thread; the row is inserted before the consume is posted to the main
     * thread.
     */
    private void dealWithMissingPurchase(Purchase missingPurchase) {
        GoogleIabLogger.e("find the missing purchase,now deal with it");

        if (payResultDbHelper == null) {
            payResultDbHelper = new PayResultDbHelper(mCtx);
        }

        //product id
        final String productId = missingPurchase.getProducts().get(0);
        //user id
        String _userId = "";
        String _cno = "";
        String gid = "";

        // Account identifiers attached to the purchase take precedence; the profile identifier
        // becomes the cno.
        if(missingPurchase.getAccountIdentifiers() != null) {
            _userId = missingPurchase.getAccountIdentifiers().getObfuscatedAccountId();
            _cno = missingPurchase.getAccountIdentifiers().getObfuscatedProfileId();
            GoogleIabLogger.e("handleTheMissingPurchase _cno :" + _cno + "; _userId :"+ _userId );
        }
        //If it is empty, use the parameters passed in by the developer
        if(TextUtils.isEmpty(_userId)) {
            // Falls back to the ID given to initData, which stays empty if initData was never
            // called.
            _userId = userId;
        }
        gid = MetadataHelper.getGameId(mCtx);

        R2PayResult result = new R2PayResult(mCtx ,productId, _userId, gid, _cno, missingPurchase.getOrderId(), missingPurchase.getOriginalJson(),
                missingPurchase.getSignature(), R2IABUtil.getAdref(mCtx), "y", "" + missingPurchase.getQuantity());

        // This path only runs with a non-empty order ID, so the insert's guard against rows with
        // neither cno nor order ID does not reject it; an exception is printed and the flow
        // continues.
        try {
            payResultDbHelper.insertNewPayResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    GoogleIabLogger.i("comsume => " + missingPurchase.getProducts());
                    consume(missingPurchase.getPurchaseToken());
                }
            });
        }
    }
    /**
     * The result is only logged; an unconsumed purchase is still owned, so a later query returns
     * it again.
     */
    private void consume(String purchaseToken) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        GooglePlayBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int errCode = billingResult.getResponseCode();
                String errMsg = billingResult.getDebugMessage();
                if (errCode == BillingClient.BillingResponseCode.OK)
                    GoogleIabLogger.i("[missing] comsume async successfully");
                else
                    GoogleIabLogger.e("[missing] failed to comsume async => [ errCode = " + errCode + ", errMsg = " + errMsg + " ]");
            }
        });
    }

    /**
     * A null purchase is ignored; the work is posted to the main-looper handler.
     */
    private void dealWithPreRegPurchaseInMainThread(final Purchase preRegRewardProductPurchase) {
        if (preRegRewardProductPurchase == null)
            return;

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dealWithPreRegPurchase(preRegRewardProductPurchase);
                }
            });
        }
    }
    /**
     * Post data is keyed by purchase token and cached on first sight, so a retry sends the same
     * user, role and server values even if initData later changes them.
     */
    private void dealWithPreRegPurchase(Purchase preRegRewardProductPurchase) {
        GoogleIabLogger.i("send the pre-reg purchase to the sdk server");
        final String googleIabPurchaseToken = preRegRewardProductPurchase.getPurchaseToken();
        final String originalJSON = preRegRewardProductPurchase.getOriginalJson();
        preRegSku = preRegRewardProductPurchase.getProducts().get(0);

        JSONObject _postDatas ;
        try {
            // getPurchaseData returns null for an empty token or for a missing or unparsable
            // entry, and fresh data is then built and cached.
            _postDatas = getPurchaseData(mCtx, googleIabPurchaseToken);
            if (_postDatas == null) {
                _postDatas = new JSONObject();
                _postDatas.put(PRODUCT_ID, preRegSku);
                _postDatas.put(USER_ID, userId);
                _postDatas.put(ROLE_ID, roleId);
                _postDatas.put(SERVER_ID, serverId);
                _postDatas.put(EXTRA_DATA, preRegExtraData);
                _postDatas.put(ORIGINAL_JSON_DATA, originalJSON);

                putPurchaseData(mCtx, googleIabPurchaseToken, _postDatas);
            } else {
                GoogleIabLogger.e("using the local saved data");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception the object is empty, so every field below is sent as an empty
            // string.
            _postDatas = new JSONObject();
        }

        RTApiRequest request = new RTApiRequest(mCtx, "enplatPay", "gameBooking");
        request.addPostData(PAY_CHANNEL, "android");
        // optString with a default of "" sends an empty value for any key missing from cached
        // data.
        request.addPostData(PRODUCT_ID, _postDatas.optString(PRODUCT_ID, ""));
        request.addPostData(USER_ID, _postDatas.optString(USER_ID, ""));
        request.addPostData(ROLE_ID, _postDatas.optString(ROLE_ID, ""));
        request.addPostData(SERVER_ID, _postDatas.optString(SERVER_ID, ""));
        request.addPostData(EXTRA_DATA, _postDatas.optString(EXTRA_DATA, ""));
        request.addPostData(ORIGINAL_JSON_DATA, _postDatas.optString(ORIGINAL_JSON_DATA, ""));

        // The purchase is consumed on success or when the error code is the string "2"; any other
        // error or a cancel leaves it owned, so a later query retries with the cached data.
        request.executeAsyncWithCallback(new R2Callback<ResponseBaseData>() {
            @Override
            public void onSuccess(ResponseBaseData data) {
                //consume the pre-reg purchase once the server accepted it
                consumePreRegPurchase(googleIabPurchaseToken);
            }

            @Override
            public void onError(R2Error error) {
                GoogleIabLogger.i("start to consume the pre-reg purchase...error:" + error);
                if (error != null) {
                    if ("2".equals(error.getCode())) {
                        consumePreRegPurchase(googleIabPurchaseToken);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
    /**
     * end is called only after a successful consume; a failed consume leaves the connection open.
     */
    private void consumePreRegPurchase(String googleIabPurchaseToken) {
        GoogleIabLogger.i("start to consume the pre-reg purchase...");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(googleIabPurchaseToken)
                        .build();
        GooglePlayBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int errCode = billingResult.getResponseCode();
                String errMsg = billingResult.getDebugMessage();
                if (errCode == BillingClient.BillingResponseCode.OK) {
                    GoogleIabLogger.i("comsume pre-reg purchase async successfully");
                    end();
                }
                else
                    GoogleIabLogger.e("comsume pre-reg purchase failed => [ code " + errCode + ", msg = " + errMsg + " ]");
            }
        });
    }


    /**
     * Looks up the string passed in as a SharedPreferences key; the caller passes the purchase
     * token.
     */
    private JSONObject getPurchaseData(Context context, String orderId) {
        if (TextUtils.isEmpty(orderId))
            return null;
        String json = SharedPreferenceUtil.getString(context, orderId);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    /**
     * Nothing is stored for an empty key or null data.
     */
    private void putPurchaseData(Context context, String orderId, JSONObject postDatas) {
        if (!TextUtils.isEmpty(orderId) && postDatas != null)
            SharedPreferenceUtil.putString(context, orderId, postDatas.toString());
    }

    /**
     * Clearing isConnected makes the next start reconnect; a second call does nothing because the
     * client is then null.
     */
    public void end() {
        try {
            if (GooglePlayBillingClient != null) {
                GoogleIabLogger.e("close the GooglePlayBillingClient");
                GooglePlayBillingClient.endConnection();
                isConnected = false;
                GooglePlayBillingClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
