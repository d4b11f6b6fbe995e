package com.evrania.sdk.tppay.callback;

import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;

import java.util.Map;

/**
 * Result of a shop product query: the products by product id, or the error.
 */
public interface ProductsInfoCallback {

    void onSuccess(Map<String, ProductInfo> productsInfo);

    void onError(PayError error);
}
