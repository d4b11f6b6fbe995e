// Stand-in for the Facebook SDK's own screen (login, share dialog, game-request dialog). It answers
// at once with what a test set: the login signs in LoginManager.nextUserId / nextUserName (null id:
// the user cancels); a share gets a new post id unless ShareDialog.cancelNext; a game request goes
// to GameRequestDialog.nextRecipients (null: the user cancels).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Unlike the SDK's screen, which shows a dialog and waits for the user, this one draws nothing and
 * finishes inside onCreate; an uninitialised SDK comes back as RESULT_OK carrying an error extra,
 * and post and request ids come from one shared counter.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "action";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    public static final String ACTION_GAME_REQUEST = "game_request";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_RECIPIENTS = "recipients";
    public static final String EXTRA_ERROR = "error";

    private static final AtomicLong ids = new AtomicLong();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra(EXTRA_ACTION);
        Intent data = new Intent();
        int resultCode = RESULT_CANCELED;
        if (!FacebookSdk.isInitialized()) {
            data.putExtra(EXTRA_ERROR, "The SDK has not been initialized");
            resultCode = RESULT_OK;
        } else if (ACTION_LOGIN.equals(action) && LoginManager.nextUserId != null) {
            data.putExtra(EXTRA_USER_ID, LoginManager.nextUserId).putExtra(EXTRA_USER_NAME, LoginManager.nextUserName);
            resultCode = RESULT_OK;
        } else if (ACTION_SHARE.equals(action) && !ShareDialog.cancelNext) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            String owner = token != null ? token.getUserId() : "0";
            data.putExtra(EXTRA_POST_ID, owner + "_" + ids.incrementAndGet());
            resultCode = RESULT_OK;
        } else if (ACTION_GAME_REQUEST.equals(action) && GameRequestDialog.nextRecipients != null) {
            data.putExtra(EXTRA_REQUEST_ID, String.valueOf(ids.incrementAndGet()))
                    .putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<>(GameRequestDialog.nextRecipients));
            resultCode = RESULT_OK;
        }
        setResult(resultCode, data);
        finish();
    }
}
