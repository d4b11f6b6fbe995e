package com.evrania.sdk.tppay.entity;

/**
 * The order a player places at the shop; PlaceOrderRequest sends each field under its own name.
 */
public class PayData {
    public String userid;
    public String role;
    public String server;
    public String payment_type;
    public String productId;
    public String mobile_transid;
    public String payment_country;
}
