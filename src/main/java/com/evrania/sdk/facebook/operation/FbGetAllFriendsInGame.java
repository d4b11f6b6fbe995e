/*
 * Fetches the user's friends who also use this app, through FbGetAllFriendsInGameTask, and
 * delivers them as FbFriendInGame objects. work() keeps the callback and starts the task, which
 * yields a list of GraphResponse objects. FbGraphResponseUtil reduces that list to a single
 * FbGraphResponse. With no error, the data objects extracted from its JSONs are wrapped one by one
 * and handed to onSuccess; otherwise the error goes to onError. A cancelled task is only logged
 * and nothing reaches the callback.
 */
package com.evrania.sdk.facebook.operation;

import com.facebook.GraphResponse;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.callbacks.TaskCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.task.FbGetAllFriendsInGameTask;
import com.evrania.sdk.facebook.util.FbGraphResponse;
import com.evrania.sdk.facebook.util.FbGraphResponseUtil;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * This class represents get the facebook friends who also play the same game(FB application)
 */
public class FbGetAllFriendsInGame {
    /* the FBSDK application callback object */
    private FbICallback<List<FbFriendInGame>> callback;

    public void work(FbICallback<List<FbFriendInGame>> callback) {
        // Stored before the task starts so the completion handler can reach it.
        this.callback = callback;

        requestAllFriendsInGame();
    }

    private void requestAllFriendsInGame() {
        FbLogger.d("FbGetAllFriendsInGame requestAllFriendsInGame() called");

        FbGetAllFriendsInGameTask task = new FbGetAllFriendsInGameTask(new TaskCallback<List<GraphResponse>>() {
            @Override
            public void onCompleted(List<GraphResponse> responses) {
                FbLogger.d("FbGetAllFriendsInGameTask onCompleted() called, responses : " + responses);
                // The whole list becomes one FbGraphResponse, so a single error check in
                // parseFbGraphResponse covers all responses.
                parseFbGraphResponse(FbGraphResponseUtil.getFbGraphResponse(responses));
            }

            @Override
            public void onCancel() {
                // Cancellation is not forwarded to the callback.
                FbLogger.d("FbGetAllFriendsInGameTask onCancel() called");
            }
        });

        task.execute();
    }

    private void parseFbGraphResponse(FbGraphResponse response) {
        FbLogger.d("FbGetAllFriendsInGame parseFbGraphResponse() called");

        FbError error = response.getError();
        if (error == null) {
            FbLogger.d("FbGraphResponse is successfully");
            // Reached only when there is no error; the utility pulls the data objects out of the
            // response JSONs and resolveResult converts them.
            finishOnSuccess(resolveResult(FbGraphResponseUtil.getDataFromValidJSONResponses(response.getResponseJSONs())));
        } else {
            FbLogger.d("FbGraphResponse is error : " + error);
            finishOnError(error);
        }
    }

    /**
     * Builds one FbFriendInGame per JSON object in input order; an empty input gives an empty
     * list, so the callback receives an empty list rather than null.
     */
    private List<FbFriendInGame> resolveResult(List<JSONObject> objectList) {
        List<FbFriendInGame> fbInGameFriends = new ArrayList<>();
        for (JSONObject fbData : objectList) {
            fbInGameFriends.add(new FbFriendInGame(fbData));
        }

        return fbInGameFriends;
    }

    private void finishOnSuccess(List<FbFriendInGame> fbInGameFriends) {
        FbLogger.d("FbGetAllFriendsInGame finishOnSuccess() called, fbInGameFriends : " + fbInGameFriends);

        if (callback != null) {
            callback.onSuccess(fbInGameFriends);
        }
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbGetAllFriendsInGame finishOnError() called, error : " + error);

        if (callback != null) {
            callback.onError(error);
        }
    }
}
