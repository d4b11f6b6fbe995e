/*
 * Carries the product id and order id that a store implementation reports once a sale has
 * finished.
 */
package com.evrania.sdk.store;

/**
 * What a store implementation reports for a finished sale (R2StoreApi.pay's callback).
 */
public class PayRespEntity {
    private String productId;
    private String orderId;

    public PayRespEntity(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside its quotes.
        return "PayRespEntity{productId='" + productId + "', orderId='" + orderId + "'}";
    }
}
