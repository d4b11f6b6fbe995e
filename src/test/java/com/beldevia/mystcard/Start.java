/*
 * Starts the SDK server stub and the GarriMex server stub at the addresses the app is configured
 * with, then launches MainActivity. It runs the main looper for a while so asynchronous responses
 * are delivered, then prints the requests the SDK stub got and the messages sent to the game.
 */
package com.beldevia.mystcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.evrania.sdk.config.R2Constants;
import com.evrania.stub.server.SdkServerStub;
import com.unity3d.player.UnityPlayer;

import net.garrimex.stub.GarriMexServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, as the README runs it: the app from the manifest (MyApplication, then
 * MainActivity) against the stand-in servers; prints what the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both stubs must be listening before the activity is built, since the app reaches its
        // servers during startup.
        SdkServerStub.start(R2Constants.getURL(app));
        GarriMexServer.start(app.getString(R.string.r2aihelp_domain));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Twenty rounds of idling plus a 100 ms sleep give about two seconds. Work that network
        // threads post to the main looper, such as request callbacks, runs during the idles.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Each request is printed through its toString, one per line.
        System.out.println("SDK server received:");
        for (SdkServerStub.Request request : SdkServerStub.getRequests()) {
            System.out.println("  " + request);
        }
        System.out.println("The game received:");
        // Each message is printed as "target.method payload", the same form lastMessage uses in
        // ShellTest.
        for (String[] message : UnityPlayer.messages) {
            System.out.println("  " + message[0] + "." + message[1] + " " + message[2]);
        }
    }
}
