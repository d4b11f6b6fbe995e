/*
 * Runs one Facebook operation inside a short-lived activity. onCreate creates the CallbackManager
 * first, then reads the operation code from the intent and builds the matching operation object,
 * passing itself so the operation can reach getCallbackManager. Results of the Facebook screens
 * arrive in onActivityResult and go on to that manager. An unknown or missing code finishes the
 * activity at once.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.operation.FbLogin;
import com.evrania.sdk.facebook.operation.FbSendGameRequest;
import com.evrania.sdk.facebook.operation.FbShareLinkContent;
import com.evrania.sdk.facebook.operation.FbSharePhoto;
import com.evrania.sdk.facebook.util.FbLogger;

/**
 * Hosts one Facebook operation (login, photo share, link share, game request), picked by the
 * operation extra. The Facebook screens answer to this activity; onActivityResult hands their
 * results to the callback manager, and the operation finishes the activity when it ends.
 */
public class FbUtilActivity extends Activity {

    /**
     * Extra keys shared with R2FacebookApi, which fills the intent with them; both sides must use
     * the same strings.
     */
    static final String EXTRA_OPERATION = "fb_operation";
    static final String EXTRA_PERMISSIONS = "fb_permissions";
    static final String EXTRA_PUBLISH = "fb_publish";
    static final String EXTRA_LINK_URL = "fb_link_url";
    static final String EXTRA_GAME_REQUEST = "fb_game_request";

    /**
     * Operation codes; 0, the default when the extra is absent, matches none of them and reaches
     * the default branch.
     */
    static final int OP_LOGIN = 1;
    static final int OP_SHARE_PHOTO = 2;
    static final int OP_SHARE_LINK = 3;
    static final int OP_SEND_GAME_REQUEST = 4;

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager exists before the switch, so getCallbackManager already returns it while an
        // operation is being built.
        callbackManager = CallbackManager.Factory.create();

        Intent intent = getIntent();
        int operation = intent.getIntExtra(EXTRA_OPERATION, 0);
        FbLogger.d("FbUtilActivity onCreate() called, operation : " + operation);
        switch (operation) {
            case OP_LOGIN:
                new FbLogin(this, intent.getStringArrayListExtra(EXTRA_PERMISSIONS),
                        intent.getBooleanExtra(EXTRA_PUBLISH, false)).work();
                break;
            case OP_SHARE_PHOTO:
                // The photo is not in the intent; it is taken once from the static slot in
                // R2FacebookApi, so a second onCreate gets null here.
                new FbSharePhoto(this, R2FacebookApi.takeSharedPhoto()).work();
                break;
            case OP_SHARE_LINK:
                new FbShareLinkContent(this, intent.getStringExtra(EXTRA_LINK_URL)).work();
                break;
            case OP_SEND_GAME_REQUEST:
                new FbSendGameRequest(this,
                        (FbGameRequestContent) intent.getSerializableExtra(EXTRA_GAME_REQUEST)).work();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FbLogger.d("FbUtilActivity onActivityResult() called => requestCode : " + requestCode
                + ", resultCode : " + resultCode);
        // Each result is forwarded to the CallbackManager, which passes it on to whatever
        // callbacks are registered with it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }
}
