/*
 * Static entry points of the Facebook module. Login, the two shares and game request sending first
 * store the caller's callback in FbCallbackRegister, then start FbUtilActivity with an operation
 * code and extras; the operation running there reads the callback back from the register. The
 * Graph reads and the game request delete skip the activity and hand the callback straight to an
 * operation object. The photo for a share is the one piece of state kept here, in a static field.
 */
package com.evrania.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.evrania.sdk.common.utils.MetadataHelper;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.evrania.sdk.facebook.operation.FbDeleteGameRequest;
import com.evrania.sdk.facebook.operation.FbGetAllFriendsInGame;
import com.evrania.sdk.facebook.operation.FbGetAllReceivedGameRequests;
import com.evrania.sdk.facebook.util.FbCallbackRegister;
import com.evrania.sdk.facebook.util.FbLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static entry points of the Facebook module. Login, shares and game requests register the
 * caller's callback, then run in FbUtilActivity; Graph reads run in background tasks.
 */
public class R2FacebookApi {

    /* read permissions asked at login: the profile, and the friends who play the game */
    private static final List<String> LOGIN_PERMISSIONS = Arrays.asList("public_profile", "user_friends");

    /* the photo waiting for FbUtilActivity; a Bitmap may be too big for an Intent */
    private static Bitmap sSharedPhoto;

    /**
     * initialize the Facebook SDK with the application id of the manifest meta-data
     * com.facebook.sdk.ApplicationId
     */
    public static void doFbInit(Context context) {
        FbLogger.d("R2FacebookApi.doFbInit(...) called");
        // The id is set before sdkInitialize, so the SDK starts with the value read by
        // MetadataHelper.
        FacebookSdk.setApplicationId(MetadataHelper.getFacebookApplicationId(context));
        // The application context is passed, so the SDK keeps no reference to the calling
        // activity.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    /**
     * logged in = a current access token that has not expired
     */
    public static boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired counts as logged out; no refresh is tried here.
        return accessToken != null && !accessToken.isExpired();
    }

    public static void logout() {
        FbLogger.d("R2FacebookApi.logout() called");
        LoginManager.getInstance().logOut();
    }

    public static void login(Context context, FbICallback<FbUserInfo> callback) {
        FbLogger.d("R2FacebookApi.login(...) called");
        // The callback is registered before startActivity, so it is in place when FbUtilActivity
        // builds the operation; a second login before the first ends replaces it.
        FbCallbackRegister.getInstance().registerLoginCallback(callback);
        Intent intent = newOperationIntent(context, FbUtilActivity.OP_LOGIN);
        // The fixed list is copied into an ArrayList because the extra takes that type; publish is
        // false for this read-permission list.
        intent.putStringArrayListExtra(FbUtilActivity.EXTRA_PERMISSIONS, new ArrayList<>(LOGIN_PERMISSIONS));
        intent.putExtra(FbUtilActivity.EXTRA_PUBLISH, false);
        context.startActivity(intent);
    }

    public static void sharePhoto(Context context, Bitmap photo, FbICallback<String> callback) {
        FbLogger.d("R2FacebookApi.sharePhoto(...) called");
        FbCallbackRegister.getInstance().registerShareCallback(callback);
        // A second sharePhoto call before the activity takes the photo overwrites the waiting
        // bitmap.
        sSharedPhoto = photo;
        context.startActivity(newOperationIntent(context, FbUtilActivity.OP_SHARE_PHOTO));
    }

    public static void shareLinkContent(Activity activity, String linkUrl, FbICallback<String> callback) {
        FbLogger.d("R2FacebookApi.shareLinkContent(...) called, linkUrl : " + linkUrl);
        // Photo and link shares use the same share callback slot, so starting one share while
        // another runs replaces the first callback.
        FbCallbackRegister.getInstance().registerShareCallback(callback);
        Intent intent = newOperationIntent(activity, FbUtilActivity.OP_SHARE_LINK);
        intent.putExtra(FbUtilActivity.EXTRA_LINK_URL, linkUrl);
        activity.startActivity(intent);
    }

    public static void sendGameRequest(Context context, FbGameRequestContent content,
            FbICallback<FbGameRequestResult> callback) {
        FbLogger.d("R2FacebookApi.sendGameRequest(...) called, content : " + content);
        FbCallbackRegister.getInstance().registerSendGameRequestCallback(callback);
        Intent intent = newOperationIntent(context, FbUtilActivity.OP_SEND_GAME_REQUEST);
        // The content is put as a Serializable extra; a null content gives a null extra, which the
        // activity casts and passes on unchanged.
        intent.putExtra(FbUtilActivity.EXTRA_GAME_REQUEST, content);
        context.startActivity(intent);
    }

    public static void getAllFriendsInGame(FbICallback<List<FbFriendInGame>> callback) {
        FbLogger.d("R2FacebookApi.getAllFriendsInGame(...) called");
        // This and the next two reads bypass FbUtilActivity and the register; the callback goes
        // directly to the operation object.
        new FbGetAllFriendsInGame().work(callback);
    }

    public static void getAllReceivedGameRequests(FbICallback<List<FbGameRequestInfo>> callback) {
        FbLogger.d("R2FacebookApi.getAllReceivedGameRequests(...) called");
        new FbGetAllReceivedGameRequests().work(callback);
    }

    public static void deleteGameRequest(String requestId, FbICallback<Void> callback) {
        FbLogger.d("R2FacebookApi.deleteGameRequest(...) called, requestId : " + requestId);
        new FbDeleteGameRequest(requestId).work(callback);
    }

    /**
     * hands the waiting photo over to FbUtilActivity, once
     */
    static Bitmap takeSharedPhoto() {
        Bitmap photo = sSharedPhoto;
        // The field is cleared on take, so the bitmap is not kept here once the activity has it,
        // and a second take returns null.
        sSharedPhoto = null;
        return photo;
    }

    /**
     * FbUtilActivity needs a new task when started from a context that is no activity
     */
    private static Intent newOperationIntent(Context context, int operation) {
        Intent intent = new Intent(context, FbUtilActivity.class);
        intent.putExtra(FbUtilActivity.EXTRA_OPERATION, operation);
        // Example: login called with an Application context gets FLAG_ACTIVITY_NEW_TASK, while one
        // called with an Activity does not.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
