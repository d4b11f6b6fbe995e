/*
 * Fetches product information for a payment country, either blocking and returning a map or on an
 * R2AsyncTask that reports to a ProductsInfoCallback. Both paths build the same
 * GetAffordableProductsRequest, send it through NetworkUtil.doRequest and treat only a response
 * code of 0 as success. The blocking path turns every failure into an empty map, while the
 * callback path reports failures as a PayError.
 */
package com.evrania.sdk.tppay.helper;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.tppay.callback.ProductsInfoCallback;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.ProductInfo;
import com.evrania.sdk.tppay.entity.request.GetAffordableProductsRequest;
import com.evrania.sdk.tppay.entity.response.GetAffordableProductsResponse;
import com.evrania.sdk.tppay.execute.R2AsyncTask;
import com.evrania.sdk.tppay.execute.R2ExecuteCallback;
import com.evrania.sdk.tppay.execute.R2Runnable;
import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.tppay.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class AffordableProductsHelper {
    //region API

    public static Map<String, ProductInfo> getAffordableProductsSync(Context context, String paymentCountry) {
        GetAffordableProductsRequest getAffordableProductsRequest = new GetAffordableProductsRequest(
                context,
                paymentCountry
        );
        // doRequest is called directly, so this blocks the calling thread until the response text
        // comes back.
        return handleResponseSync(NetworkUtil.doRequest(getAffordableProductsRequest));
    }

    public static void getAffordableProducts(final Context context, final String paymentCountry, final ProductsInfoCallback callback) {
        final GetAffordableProductsRequest getAffordableProductsRequest = new GetAffordableProductsRequest(
                context,
                paymentCountry
        );
        R2AsyncTask<String> r2AsyncTask = new R2AsyncTask<>();
        r2AsyncTask.start(new R2Runnable<String>() {
            @Override public String run() {
                // Only the network call runs in the task; parsing and the callback happen
                // afterwards in onSuccess.
                return NetworkUtil.doRequest(getAffordableProductsRequest);
            }
        }, new R2ExecuteCallback<String>() {
            @Override
            public void onSuccess(String responseText) {
                handleResponse(responseText, callback);
            }

            // A cancelled task calls nothing on the callback, so the caller then receives neither
            // onSuccess nor onError.
            @Override public void onCancel() {
                //Nothing
            }
        });
    }

    //endregion

    //region Internal Process

    private static Map<String, ProductInfo> handleResponseSync(String responseText) {
        LogUtil.d("handleResponseSync() called");

        // Returned unchanged as an empty map when the text is null or empty or the code is not 0;
        // only code 0 replaces it with the parsed products.
        Map<String, ProductInfo> info = new HashMap<>();
        if(!TextUtils.isEmpty(responseText)) {
            GetAffordableProductsResponse getAffordableProductsResponse = new GetAffordableProductsResponse(responseText);
            if(getAffordableProductsResponse.getCode() == 0) {
                info = getAffordableProductsResponse.getProductsInfo();
            }
        }

        return info;
    }

    private static void handleResponse(String responseText, ProductsInfoCallback callback) {
        LogUtil.d("handleResponse() called");

        // TextUtils.isEmpty treats null and "" alike, so both become a PayError with code -304 and
        // the message shown, without any parsing.
        if(TextUtils.isEmpty(responseText)) {
            callback.onError(new PayError(
                    -304,
                    "response is null"
            ));
        } else {
            GetAffordableProductsResponse getAffordableProductsResponse = new GetAffordableProductsResponse(responseText);
            if(getAffordableProductsResponse.getCode() == 0) {
                callback.onSuccess(getAffordableProductsResponse.getProductsInfo());
            } else {
                callback.onError(new PayError(
                        getAffordableProductsResponse.getCode(),
                        getAffordableProductsResponse.getMsg()
                ));
            }
        }
    }

    //endregion
}
