/*
 * Tests the SDK's Facebook features: login and logout, sharing, reading friends, graph errors, and
 * sending, listing and deleting game requests. FbOutcome records whichever success, error or
 * cancel the SDK reports, and its await blocks until one of them arrives. Operations that open a
 * screen are started first and then completed with answerSignIn or answerFbScreen. Graph data is
 * seeded into GraphRequest's static lists before the read that returns it.
 */
package com.evrania.sdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.evrania.sdk.facebook.callbacks.FbICallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbFriendInGame;
import com.evrania.sdk.facebook.entity.FbGameRequestContent;
import com.evrania.sdk.facebook.entity.FbGameRequestInfo;
import com.evrania.sdk.facebook.entity.FbGameRequestResult;
import com.evrania.sdk.facebook.entity.FbUserInfo;
import com.facebook.GraphRequest;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FacebookJobsTest extends SdkTestBase {

    /** Records what an FbICallback received. */
    static class FbOutcome<T> implements FbICallback<T> {
        T result;
        boolean succeeded;
        FbError error;
        boolean cancelled;

        /**
         * onError leaves succeeded false, so a non-null error is what ends the wait on failure.
         */
        FbOutcome<T> await() {
            SdkTestBase.await(() -> succeeded || error != null || cancelled);
            return this;
        }

        @Override
        public void onSuccess(T result) {
            this.result = result;
            succeeded = true;
        }

        @Override
        public void onError(FbError error) {
            this.error = error;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }
    }

    /**
     * The login is answered as sign-in type 2 with the given id, which becomes the logged-in
     * user's id.
     */
    private FbUserInfo login(String id) throws Exception {
        FbOutcome<FbUserInfo> login = new FbOutcome<>();
        R2SDK.doFbLogin(activity, login);
        answerSignIn("2", id);
        return login.await().result;
    }

    /** Runs the operation the SDK started in FbUtilActivity, through the stand-in screen. */
    private static void answerFbScreen() throws Exception {
        assertTrue(answerScreen(started(FbUtilActivity.class)));
    }

    @Test
    public void loginGivesIdAndNameAndStaysLoggedInUntilLogout() throws Exception {
        R2SDK.doFbInit(activity);
        assertFalse(R2SDK.fbHasLoggedIn());
        // The name must be "name of" plus the id, both from the login result and from
        // getFacebookName.
        FbUserInfo user = login("1001");
        assertEquals("1001", user.getUserId());
        assertEquals("name of 1001", user.getName());
        assertEquals("name of 1001", R2SDK.getFacebookName(activity, "1001"));
        assertTrue(R2SDK.fbHasLoggedIn());
        R2SDK.fbLogout();
        assertFalse(R2SDK.fbHasLoggedIn());
    }

    @Test
    public void userBackingOutOfLoginGivesCancelAndNoSession() throws Exception {
        FbOutcome<FbUserInfo> login = new FbOutcome<>();
        R2SDK.doFbLogin(activity, login);
        // Answering with a null id backs out of the login, which must give onCancel and leave no
        // session.
        answerSignIn("2", null);
        assertTrue(login.await().cancelled);
        assertFalse(R2SDK.fbHasLoggedIn());
    }

    @Test
    public void sharesGiveAPostIdOrCancelWhenTheUserBacksOut() throws Exception {
        login("1002");
        FbOutcome<String> photo = new FbOutcome<>();
        R2SDK.sharePhoto(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), photo);
        answerFbScreen();
        // Post ids are expected to start with the logged-in user's id followed by an underscore.
        assertTrue(photo.await().result.startsWith("1002_"));

        FbOutcome<String> link = new FbOutcome<>();
        R2SDK.shareLinkContent(activity, "https://game.example/invite", link);
        answerFbScreen();
        assertTrue(link.await().result.startsWith("1002_"));

        // Makes the next share dialog cancel, so the third share reports onCancel.
        ShareDialog.cancelNext = true;
        FbOutcome<String> backedOut = new FbOutcome<>();
        R2SDK.shareLinkContent(activity, "https://game.example/invite", backedOut);
        answerFbScreen();
        assertTrue(backedOut.await().cancelled);
    }

    @Test
    public void friendsInGameComeFromEveryPageInOrder() throws Exception {
        login("1003");
        // Seeds sixty friends. All of them must come back, with the first and last in insertion
        // order.
        for (int i = 0; i < 60; i++) {
            GraphRequest.FRIENDS.add(new JSONObject().put("id", "f" + i).put("name", "Friend " + i));
        }
        FbOutcome<List<FbFriendInGame>> friends = new FbOutcome<>();
        R2SDK.getAllFriendsInGame(activity, friends);
        List<FbFriendInGame> list = friends.await().result;
        assertEquals(60, list.size());
        assertEquals("f0", list.get(0).getFbId());
        assertEquals("Friend 59", list.get(59).getFbName());
    }

    @Test
    public void graphReadWithoutLoginGivesTheGraphErrorCode() {
        FbOutcome<List<FbFriendInGame>> friends = new FbOutcome<>();
        R2SDK.getAllFriendsInGame(activity, friends);
        // Without a login the read must fail with error code 77190.
        assertEquals(77190, friends.await().error.getCode());
    }

    @Test
    public void gameRequestsAreSentListedAndDeleted() throws Exception {
        login("1004");
        // The recipients the request dialog will report; they must come back unchanged in the
        // result.
        GameRequestDialog.nextRecipients = Arrays.asList("2001", "2002");
        FbOutcome<FbGameRequestResult> sent = new FbOutcome<>();
        R2FacebookApi.sendGameRequest(activity, new FbGameRequestContent("Join me", "Invite", "lvl5", 1), sent);
        answerFbScreen();
        assertEquals(Arrays.asList("2001", "2002"), sent.await().result.getRecipients());

        for (String id : new String[] {"r1", "r2"}) {
            // Seeds two received requests from the same sender; both must be listed with that
            // sender's name.
            GraphRequest.APP_REQUESTS.add(new JSONObject().put("id", id).put("message", "help")
                    .put("from", new JSONObject().put("id", "2001").put("name", "Cy")));
        }
        FbOutcome<List<FbGameRequestInfo>> received = new FbOutcome<>();
        R2FacebookApi.getAllReceivedGameRequests(received);
        List<FbGameRequestInfo> list = received.await().result;
        assertEquals(2, list.size());
        assertEquals("Cy", list.get(1).getFromName());

        FbOutcome<Void> deleted = new FbOutcome<>();
        // Deleting r1 must succeed and remove it from the seeded list, leaving only r2.
        R2FacebookApi.deleteGameRequest("r1", deleted);
        assertTrue(deleted.await().succeeded);
        assertEquals(1, GraphRequest.APP_REQUESTS.size());
        assertEquals("r2", GraphRequest.APP_REQUESTS.get(0).optString("id"));
    }
}
