/*
 * Describes the POST request that sends a payment country to a shop product endpoint, adding that
 * country to the parameters the base request builds.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.utils.RequestParamsMap;

public class GetAffordableProductsRequest extends BaseRequest {
    private static final String _PAYMENT_COUNTRY = "payment_country";

    private String paymentCountry;
    //region Constructors

    public GetAffordableProductsRequest(Context context, String paymentCountry) {
        super(context);

        this.paymentCountry = paymentCountry;
    }

    //endregion


    //region Override Methods


    @Override
    public String getRequestUrl() {
        // The fixed endpoint goes through the base class's getShopUrl, and its return value is the
        // URL this request uses.
        return getShopUrl("https://www.shop.example/mstore/?ct=product&ac=localInfo");
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    protected RequestParamsMap buildRequestParams() {
        RequestParamsMap requestParamsMap = super.buildRequestParams();

        requestParamsMap.put(_PAYMENT_COUNTRY, paymentCountry);

        return requestParamsMap;
    }

    //endregion
}
