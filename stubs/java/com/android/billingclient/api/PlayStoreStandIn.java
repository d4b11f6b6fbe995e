// Stand-in for the Play Store behind Play Billing: its catalogue, the products a test marks paid and the owned purchases.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Tests fill it through the public statics. A purchase flow is unpaid (the player cancels) unless
 * the test marked the product paid; a paid flow leaves an owned purchase until it is consumed.
 */
public class PlayStoreStandIn {
    private static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    private static final Set<String> paidProductIds = new HashSet<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static int orderCount = 0;

    public static synchronized void addProduct(String productId, String title, String description,
                                               long priceAmountMicros, String priceCurrencyCode) {
        products.put(productId, new ProductDetails(productId, title, description, priceAmountMicros, priceCurrencyCode));
    }

    /**
     * From now on the player pays in every purchase flow of this product.
     */
    public static synchronized void markPaid(String productId) {
        paidProductIds.add(productId);
    }

    /**
     * Adds an owned purchase, as one left unconsumed by an earlier run; an empty orderId makes it
     * a purchase without an order, like a pre-registration reward.
     */
    public static synchronized Purchase grantPurchase(String productId, String orderId, String obfuscatedAccountId,
                                                      String obfuscatedProfileId) {
        Purchase purchase = new Purchase(orderId, "", productId, System.currentTimeMillis(),
                UUID.randomUUID().toString(), obfuscatedAccountId, obfuscatedProfileId);
        ownedPurchases.add(purchase);
        return purchase;
    }

    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    public static synchronized void reset() {
        products.clear();
        paidProductIds.clear();
        ownedPurchases.clear();
    }

    // the known in-app products among those asked for, in the order asked
    static synchronized List<ProductDetails> describe(List<QueryProductDetailsParams.Product> productList) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : productList) {
            ProductDetails productDetails = products.get(product.productId);
            if (productDetails != null && productDetails.getProductType().equals(product.productType)) {
                details.add(productDetails);
            }
        }
        return details;
    }

    // one purchase flow: the response code; a new purchase is added to bought when paid
    static synchronized int buy(String packageName, String productId, String obfuscatedAccountId,
                                String obfuscatedProfileId, List<Purchase> bought) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getProducts().contains(productId)) {
                return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
            }
        }
        if (!paidProductIds.contains(productId)) {
            return BillingClient.BillingResponseCode.USER_CANCELED;
        }
        Purchase purchase = new Purchase("GPA.STANDIN-" + (++orderCount), packageName, productId,
                System.currentTimeMillis(), UUID.randomUUID().toString(), obfuscatedAccountId, obfuscatedProfileId);
        ownedPurchases.add(purchase);
        bought.add(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                ownedPurchases.remove(purchase);
                return true;
            }
        }
        return false;
    }
}
