/*
 * Looks up details for a list of product ids in a payment country, either blocking and returning a
 * map or on an R2AsyncTask that reports to a ProductsInfoCallback. Both paths send the same
 * GetProductsInfoRequest through NetworkUtil.doRequest and treat only response code 0 as success.
 * Failures become an empty map on the blocking path and a PayError on the callback path.
 */
package com.evrania.sdk.tppay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.tppay.callback.ProductsInfoCallback;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;
import com.evrania.sdk.tppay.entity.request.GetProductsInfoRequest;
import com.evrania.sdk.tppay.entity.response.GetProductsInfoResponse;
import com.evrania.sdk.tppay.execute.R2AsyncTask;
import com.evrania.sdk.tppay.execute.R2ExecuteCallback;
import com.evrania.sdk.tppay.execute.R2Runnable;
import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.tppay.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductsInfoHelper {
    //region API

    public static Map<String, ProductInfo> getProductsInfoSync(Context context, List<String> productIds, String paymentCountry) {
        // The list is kept by reference and joined into one comma-separated parameter only when
        // the request builds its parameters, so it must not be null.
        GetProductsInfoRequest getProductsInfoRequest = new GetProductsInfoRequest(
                context,
                productIds,
                paymentCountry
        );

        // Blocks the calling thread until the response text returns, since doRequest is called
        // directly.
        return handleResponseSync(NetworkUtil.doRequest(getProductsInfoRequest));
    }

    public static void getProductsInfo(final Context context, final List<String> productIds, final String paymentCountry, final ProductsInfoCallback callback) {
        final GetProductsInfoRequest getProductsInfoRequest = new GetProductsInfoRequest(
                context,
                productIds,
                paymentCountry
        );
        R2AsyncTask<String> r2AsyncTask = new R2AsyncTask<>();
        r2AsyncTask.start(new R2Runnable<String>() {
            @Override public String run() {
                // Only the network call runs in the task; parsing and callback dispatch happen in
                // onSuccess.
                return NetworkUtil.doRequest(getProductsInfoRequest);
            }
        }, new R2ExecuteCallback<String>() {
            @Override
            public void onSuccess(String responseText) {
                handleResponse(responseText, callback);
            }

            // No callback method is called on cancellation, so the caller receives neither a
            // result nor an error.
            @Override public void onCancel() {
                //Nothing
            }
        });
    }

    //endregion

    //region Internal Process

    private static Map<String, ProductInfo> handleResponseSync(String responseText) {
        LogUtil.d("handleResponseSync() called");

        // Returned unchanged as an empty map for null or empty text and for any code other than 0;
        // code 0 replaces it with the parsed products.
        Map<String, ProductInfo> info = new HashMap<>();
        if(!TextUtils.isEmpty(responseText)) {
            GetProductsInfoResponse getProductsInfoResponse = new GetProductsInfoResponse(responseText);
            if(getProductsInfoResponse.getCode() == 0) {
                info = getProductsInfoResponse.getProductsInfo();
            }
        }

        return info;
    }

    private static void handleResponse(String responseText, ProductsInfoCallback callback) {
        LogUtil.d("handleResponse() called");

        // Null and empty text are both reported as a PayError with code -304, without parsing.
        if(TextUtils.isEmpty(responseText)) {
            callback.onError(new PayError(
                    -304,
                    "response is null"
            ));
        } else {
            GetProductsInfoResponse getProductsInfoResponse = new GetProductsInfoResponse(responseText);
            if(getProductsInfoResponse.getCode() == 0) {
                callback.onSuccess(getProductsInfoResponse.getProductsInfo());
            } else {
                callback.onError(new PayError(
                        getProductsInfoResponse.getCode(),
                        getProductsInfoResponse.getMsg()
                ));
            }
        }
    }

    //endregion
}
