/*
 * Retrieves the game requests the current user has received and hands them to the caller as
 * FbGameRequestInfo objects. work() records the callback and starts
 * FbGetAllReceivedGameRequestsTask. That task reports a list of GraphResponse objects, which
 * FbGraphResponseUtil condenses into one FbGraphResponse. If no error is present, the JSON data
 * items taken from its responses are each converted and delivered through onSuccess; if an error
 * is present, it is passed to onError. Task cancellation is only logged.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.task.FbGetAllReceivedGameRequestsTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This class represents get all received game requests from Facebook
 */
public class FbGetAllReceivedGameRequests {
    /* the FBSDK application callback object */
    private FbICallback<List<FbGameRequestInfo>> callback;

    public void work(FbICallback<List<FbGameRequestInfo>> callback) {
        // Recorded before getAllReceivedGameRequests() runs, since the completion handler reads
        // it.
        this.callback = callback;

        getAllReceivedGameRequests();
    }

    private void getAllReceivedGameRequests() {
        FbLogger.d("FbGetAllReceivedGameRequests getAllReceivedGameRequests() called");

        FbGetAllReceivedGameRequestsTask task = new FbGetAllReceivedGameRequestsTask(new TaskCallback<List<GraphResponse>>() {
            @Override
            public void onCompleted(List<GraphResponse> responses) {
                FbLogger.e("FbGetAllReceivedGameRequestsTask onCompleted() called, responses : " + responses);
                // Condensing the list into one FbGraphResponse lets parseFbGraphResponse decide
                // success or failure once for all responses.
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(responses));
            }

            @Override
            public void onCancel() {
                // The caller is not told about a cancelled task.
                FbLogger.d("FbGetAllReceivedGameRequestsTask onCancel() called");
            }
        });

        task.execute();
    }

    private void parseFbGraphResponse(FbGraphResponse response) {
        FbLogger.d("FbGetAllReceivedGameRequests parseFbGraphResponse() called");

        FbError error = response.getError();
        if (error == null) {
            FbLogger.d("FbGraphResponse is successfully");
            // Runs only without an error: the utility extracts the data items from the response
            // JSONs and resolveResult wraps them.
            finishOnSuccess(
                    resolveResult(FbGraphResponseUtil.getDataFromValidJSONResponses(response.getResponseJSONs())));
        } else {
            FbLogger.d("FbGraphResponse is error : " + error);
            finishOnError(error);
        }
    }

    /**
     * Creates one FbGameRequestInfo per JSON object, keeping the input order. For example, two
     * objects give a list of two, and no objects give an empty list that is still delivered to
     * onSuccess.
     */
    private List<FbGameRequestInfo> resolveResult(List<JSONObject> fbGameRequests) {
        List<FbGameRequestInfo> fbGameRequestInfos = new ArrayList<>();
        FbGameRequestInfo fbGameRequestInfo;
        for (JSONObject jsonObject : fbGameRequests) {
            fbGameRequestInfo = new FbGameRequestInfo(jsonObject);
            fbGameRequestInfos.add(fbGameRequestInfo);
        }

        return fbGameRequestInfos;
    }

    private void finishOnSuccess(List<FbGameRequestInfo> fbGameRequestInfos) {
        FbLogger.d("FbGetAllReceivedGameRequests finishOnSuccess() called, fbGameRequestInfos : " + fbGameRequestInfos);

        if (callback != null) {
            callback.onSuccess(fbGameRequestInfos);
        }
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbGetAllReceivedGameRequests finishOnError() called, error : " + error);

        if (callback != null) {
            callback.onError(error);
        }
    }
}
