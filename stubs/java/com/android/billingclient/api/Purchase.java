// Stand-in for Play Billing's Purchase: one owned (purchased, not yet consumed) product of PlayStoreStandIn.
package com.android.billingclient.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;
    private final String originalJson;

    /**
     * An empty orderId is a purchase without an order, as a pre-registration reward is.
     */
    Purchase(String orderId, String packageName, String productId, long purchaseTime, String purchaseToken,
             String obfuscatedAccountId, String obfuscatedProfileId) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(orderId)) {
                json.put("orderId", orderId);
            }
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", purchaseTime);
            // in the JSON 0 is purchased
            json.put("purchaseState", 0);
            json.put("purchaseToken", purchaseToken);
            json.put("quantity", getQuantity());
            if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            if (!TextUtils.isEmpty(obfuscatedProfileId)) {
                json.put("obfuscatedProfileId", obfuscatedProfileId);
            }
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json.toString();
    }

    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public int getPurchaseState() {
        // Always PURCHASED; the real class can also answer PENDING.
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    // the stand-in store does not sign
    public String getSignature() {
        return "";
    }

    public int getQuantity() {
        // Fixed at one, where the real class reads the quantity from the purchase JSON.
        return 1;
    }

    /**
     * Null when the purchase carries no obfuscated ids.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        if (TextUtils.isEmpty(obfuscatedAccountId) && TextUtils.isEmpty(obfuscatedProfileId)) {
            return null;
        }
        return new AccountIdentifiers(obfuscatedAccountId, obfuscatedProfileId);
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
