/*
 * Builds the POST request for details of a list of products: the base parameters plus the payment
 * country and the product ids joined into one comma-separated value. The list given to the
 * constructor is kept by reference and read only when the parameters are built, so later changes
 * to it are what gets sent.
 */
package com.evrania.sdk.tppay.entity.request;

import android.content.Context;

import com.evrania.sdk.tppay.utils.RequestParamsMap;

import java.util.List;

public class GetProductsInfoRequest extends BaseRequest {
    private static final String _PAYMENT_COUNTRY = "payment_country";
    private static final String _PRODUCT_IDS = "productIds";

    private List<String> productIds;
    private String paymentCountry;
    //region Constructors

    public GetProductsInfoRequest(Context context, List<String> productIds, String paymentCountry) {
        super(context);
        this.productIds = productIds;
        this.paymentCountry = paymentCountry;
    }

    //endregion


    //region Override Methods


    @Override
    public String getRequestUrl() {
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
        requestParamsMap.put(_PRODUCT_IDS, buildProductIds());

        return requestParamsMap;
    }

    // Joins the product ids with commas
    private String buildProductIds() {
        StringBuilder productIdsBuilder = new StringBuilder();

        // productIds must not be null, because iterating over a null list throws
        // NullPointerException here.
        for (String productId:productIds) {
            productIdsBuilder.append(productId + ",");
        }

        // The length check keeps deleteCharAt from running on an empty builder when the list is
        // empty, which then yields an empty string; otherwise it drops the trailing comma, so
        // ["a", "b"] goes from "a,b," to "a,b".
        int len = productIdsBuilder.length();
        if(len > 0) {
            productIdsBuilder.deleteCharAt(len - 1);
        }

        return productIdsBuilder.toString();
    }

    //endregion
}
