// Stand-in for Play Billing's ProductDetails: a one-time product of PlayStoreStandIn's catalogue.
package com.android.billingclient.api;

import java.util.Locale;

/**
 * A catalogue product, whose getProductType always answers INAPP.
 */
public class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String title, String description, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(priceAmountMicros, priceCurrencyCode);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return BillingClient.ProductType.INAPP;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', title='" + title + "', price='"
                + oneTimePurchaseOfferDetails.getFormattedPrice() + "'}";
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        // e.g. "USD 0.99"
        public String getFormattedPrice() {
            // Unlike the store's localized price with a symbol, this gives the currency code and
            // two decimals: 990000 micros in EUR become EUR 0.99.
            return String.format(Locale.US, "%s %.2f", priceCurrencyCode, priceAmountMicros / 1000000.0);
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }
}
