/*
 * Copies a Google Play Billing ProductDetails for a one-time product into public fields with
 * getters, so callers need not handle the billing library types. The constructor reads the
 * one-time offer details without a null check, so it expects a product that has them.
 */
package com.evrania.sdk.google.iab.entity;

import com.android.billingclient.api.ProductDetails;

/**
 * Represents an item available for purchase from Google Play Store.
 * 存储一些google iab产品的数据
 */
public class GoogleIabProduct {

    /**
     * The constructor always sets this to an empty string, and getJson and toString return it
     * unchanged.
     */
    @Deprecated
    public String mJson;
    public String mSku;
    public String mType;
    public String mPrice;
    public String mTitle;
    public String mDescription;

    public String mPriceCurrencyCode;
    /**
     * Price in millionths of the currency unit as given by the billing library, so 1990000 means
     * 1.99. It has no getter, so callers read the field directly.
     */
    public long mPriceAmountMicros;

    public GoogleIabProduct(ProductDetails productDetails) {
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
        long priceAmountMicros = offerDetails.getPriceAmountMicros();
        String price = offerDetails.getFormattedPrice();
        String priceCurrencyCode = offerDetails.getPriceCurrencyCode();
        String sku = productDetails.getProductId();
        String type = productDetails.getProductType();
        String title = productDetails.getTitle();
        String description = productDetails.getDescription();
        // All fields are copied once here; later changes to the ProductDetails are not reflected.
        mJson = "";
        mPriceAmountMicros = priceAmountMicros;
        mSku = sku;
        mType = type;
        mPrice = price;
        mTitle = title;
        mDescription = description;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    @Deprecated
    public String getJson() {
        return mJson;
    }

    /**
     * Prints every field, including the micros value that has no getter.
     */
    @Override
    public String toString() {
        return "GoogleIabProduct{" +
                "mJson='" + mJson + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mType='" + mType + '\'' +
                ", mPrice='" + mPrice + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mPriceCurrencyCode='" + mPriceCurrencyCode + '\'' +
                ", mPriceAmountMicros=" + mPriceAmountMicros +
                '}';
    }


}
