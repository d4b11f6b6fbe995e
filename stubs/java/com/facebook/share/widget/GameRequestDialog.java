// Stand-in for the Facebook SDK's GameRequestDialog: shows the request on the stand-in screen
// (FacebookActivity); the request goes to the recipients a test sets in nextRecipients (null: the
// user cancels) and the result reaches the callback through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Sends the request's message, title, data and filters to FacebookActivity under the game-request
 * request code, and registerCallback turns that screen's reply into a result: a non-OK code or
 * missing data cancels, an error extra fails, and otherwise the request id and recipients succeed.
 */
public class GameRequestDialog {
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_FILTERS = "filters";
    public static volatile List<String> nextRecipients;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return FacebookSdk.isInitialized();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.REQUEST_GAME_REQUEST, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else {
                callback.onSuccess(new Result(data.getStringExtra(FacebookActivity.EXTRA_REQUEST_ID),
                        data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS)));
            }
            return true;
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_GAME_REQUEST)
                .putExtra(EXTRA_MESSAGE, content.getMessage())
                .putExtra(EXTRA_TITLE, content.getTitle())
                .putExtra(EXTRA_DATA, content.getData())
                .putExtra(EXTRA_FILTERS, String.valueOf(content.getFilters()));
        activity.startActivityForResult(intent, CallbackManagerImpl.REQUEST_GAME_REQUEST);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
