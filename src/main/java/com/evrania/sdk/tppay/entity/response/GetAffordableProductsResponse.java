package com.evrania.sdk.tppay.entity.response;

/**
 * Products on sale in a payment country; the same localInfo answer as GetProductsInfoResponse.
 */
public class GetAffordableProductsResponse extends GetProductsInfoResponse {

    public GetAffordableProductsResponse(String responseText) {
        super(responseText);
    }
}
