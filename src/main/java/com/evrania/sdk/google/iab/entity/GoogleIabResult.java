/*
 * Holds the fields of one billing operation's outcome in public mutable fields that other code
 * fills in, with getters and a toString for logging. The constructor sets sentinel values so that
 * unset fields can be told apart from real ones.
 */
package com.evrania.sdk.google.iab.entity;

/**
 * Represents the result of a in-app billing operation.
 * 记录google结果的实体，并支持打印
 *
 */
public class GoogleIabResult {
    public int mResponse;
    public String mMessage;
    public String mItemType;
    public String mOrderId;
    public String mPackageName;
    public String mSku;
    public long mPurchaseTime;
    public int mPurchaseState;
    public String mDeveloperPayload;
    public String mToken;
    public String mOriginalJson;
    public String mSignature;
    /**
     * Quantity is kept as a string. Unlike the other text fields, the constructor does not
     * initialise it, so it stays null until assigned.
     */
    public String mQuantity;

    public GoogleIabResult() {
        // Integer.MIN_VALUE and Long.MIN_VALUE below mark the numeric fields as not yet set, while
        // the text fields start as empty strings.
        mResponse = Integer.MIN_VALUE;
        mMessage = "";
        mItemType = "";
        mOrderId = "";
        mPackageName = "";
        mSku = "";
        mPurchaseTime = Long.MIN_VALUE;
        mPurchaseState = Integer.MIN_VALUE;
        mDeveloperPayload = "";
        mToken = "";
        mOriginalJson = "";
        mSignature = "";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getQuantity() {
        return mQuantity;
    }

    /**
     * Prints the original JSON, signature and token in full, and prints "null" for a quantity that
     * was never assigned.
     */
    @Override
    public String toString() {
        StringBuffer formatValue = new StringBuffer();
        formatValue.append("GoogleIabResult = [mResponse="+mResponse+",");
        formatValue.append("mMessage = "+mMessage+",");
        formatValue.append("mItemType = "+mItemType+",");
        formatValue.append("mOrderId = "+mOrderId+",");
        formatValue.append("mPackageName = "+mPackageName+",");
        formatValue.append("mSku = "+mSku+",");
        formatValue.append("mPurchaseTime = "+mPurchaseTime+",");
        formatValue.append("mPurchaseState = "+mPurchaseState+",");
        formatValue.append("mDeveloperPayload = "+mDeveloperPayload+",");
        formatValue.append("mOriginalJson = "+mOriginalJson+",");
        formatValue.append("mSignature = "+mSignature+",");
        formatValue.append("mQuantity = "+mQuantity+",");
        formatValue.append("mToken = "+mToken+"]");
        return formatValue.toString();
    }
}
