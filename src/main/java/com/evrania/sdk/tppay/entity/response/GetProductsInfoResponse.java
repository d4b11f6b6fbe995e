package com.evrania.sdk.tppay.entity.response;

import com.evrania.sdk.tppay.entity.ProductInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Products of the shop's localInfo answer, whose data maps each product id to its info:
 * {"code":0,"msg":"","data":{"<productId>":{"name":..,"price":..,"currency":..}}}.
 */
public class GetProductsInfoResponse extends BaseResponse {
    // Filled by parseData, which BaseResponse's constructor calls: an initialiser here would run
    // afterwards and wipe it.
    private Map<String, ProductInfo> productsInfo;

    public GetProductsInfoResponse(String responseText) {
        super(responseText);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        productsInfo = new HashMap<>();
        Iterator<String> productIds = dataJSON.keys();
        while (productIds.hasNext()) {
            String productId = productIds.next();
            JSONObject productJSON = dataJSON.optJSONObject(productId);
            if (productJSON != null) {
                productsInfo.put(productId, new ProductInfo(productId, productJSON));
            }
        }
    }

    /**
     * Never null: an answer without data gives an empty map.
     */
    public Map<String, ProductInfo> getProductsInfo() {
        return productsInfo != null ? productsInfo : new HashMap<String, ProductInfo>();
    }
}
