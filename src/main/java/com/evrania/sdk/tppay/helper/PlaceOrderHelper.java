/*
 * Places an order by building the order-check request from PayData, running it on an
 * R2LoadingAsyncTask tied to the activity, and mapping the response text onto an InternalCallback.
 * Code 0 delivers the parsed PlaceOrderResponse itself, while empty text or any other code becomes
 * a PayError. A cancelled task is passed on to the caller as onCancel.
 */
package com.evrania.sdk.tppay.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.evrania.sdk.tppay.callback.InternalCallback;
import com.evrania.sdk.tppay.entity.PayData;
import com.evrania.sdk.tppay.entity.PayError;
import com.evrania.sdk.tppay.entity.request.BaseRequest;
import com.evrania.sdk.tppay.entity.request.PlaceOrderRequest;
import com.evrania.sdk.tppay.entity.response.PlaceOrderResponse;
import com.evrania.sdk.tppay.execute.R2ExecuteCallback;
import com.evrania.sdk.tppay.execute.R2LoadingAsyncTask;
import com.evrania.sdk.tppay.execute.R2Runnable;
import com.evrania.sdk.tppay.utils.LogUtil;
import com.evrania.sdk.tppay.utils.NetworkUtil;

public class PlaceOrderHelper {
    //region API

    public static void placeOrder(final Activity activity, final PayData paydata, final InternalCallback<PlaceOrderResponse> callback) {
        // The request gets the application context, while the activity itself goes only to the
        // loading task.
        PlaceOrderRequest placeOrderRequest = new PlaceOrderRequest(
                activity.getApplicationContext(),
                paydata
        );

        // Delegates to the private overload, which accepts any BaseRequest and runs it the same
        // way.
        placeOrder(activity, placeOrderRequest, callback);
    }

    //endregion

    //region Internal Process

    private static void placeOrder(final Activity activity, final BaseRequest request, final InternalCallback<PlaceOrderResponse> callback) {
        R2LoadingAsyncTask<String> r2LoadingAsyncTask = new R2LoadingAsyncTask<>(activity);
        r2LoadingAsyncTask.start(new R2Runnable<String>() {
            @Override public String run() {
                return NetworkUtil.doRequest(request);
            }
        }, new R2ExecuteCallback<String>() {
            @Override
            public void onSuccess(String responseText) {
                handleResponse(responseText, callback);
            }

            // Cancellation is forwarded here, so callers can tell a cancelled order from a failed
            // one.
            @Override public void onCancel() {
                callback.onCancel();
            }
        });
    }

    private static void handleResponse(String responseText, InternalCallback<PlaceOrderResponse> callback) {
        LogUtil.d("handleResponse() called");

        // Null and empty text both give a PayError with code -304; non-empty text is parsed and
        // its code alone decides between onSuccess and onError.
        if(TextUtils.isEmpty(responseText)) {
            callback.onError(new PayError(
                    -304,
                    "response is null"
            ));
        } else {
            PlaceOrderResponse placeOrderResponse = new PlaceOrderResponse(responseText);
            if(placeOrderResponse.getCode() == 0) {
                callback.onSuccess(placeOrderResponse);
            } else {
                callback.onError(new PayError(
                        placeOrderResponse.getCode(),
                        placeOrderResponse.getMsg()
                ));
            }
        }
    }

    //endregion
}
