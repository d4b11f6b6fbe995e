/*
 * Tests third-party uid login through R2SDK. loginWith starts a login for one type, answers the
 * sign-in with a chosen uid and waits for the result, so a test can log in twice with the same uid
 * and compare the two accounts. The rotation test rebuilds the Google sign-in host from saved
 * state and checks that the single sign-in screen still completes the login. The last test checks
 * that types 6 and 12 fire no callback for login, bind or switch.
 */
package com.evrania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.google.games.R2GoogleAccountSignInAct;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ThirdPartyLoginTest extends SdkTestBase {

    /**
     * The login call must come first so that answerSignIn has a pending sign-in to answer; await
     * then blocks until the Outcome has been filled.
     */
    private ResponseLoginData loginWith(String type, String uid) throws Exception {
        Outcome<ResponseLoginData> login = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, type, login);
        answerSignIn(type, uid);
        return login.await().result;
    }

    @Test
    public void newThirdPartyUidCreatesAnAccountAndTheSameUidLogsIntoIt() throws Exception {
        for (String type : new String[] {"8", "2", "3"}) { // "8" reuses a signed-in Google account: first
            // nanoTime keeps the uid unique per run and type, so the first login with it really
            // meets a uid the server has not seen.
            String uid = "login" + type + "-" + System.nanoTime();
            ResponseLoginData first = loginWith(type, uid);
            ResponseLoginData again = loginWith(type, uid);
            // A fresh uid must create a user, and the second login with that uid must reach the
            // same r2 uid and report the uid as the open id of that type.
            assertTrue(type, first.isNewUser());
            assertFalse(type, again.isNewUser());
            assertEquals(type, first.getR2Uid(), again.getR2Uid());
            assertEquals(type, uid, again.getOpenIdByType(type));
        }
    }

    @Test
    public void aGoogleSignInScreenOutlastsARotationOfItsHost() throws Exception {
        // The id the Google sign-in will answer with has to be set before the login starts.
        GoogleSignIn.nextUserId = "turn-" + System.nanoTime();
        Outcome<ResponseLoginData> login = new Outcome<>();
        R2SDK.loginWithNewThirdPartyUid(activity, "8", login);
        // the host, rebuilt from its saved state while its sign-in screen shows
        Activity turned = Robolectric.buildActivity(R2GoogleAccountSignInAct.class, started(R2GoogleAccountSignInAct.class).getIntent()).setup(new Bundle()).get();
        assertTrue(answerScreen(turned));
        assertTrue(login.await().result.isNewUser());
        assertNull(startedForResult(turned)); // no second sign-in screen
    }

    @Test
    public void lineAndTwitterCallsDoNothingWithoutTheirModules() {
        Outcome<ResponseLoginData> login = new Outcome<>();
        Completion<ResponseBindThirdPartyUidData> bind = new Completion<>();
        Completion<ResponseLoginData> switched = new Completion<>();
        for (String type : new String[] {"6", "12"}) {
            R2SDK.loginWithNewThirdPartyUid(activity, type, login);
            R2SDK.bindWithNewThirdPartyUid(activity, "u1", type, bind);
        }
        R2SDK.switchByNewThirdPartyUid(activity, "12", switched);
        // idle runs pending work so that any late callback would land before the checks; an
        // unfinished login and null codes mean neither type reported anything.
        idle();
        assertFalse(login.done());
        assertNull(bind.code);
        assertNull(switched.code);
    }
}
