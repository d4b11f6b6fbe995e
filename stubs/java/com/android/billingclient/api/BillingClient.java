// Stand-in for Play Billing's BillingClient: answers from PlayStoreStandIn; listeners are called on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes each answer from PlayStoreStandIn and posts it to the caller's listener on the main
 * looper; startConnection succeeds at once and never reports a disconnect, unlike the real client,
 * which binds to the Play Store service and can fail.
 */
public class BillingClient {

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    @Deprecated
    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    // time the player spends in the purchase sheet
    private static final long PURCHASE_SHEET_MILLIS = 200;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener purchasesUpdatedListener;

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a missing listener and pending purchases not enabled, where the real builder
         * throws.
         */
        public BillingClient build() {
            return new BillingClient(purchasesUpdatedListener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final BillingResult result = connectionResult();
        final List<ProductDetails> productDetailsList = connected
                ? PlayStoreStandIn.describe(params.productList) : new ArrayList<ProductDetails>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result, productDetailsList);
            }
        });
    }

    /**
     * Starts the flow and returns OK at once. The player takes a moment in the purchase sheet, so
     * the outcome reaches the PurchasesUpdatedListener a little later, and a purchase query the
     * caller issued just before does not see the new purchase: USER_CANCELED unless the product
     * is marked paid, ITEM_ALREADY_OWNED while an unconsumed purchase of it is owned.
     */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        if (!connected) {
            return connectionResult();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(PURCHASE_SHEET_MILLIS);
                } catch (InterruptedException ignored) {
                }
                ProductDetails productDetails = params.productDetailsParamsList.get(0).productDetails;
                final List<Purchase> bought = new ArrayList<>();
                final int responseCode = PlayStoreStandIn.buy(activity.getPackageName(), productDetails.getProductId(),
                        params.obfuscatedAccountId, params.obfuscatedProfileId, bought);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(responseCode, ""),
                                responseCode == BillingResponseCode.OK ? bought : null);
                    }
                });
            }
        }).start();
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult result = connectionResult();
        if (connected && !PlayStoreStandIn.consume(params.purchaseToken)) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no owned purchase has this token");
        }
        final BillingResult consumeResult = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(consumeResult, params.purchaseToken);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final BillingResult result = connectionResult();
        // Only in-app products are listed; subscriptions, which the real client also returns, give
        // an empty list here.
        final List<Purchase> purchases = connected && ProductType.INAPP.equals(params.productType)
                ? PlayStoreStandIn.getOwnedPurchases() : new ArrayList<Purchase>();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    private BillingResult connectionResult() {
        return connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "the billing client is not connected");
    }
}
