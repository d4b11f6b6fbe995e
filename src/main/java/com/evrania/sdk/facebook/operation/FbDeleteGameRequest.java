/*
 * Deletes one game request, identified by the id passed to the constructor, through an
 * asynchronous task and reports the outcome to a callback supplied by the caller. work() stores
 * the callback and starts the task. When the task completes, its raw GraphResponse is converted
 * into an FbGraphResponse and routed to success or error depending on whether that response
 * carries an error. A cancelled task is only logged, so the callback hears nothing in that case.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.task.FbDeleteGameRequestTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

/*
 * This class represents game request deletion function
 */
public class FbDeleteGameRequest {
    /**
     * Set by work(); it may be null, in which case outcomes are only logged.
     */
    private FbICallback<Void> callback;

    private String uniqueRequestId;

    public FbDeleteGameRequest(String uniqueRequestId) {
        this.uniqueRequestId = uniqueRequestId;
    }

    public void work(FbICallback<Void> callback) {
        // Must be assigned before deleteGameRequest() starts the task, because the completion path
        // reads this field.
        this.callback = callback;

        deleteGameRequest();
    }

    private void deleteGameRequest() {
        FbLogger.d("FbDeleteGameRequest deleteGameRequest() called");

        FbDeleteGameRequestTask task = new FbDeleteGameRequestTask(uniqueRequestId, new TaskCallback<GraphResponse>() {
            @Override
            public void onCompleted(GraphResponse response) {
                FbLogger.e("FbDeleteGameRequestTask onCompleted() called, response : " + response);
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(response));
            }

            @Override
            public void onCancel() {
                // Cancellation does not reach the callback.
                FbLogger.d("FbDeleteGameRequestTask onCancel() called");
            }
        });

        task.execute();
    }

    /**
     * A null error counts as success; the response body is not inspected, since a deletion returns
     * nothing the caller needs.
     */
    private void parseFbGraphResponse(FbGraphResponse response) {
        FbLogger.d("FbDeleteGameRequest parseFbGraphResponse() called");

        FbError error = response.getError();
        if (error == null) {
            FbLogger.d("FbGraphResponse is successfully");
            finishOnSuccess();
        } else {
            FbLogger.d("FbGraphResponse is error : " + error);
            finishOnError(error);
        }
    }

    private void finishOnSuccess() {
        FbLogger.d("FbDeleteGameRequest finishOnSuccess() called");

        if (callback != null) {
            // Deleting yields no value, so success carries null.
            callback.onSuccess(null);
        }
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbDeleteGameRequest finishOnError() called, error : " + error);

        if (callback != null) {
            callback.onError(error);
        }
    }
}
