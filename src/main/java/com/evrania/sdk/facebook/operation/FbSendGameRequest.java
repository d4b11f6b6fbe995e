/*
 * Shows the Facebook game request dialog with content supplied by the caller and reports the
 * user's choice back. The constructor creates the dialog on the host activity and reads the
 * send-request callback from FbCallbackRegister. work() first registers a dialog callback on the
 * activity's CallbackManager, then shows the dialog; if the dialog cannot be shown, it fails at
 * once with error -7003. The dialog result becomes an FbGameRequestResult holding the request id
 * and recipients. Success, error and cancel each notify the callback, unregister it and close the
 * activity.
 */
package com.evrania.sdk.facebook.operation;

import android.text.TextUtils;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.evrania.sdk.facebook.FbUtilActivity;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

/*
 * This class represents the game request function
 */
public class FbSendGameRequest {

    private FbUtilActivity mAct;
    /**
     * Created on the host activity in the constructor, so it is tied to that activity.
     */
    private GameRequestDialog mGameRequestDialog;

    /**
     * The caller's content, translated into the SDK's GameRequestContent only when the dialog is
     * about to be shown.
     */
    private FbGameRequestContent mFbGameRequestContent;

    /* the FBSDK application callback object */
    private FbICallback<FbGameRequestResult> sendGameRequestCallback;

    public FbSendGameRequest(FbUtilActivity act, FbGameRequestContent requestContent) {
        this.mAct = act;
        mGameRequestDialog = new GameRequestDialog(mAct);
        mFbGameRequestContent = requestContent;
        sendGameRequestCallback = FbCallbackRegister.getInstance().getSendGameRequestCallback();
    }

    public void work() {
        // The callback is registered before the dialog is shown so the dialog's result has a
        // listener.
        registerGameRequestCallback();
        sendGameRequest();
    }

    /**
     * register to the game request dialog to listen for the game request result
     */
    private void registerGameRequestCallback() {
        mGameRequestDialog.registerCallback(mAct.getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                FbLogger.d("FacebookCallback onSuccess() called");
                // The request id and recipient list are passed on as the dialog reports them.
                finishOnSuccess(new FbGameRequestResult(result.getRequestId(), result.getRequestRecipients()));
            }

            @Override
            public void onError(FacebookException error) {
                FbLogger.e("FacebookCallback onError() called, error : " + error.getLocalizedMessage());
                // SDK errors and the cannot-show case both use code -7003, so the caller gets the
                // same code for both.
                finishOnError(new FbError(-7003, error.getLocalizedMessage()));
            }

            @Override
            public void onCancel() {
                FbLogger.e("FacebookCallback onCancel() called");

                finishOnCancel();
            }
        });
    }


    private void sendGameRequest() {
        FbLogger.d("FbSendGameRequest sendGameRequest() called");

        // Checking canShow() first means an unavailable dialog still ends the flow through
        // finishOnError, so the activity is closed and the caller notified.
        if (GameRequestDialog.canShow()) {
            FbLogger.d("GameRequestDialog can show the GameRequestContent");
            mGameRequestDialog.show(buildGameRequestContent());
        } else {
            FbLogger.e("GameRequestDialog can not show the GameRequestContent");

            finishOnError(new FbError(-7003, "GameRequestDialog can not show the GameRequestContent"));
        }
    }

    private GameRequestContent buildGameRequestContent() {
        GameRequestContent.Builder requestBuilder = new GameRequestContent.Builder();

        // The message is always set, while title and data are set only when non-empty, so empty
        // strings are never passed to the builder.
        requestBuilder.setMessage(mFbGameRequestContent.getMessage());

        if (!TextUtils.isEmpty(mFbGameRequestContent.getTitle()))
            requestBuilder.setTitle(mFbGameRequestContent.getTitle());

        if (!TextUtils.isEmpty(mFbGameRequestContent.getData()))
            requestBuilder.setData(mFbGameRequestContent.getData());

        // 1: only app users, 2: only app non-users, anything else: no filter
        switch (mFbGameRequestContent.getFilter()) {
            case 1:
                requestBuilder.setFilters(GameRequestContent.Filters.APP_USERS);
                break;

            case 2:
                requestBuilder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                break;
        }

        // For example, a filter value of 3 matches neither case and the request is built with no
        // filter at all.
        return requestBuilder.build();
    }

    private void finishOnSuccess(FbGameRequestResult requestResult) {
        FbLogger.d("FbSendGameRequest finishOnSuccess() called, fbGameRequestResult : " + requestResult);

        if (sendGameRequestCallback != null) {
            sendGameRequestCallback.onSuccess(requestResult);
        }
        finish();
    }

    private void finishOnError(FbError error) {
        FbLogger.e("FbSendGameRequest finishOnError() called, error : " + error);

        if (sendGameRequestCallback != null) {
            sendGameRequestCallback.onError(error);
        }
        finish();
    }

    private void finishOnCancel() {
        FbLogger.e("FbSendGameRequest finishOnCancel() called");

        if (sendGameRequestCallback != null) {
            sendGameRequestCallback.onCancel();
        }

        finish();
    }

    /**
     * Common exit for all three outcomes: clears the registered send-request callback and closes
     * the host activity.
     */
    private void finish() {
        FbCallbackRegister.getInstance().unregisterSendGameRequestCallback();
        mAct.finish();
    }
}
