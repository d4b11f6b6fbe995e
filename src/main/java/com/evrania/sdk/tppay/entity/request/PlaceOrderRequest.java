/*
 * Builds the POST order-check request: it keeps the given PayData and, when the parameters are
 * built, copies seven of its fields into the base parameters under fixed keys. The fields are read
 * at build time, so changes made to the PayData after construction are the values sent.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.utils.RequestParamsMap;

public class PlaceOrderRequest extends BaseRequest {
    private static final String _USER_ID = "userid";
    private static final String _ROLE = "role";
    private static final String _SERVER = "server";
    private static final String _PAYMENT_TYPE = "payment_type";
    private static final String _PRODUCT_ID = "productId";
    private static final String _MOBILE_TRANSID = "mobile_transid";
    private static final String _PAYMENT_COUNTRY = "payment_country";

    /**
     * Must be non-null by the time buildRequestParams runs, since every field read below
     * dereferences it.
     */
    private PayData paydata;

    //region Constructors
    public PlaceOrderRequest(Context context, PayData paydata) {
        super(context);
        this.paydata = paydata;
    }

    //endregion


    //region Override Methods
    @Override
    public String getRequestUrl() {
        return getShopUrl("https://pay.shop.example/payment/sdkcheck/");
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = super.buildRequestParams();

        // The parameter names are the literal values of the constants above, so changing a
        // constant's value changes the name sent for that field.
        requestParamsMap.put(_USER_ID, paydata.userid);
        requestParamsMap.put(_ROLE, paydata.role);
        requestParamsMap.put(_SERVER, paydata.server);
        requestParamsMap.put(_PAYMENT_TYPE, paydata.payment_type);
        requestParamsMap.put(_PRODUCT_ID, paydata.productId);
        requestParamsMap.put(_MOBILE_TRANSID, paydata.mobile_transid);
        requestParamsMap.put(_PAYMENT_COUNTRY, paydata.payment_country);

        return requestParamsMap;
    }

    //endregion
}
