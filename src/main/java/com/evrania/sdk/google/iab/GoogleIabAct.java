/*
 * Runs one Google Play purchase of a single consumable in-app product inside a short-lived
 * Activity and reports the outcome through a static callback. start stores the callback and
 * launches the Activity with the product ID, user ID and cno as extras. onCreate checks them, and
 * startIab builds a BillingClient and connects. Once connected, it sweeps unconsumed purchases and
 * queries the product details, which leads to launchBillingFlow. Each purchased item is consumed,
 * saved to a local database and posted to the server on a worker thread. The flow ends through
 * quitOnSuccess, quitOnError or quitOnCancel, each of which calls the callback and finishes the
 * Activity on the UI thread.
 */
package com.evrania.sdk.google.iab;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PayResult;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.R2IABUtil;
import com.evrania.sdk.google.iab.utils.R2LoadingView;
import com.evrania.sdk.track.sdkservice.R2SdkTrackApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 说明 ：google支付不是透明的，需要有一个Activity，在支付时弹起google的支付UI，支付成功就进行Callback并关闭该Activity，不成功则直接关闭该Activit。
 */
public class GoogleIabAct extends Activity {

  /**
   * Static so that start, which runs before any instance exists, can hand it to the Activity. A
   * second start before the first Activity finishes replaces it, so both instances report to the
   * latest callback.
   */
  private static GoogleIabCallback<GoogleIabResult> iabCallback;
  /**
   * Volatile because this and the following fields are read inside billing listener callbacks and
   * on the worker threads started in queryPurchases and notifySdkServer.
   */
  private volatile String SKU = ""; // 商品ID
  private volatile String userId = "";
  private volatile String cno = "";

  /**
   * PAY_DATA holds a Bundle that wraps PRODUCT_ID, while USER_ID and CNO travel as plain Intent
   * extras; start and onCreate must use the same keys.
   */
  private static final String PAY_DATA = "_pay_data";
  private static final String PRODUCT_ID = "_product_id";
  private static final String USER_ID = "user_id";
  private static final String CNO = "cno";
  /**
   * Created in onCreate only after the SKU check passes, so the early quit paths leave it null;
   * every use checks for null first.
   */
  private PayResultDbHelper payResultDbHelper = null;
  /**
   * Filled by dealWithSuccessfulPurchase only after the server answers 200 or 201, then handed to
   * quitOnSuccess.
   */
  private volatile GoogleIabResult googleIabResult = null;
  /**
   * Record of the current purchase, built in notifySdkServer; its sending thread inserts, sends
   * and deletes this same object.
   */
  private volatile R2PayResult r2PayResult = null;
  private BillingClient mBillingClient;

  public static void start(Context context, String userId, String productId,
      String cno, GoogleIabCallback<GoogleIabResult> callback) {
    iabCallback = callback;

    Bundle bundle = new Bundle();
    bundle.putString(PRODUCT_ID, productId);

    Intent intent = new Intent(context, GoogleIabAct.class);
    intent.putExtra(PAY_DATA, bundle);
    intent.putExtra(USER_ID, userId);
    intent.putExtra(CNO, cno);
    // Required when context is not an Activity, for example an application context, because such a
    // context can only start an Activity in a new task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 获取Intent数据，并校验合法性
    Intent intent = getIntent();
    // Without an Intent there is nothing to buy, so the Activity closes without calling the
    // callback.
    if (intent == null) {
      finish();
      return;
    }
    Bundle bundle = intent.getBundleExtra(PAY_DATA);
    if (bundle != null) {
      SKU = bundle.getString(PRODUCT_ID);
      GoogleIabLogger.i("this.SKU = " + SKU);
    }
    // getString returns null when the key is missing, and isEmpty covers that too. Quitting here,
    // with code -2, happens before the database helper, result object or BillingClient exist.
    if (TextUtils.isEmpty(SKU)) {
      quitOnError(new GoogleIabError(-2, "NO IAB PAY DATA"));
      return;
    }
    // 获取用户ID
    userId = intent.getStringExtra(USER_ID);
    cno = intent.getStringExtra(CNO);

    payResultDbHelper = new PayResultDbHelper(getApplicationContext());
    googleIabResult = new GoogleIabResult();

    startIab();

  }

  /**
   * Lets a cancel caused by this code, such as replacing or tearing down the dialog, be told apart
   * from a user cancel. The dialog's cancel listener reports through quitOnCancel only while this
   * flag is false.
   */
  private volatile boolean cancelledByProgram = false;
  private volatile boolean isCancelled = false;
  private R2LoadingView dialog = null;

  /**
   * 开始Google的IAB流程
   */
  private void startIab() {
    GoogleIabLogger.i("--- google iab starts to set up ---");
    isCancelled = false;
    showSystemDefaultProgressDialog();
    // enablePendingPurchases allows purchases in states other than PURCHASED to be delivered. In
    // the listener below, such a purchase takes the else branch and ends as a cancel.
    mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases()
        .setListener(new PurchasesUpdatedListener() {
          @Override
          public void onPurchasesUpdated(BillingResult billingResult,
              List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
              // Each purchased item is consumed first; the server notification and the final
              // callback come later, from consumePurchaseAsync's response.
              for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                  consumePurchaseAsync(purchase);
                  R2SdkTrackApi.getInstance().trackThirdPayFinish(getApplicationContext(),
                      SKU, cno, purchase.getOrderId(), "success");
                } else {
                  GoogleIabLogger.e("purchasesUpdatedListener => callback ITEM_NO_PURCHASED");
                  quitOnCancel();
                }
              }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
              GoogleIabLogger.e("purchasesUpdatedListener => callback USER_CANCELED");
              quitOnCancel();
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
              GoogleIabLogger
                  .e("purchasesUpdatedListener => callback ITEM_ALREADY_OWNED");
              queryPurchases();
            } else {
              int errCode = billingResult.getResponseCode();
              String errMsg = billingResult.getDebugMessage();
              GoogleIabLogger.e(
                  "purchasesUpdatedListener => callback ERROR [ errCode = " + errCode
                      + ", errMsg = " + errMsg + " ]");

              // Any other response code ends the flow with that billing code and debug message,
              // and is tracked as a failed finish with no order ID.
              quitOnError(new GoogleIabError(errCode, errMsg));
              R2SdkTrackApi.getInstance().trackThirdPayFinish(getApplicationContext(),
                  SKU, cno, "", new GoogleIabError(errCode, errMsg).toString());

            }
          }
        }).build();

    // The connection is set up asynchronously; both queries start only after setup reports OK.
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          // The BillingClient is ready. You can query purchases here.
          GoogleIabLogger.i("google iab set up successfully");
          // queryPurchases hands its work to a new thread and returns at once, so querySkuDetails
          // starts while leftover purchases are still being checked.
          queryPurchases();
          // 查询商品信息
          querySkuDetails();
        } else {
          GoogleIabLogger.e("google iab failed to set up,[ errCode = "
              + billingResult.getResponseCode() + ", errMsg = " + billingResult.getDebugMessage()
              + " ]");
          quitOnError(new GoogleIabError(billingResult.getResponseCode(),
              "IAB SETUP FAILED [" + billingResult.getDebugMessage() + "]"));
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        GoogleIabLogger.e("google iab failed to set up => onBillingServiceDisconnected");
        quitOnError(new GoogleIabError(-1,
            "google iab failed to set up => onBillingServiceDisconnected"));

      }
    });
  }

  /**
   * 查询SKU详情（根据SKU填写的商品ID）
   */
  private void querySkuDetails() {
    GoogleIabLogger.i("--- google iab starts to query the sku details ---");

    // Builds a one-item product list of type INAPP; the response listener below matches the
    // returned IDs against SKU.
    List<QueryProductDetailsParams.Product> queryProductDetailsParamsList = new ArrayList<>();
    queryProductDetailsParamsList.add(QueryProductDetailsParams.Product.newBuilder()
        .setProductId(SKU)
        .setProductType(BillingClient.ProductType.INAPP)
        .build());
    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
        .setProductList(queryProductDetailsParamsList)
        .build();
    mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, skuDetailsResponseListener);
  }

  private ProductDetailsResponseListener skuDetailsResponseListener = new ProductDetailsResponseListener() {
    @Override
    public void onProductDetailsResponse(BillingResult billingResult,
        List<ProductDetails> skuDetailsList) {
      // Code 0 is BillingResponseCode.OK. A non-empty list is also required; a null or empty list
      // goes to the error branch with the billing code.
      if (billingResult.getResponseCode() == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
        GoogleIabLogger.i("--- query the sku details successfully ---");
        ProductDetails currentSkuDetails = null;
        Iterator<ProductDetails> iterator = skuDetailsList.iterator();

        while (iterator.hasNext()) {
          ProductDetails skuDetails = iterator.next();
          // Case-insensitive match on the product ID. If no entry matches, this branch launches no
          // purchase and calls no quit method.
          if (SKU.equalsIgnoreCase(skuDetails.getProductId())) {
            currentSkuDetails = skuDetails;
            break;
          }
        }

        if (currentSkuDetails != null) {
          GoogleIabLogger.i(currentSkuDetails.toString());
          // The details response may arrive off the main thread, and launchBillingFlow must be
          // called on the UI thread, so the launch is posted there.
          purchaseInTheMainUiThread(currentSkuDetails);
          R2SdkTrackApi.getInstance()
              .trackCheckProduct(getApplicationContext(), SKU, "success");
        }
      } else {
        GoogleIabLogger
            .e("failed to query the sku details, [ errCode = " + billingResult.getResponseCode()
                + ", errMsg = " + billingResult.getDebugMessage() + " ]");
        quitOnError(new GoogleIabError(billingResult.getResponseCode(),
            "QUERY SKU DETAILS FAILED [" + billingResult.getDebugMessage() + "]"));
        R2SdkTrackApi.getInstance()
            .trackCheckProduct(getApplicationContext(), SKU, billingResult.getDebugMessage());
      }
    }
  };

  private void purchaseInTheMainUiThread(final ProductDetails currentSkuDetails) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        purchase(currentSkuDetails);
      }
    });
  }

  /**
   * 开始付费流程
   */
  private void purchase(ProductDetails productDetails) {
    GoogleIabLogger.i("--- google iab starts to purchase ---");
    List<BillingFlowParams.ProductDetailsParams> params = new ArrayList<>();
    params.add(
        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
            .build());
    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(params)
        .setObfuscatedAccountId(userId)
        .setObfuscatedProfileId(cno)
        .build();

    // The call returns only the launch status; the purchase result arrives later in the
    // PurchasesUpdatedListener set up in startIab.
    int errorCode = mBillingClient.launchBillingFlow(this, billingFlowParams)
        .getResponseCode();
    if (errorCode == BillingClient.BillingResponseCode.OK) {
      GoogleIabLogger.i("--- launch Billing Flow successfully ---");
    } else {
      GoogleIabLogger.e("failed to the launch Billing Flow, errCode = " + errorCode);
    }
  }

  /**
   * 根据一次成功的付费数据构建返回数据
   */
  private void dealWithSuccessfulPurchase(Purchase purchase) {
    // Copies the purchase into the shared googleIabResult on the sending thread, just before
    // quitOnSuccess. Only the first product ID is kept, and the quantity is stored as a string, so
    // a quantity of 1 becomes "1".
    GoogleIabLogger.i("--- build the iab result for the callback ---");
    googleIabResult.mResponse = 0;
    googleIabResult.mMessage = "success";
    googleIabResult.mItemType = BillingClient.ProductType.INAPP;
    googleIabResult.mOrderId = purchase.getOrderId();
    googleIabResult.mPackageName = purchase.getPackageName();
    googleIabResult.mSku = purchase.getProducts().get(0);
    googleIabResult.mPurchaseTime = purchase.getPurchaseTime();
    googleIabResult.mDeveloperPayload = purchase.getDeveloperPayload();
    googleIabResult.mToken = purchase.getPurchaseToken();
    googleIabResult.mOriginalJson = purchase.getOriginalJson();
    googleIabResult.mSignature = purchase.getSignature();
    googleIabResult.mQuantity = "" + purchase.getQuantity();
    try {
      // optInt returns 0 when purchaseState is absent; if the JSON fails to parse, mPurchaseState
      // keeps its previous value.
      JSONObject jsonObject = new JSONObject(googleIabResult.mOriginalJson);
      googleIabResult.mPurchaseState = jsonObject.optInt("purchaseState");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 消耗已经完成购买的商品
   */
  private void consumePurchaseAsync(final Purchase purchase) {
    GoogleIabLogger.i("purchase data(json) => " + purchase.toString());
    GoogleIabLogger.i("--- google iab starts to comsume async the purchase ---");

    // Consuming by purchase token lets the same product be bought again. The server is notified
    // only after the consume succeeds.
    ConsumeParams consumeParams =
        ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

    mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(BillingResult billingResult, String outToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          GoogleIabLogger.i("--- comsume async successfully ---");
          // The state is checked again inside the response. Only PURCHASED reaches
          // notifySdkServer; any other state quits with code 9999.
          if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            notifySdkServer(purchase); // 通知自己的Server
          } else {
            GoogleIabLogger.e("**** No consumption rights:****" + purchase.getPurchaseState());
            quitOnError(new GoogleIabError(9999, "Comsume failed,No consumption rights"));
          }
          // Runs for every OK consume result, including the 9999 branch, so tracking records
          // "success" for the consume itself.
          R2SdkTrackApi.getInstance()
              .trackConsumeProduct(getApplicationContext(), SKU, cno, purchase.getOrderId(),
                  "success");
        } else {
          int errCode = billingResult.getResponseCode();
          String errMsg = billingResult.getDebugMessage();

          GoogleIabLogger.e("failed to comsume async => [ errCode = " + errCode + ", errMsg = "
              + errMsg + " ]");
          GoogleIabLogger.e(
              "**** This order will enter Google's historical order, and it will be refunded if it expires ****");

          // The purchase stays unconsumed, so a later queryPurchases sweep can find it again
          // through the missing-purchase path.
          quitOnError(new GoogleIabError(errCode,
              "Comsume failed,This order will enter Google's historical order, and it will be refunded if it expires"));
          R2SdkTrackApi.getInstance()
              .trackConsumeProduct(getApplicationContext(), SKU, cno, purchase.getOrderId(),
                  new GoogleIabError(errCode,
                      errMsg).toString());
        }
      }
    });
  }

  private void notifySdkServer(final Purchase purchase) {
    GoogleIabLogger.i("---- notifySdkServer called ----");

    // The record is saved locally before any send, so GoogleIabOrdersHandler can still pick it up
    // if sending fails. The "n" argument here differs from the "y" used in
    // handleTheMissingPurchase.
    GoogleIabLogger.i("--- saving the pay result in the local database ---");
    r2PayResult = new R2PayResult(getApplicationContext(),
        SKU,
        userId,
        MetadataHelper.getGameId(getApplicationContext()),
        cno,
        purchase.getOrderId(),
        purchase.getOriginalJson(),
        purchase.getSignature(),
        R2IABUtil.getAdref(getApplicationContext()), "n",
        "" + purchase.getQuantity());

    if (payResultDbHelper != null) {
      try {
        payResultDbHelper.insertNewPayResult(r2PayResult);
        GoogleIabLogger.i("r2 pay result is locally saved");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Runs the send off the UI thread. Its outcome still reaches the callback on the UI thread,
    // because each quit method posts back there.
    Thread thread = new Thread() {
      public void run() {
        // MIN_VALUE means no response. It remains only if every attempt throws before assigning a
        // code. For example, a throw followed by two 500 responses ends with 500; three throws
        // leave MIN_VALUE.
        int responseCode = Integer.MIN_VALUE;
        int tryTimes = 3;// if failed ,will try to send 3 times
        // The post-decrement check runs the body while tryTimes is 3, 2 and 1: at most three
        // attempts, and the loop stops early on 200 or 201.
        while (tryTimes-- > 0) {
          try {
            responseCode = PayResultSender.notifySdkServerFirstTime_(r2PayResult,
                getApplicationContext());
          } catch (Exception e) {
            e.printStackTrace();
          }

          if (responseCode == 200 || responseCode == 201) {
            break;
          }
        }

        // Any response code counts as delivered, so the local record is deleted. A code other than
        // 200 or 201 then quits with -11; only when no code came back at all does the record stay
        // for the handler.
        if (responseCode != Integer.MIN_VALUE) {
          GoogleIabLogger.e("pay result is successfully sent to the server this time"
              + ",now delete it from the db");

          if (payResultDbHelper != null) {
            try {
              payResultDbHelper.deletePayResult(r2PayResult);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          if (responseCode == 200 || responseCode == 201) {
            dealWithSuccessfulPurchase(purchase);
            quitOnSuccess(googleIabResult);
          } else {
            quitOnError(new GoogleIabError(-11,
                "Although pay result is successfully sent to the " +
                    "server this time, response code is not 0 or 1"));
          }

        } else {// The request sent to the server failed. Open another thread
          GoogleIabLogger.e(
              "failed to send pay result to the server this time,now start the sending thread to handle it");
          // Leaves the stored record to GoogleIabOrdersHandler and reports -12 to the caller
          // straight away.
          GoogleIabOrdersHandler.start(getBaseContext());

          quitOnError(
              new GoogleIabError(-12, "failed to send pay result to the server this time"));
        }
      }
    };

    thread.start();
  }

  /**
   * Starts a thread that only issues the asynchronous query; the results arrive in the listener
   * inside queryToExecute.
   */
  private  void queryPurchases() {
    GoogleIabLogger.i("--- google iab starts to query the purchases ---");
    new Thread(queryToExecute).start();
  }

  private Runnable queryToExecute = new Runnable() {
    @Override
    public void run() {
      mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
              .setProductType(BillingClient.ProductType.INAPP)
              .build(),
          new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult,
                List<Purchase> list) {
              // Each PURCHASED entry is consumed through the missing-purchase path; entries in
              // other states are only logged.
              if (list.size() > 0) {
                GoogleIabLogger.e("================= purchases =================");
                for (Purchase purchase : list) {
                  GoogleIabLogger.i("purchase => " + purchase.toString());
                  if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    GoogleIabLogger.e("--- Opps,find the missing purchase ---");
                    consumeMissingPurchaseInTheMainUiThread(purchase);
                  } else {
                    GoogleIabLogger.e("**** No consumption rights ****");
                  }
                }
                GoogleIabLogger.e("==================== end ====================");
              } else {
                GoogleIabLogger.e("**** No unconsumed orders ****");
              }
            }
          });
    }
  };

  /**
   * Consumes a leftover purchase on the UI thread. Whatever the consume result, it then ends the
   * Activity through quitOnCancel.
   */
  private void consumeMissingPurchaseInTheMainUiThread(final Purchase purchase) {
    GoogleIabLogger.i("--- consumeMissingPurchaseInTheMainUiThread is called ---");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        String outToken = purchase.getPurchaseToken();
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder().setPurchaseToken(outToken).build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
          @Override
          public void onConsumeResponse(BillingResult billingResult, String outToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
              GoogleIabLogger.i("--- [missing] comsume async successfully ---");
              // Success saves a record for server delivery. On failure the purchase stays
              // unconsumed and nothing is saved.
              handleTheMissingPurchase(purchase);
              R2SdkTrackApi.getInstance()
                  .trackConsumeProduct(getApplicationContext(), SKU, cno, purchase.getOrderId(),
                      "Consume Missing Purchase Success");
            } else {
              int errCode = billingResult.getResponseCode();
              String errMsg = billingResult.getDebugMessage();

              GoogleIabLogger.e(
                  "**** This order will enter Google's historical order, and it will be refunded if it expires ****");

              GoogleIabLogger.e("[missing] failed to comsume async => [ errCode = " + errCode
                  + ", errMsg = " + errMsg + " ]");
              R2SdkTrackApi.getInstance()
                  .trackConsumeProduct(getApplicationContext(), SKU, cno, purchase.getOrderId(),
                      "Consume Missing Purchase fail:[ errCode = " + errCode
                          + ", errMsg = " + errMsg + " ]");
            }

            // Runs after both the success and the failure branch, so each recovered purchase
            // finishes the Activity as a cancel.
            quitOnCancel();
          }
        });
      }
    });
  }

  private void handleTheMissingPurchase(Purchase purchase) {
    // Builds the record from the purchase itself rather than from this Activity's extras. User ID
    // and cno come from AccountIdentifiers and stay empty when those are absent.
    String _userId = "";
    String _cno = "";
    // This local variable shadows the SKU field, so the record uses the purchase's own first
    // product ID.
    String SKU = purchase.getProducts().get(0);
    if (purchase.getAccountIdentifiers() != null) {
      _userId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
      _cno = purchase.getAccountIdentifiers().getObfuscatedProfileId();
      GoogleIabLogger.e("handleTheMissingPurchase _cno :" + _cno + "; _userId :" +_userId);
    }

    R2PayResult missingR2PayResult = new R2PayResult(getApplicationContext(),
        SKU,
        _userId,
        MetadataHelper.getGameId(getApplicationContext()),
        _cno,
        purchase.getOrderId(),
        purchase.getOriginalJson(),
        purchase.getSignature(),
        R2IABUtil.getAdref(getApplicationContext()), "y",
        "" + purchase.getQuantity());

    if (payResultDbHelper != null) {
      try {
        payResultDbHelper.insertNewPayResult(missingR2PayResult);
        GoogleIabLogger.i("missingR2PayResult" + "is locally saved");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // 启动补单事件到本地
    GoogleIabOrdersHandler.start(getBaseContext());
  }

  /**
   * quitOnSuccess, quitOnCancel and quitOnError share one shape. Each posts to the UI thread,
   * calls the callback if one is set, then finishes the Activity, so callbacks run on the UI
   * thread from whichever thread triggers them.
   */
  private void quitOnSuccess(final GoogleIabResult result) {
    GoogleIabLogger.i("quitOnSuccess() called");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(iabCallback != null) {
          iabCallback.onSuccess(result);
        }
        finish();
      }
    });
  }

  private void quitOnCancel() {
    GoogleIabLogger.e("quitOnCancel() called");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(iabCallback != null) {
          iabCallback.onCancel();
        }
        finish();
      }
    });
  }

  private void quitOnError(final GoogleIabError error) {
    GoogleIabLogger.e("quitOnError => [ errCode:" + error.getCode() + ", errMsg = " + error
        .getDescription() + " ]");
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(iabCallback != null) {
          iabCallback.onError(error);
        }
        finish();
      }
    });
  }

  /**
   * If a dialog already exists, sets cancelledByProgram before cancelling it, then creates a new
   * one and resets both flags.
   */
  private void showSystemDefaultProgressDialog() {
    if (dialog != null) {
      cancelledByProgram = true;
      dialog.cancel();
      dialog = null;
    }

    dialog = new R2LoadingView(GoogleIabAct.this);
    // Back presses and outside touches do not cancel this dialog, so its listener fires only on a
    // call to cancel.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    isCancelled = false;
    cancelledByProgram = false;
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        isCancelled = true;
        // Only a cancel seen with cancelledByProgram false is reported, as a user cancel through
        // quitOnCancel.
        if (!cancelledByProgram) {
          GoogleIabLogger.e(
              "--- user cancelled the purchase process,OnCancelListener() called ---");
          quitOnCancel();
        }
      }
    });

    dialog.show();
  }

  /**
   * Clears cancelledByProgram before cancelling, so this cancel goes through the listener's
   * quitOnCancel path. Any exception is only printed.
   */
  private void cancelSystemDefaultProgressDialog() {
    try {
      if (dialog != null) {
        cancelledByProgram = false;
        dialog.cancel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * These lifecycle overrides only log the class name and call super.
   */
  @Override
  protected void onStart() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onStart() called");
    super.onStart();
  }

  @Override
  protected void onRestart() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onRestart() called");
    super.onRestart();
  }

  @Override
  protected void onResume() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onResume() called");
    super.onResume();
  }

  @Override
  public void onPause() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onPause() called");
    super.onPause();
  }

  @Override
  public void onStop() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onStop() called");
    super.onStop();
  }

  /**
   * Ends the billing connection and cancels the dialog, marking the cancel as programmatic.
   * Exceptions are only printed, so super.onDestroy always runs.
   */
  @Override
  protected void onDestroy() {
    GoogleIabLogger.i(getClass().getSimpleName() + "-onDestroy() called");

    try {
      if (mBillingClient != null) {
        mBillingClient.endConnection();
      }

      if (dialog != null) {
        cancelledByProgram = true;
        dialog.cancel();
        dialog = null;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onDestroy();
  }
}
