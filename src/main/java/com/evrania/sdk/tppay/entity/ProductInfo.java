/*
 * Holds one shop product built from an entry of the shop's product list; the id is the entry's
 * key, not a value inside the entry's body.
 */
package com.evrania.sdk.tppay.entity;

import org.json.JSONObject;

/**
 * One shop product as the shop server describes it for a payment country:
 * {"name":..., "price":..., "currency":...}.
 */
public class ProductInfo {
    private String productId;
    private String name;
    private String price;
    private String currency;

    /**
     * productJSON must not be null; GetProductsInfoResponse skips entries that are not JSON
     * objects before calling this.
     */
    public ProductInfo(String productId, JSONObject productJSON) {
        this.productId = productId;
        // A missing key becomes "", so these getters do not return null; price stays text and is
        // not parsed as a number.
        this.name = productJSON.optString("name", "");
        this.price = productJSON.optString("price", "");
        this.currency = productJSON.optString("currency", "");
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return "ProductInfo{productId='" + productId + "', name='" + name + "', price='" + price
                + "', currency='" + currency + "'}";
    }
}
