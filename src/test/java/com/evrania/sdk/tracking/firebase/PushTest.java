/*
 * Tests how R2FirebaseMessagingService handles push data and how initSdk requests the notification
 * permission. A message shows a notification when its "elva" data is "yes" and the game's activity
 * is in front; "no", or a paused activity, shows none. The notification takes its title and body
 * from the data, and its content intent opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP. initSdk
 * starts R2PermissionRequestActivity for POST_NOTIFICATIONS when notifications are off, and a
 * second initSdk starts nothing.
 */
package com.evrania.sdk.tracking.firebase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityThread;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.beldevia.mystcard.MainActivity;
import com.evrania.sdk.R2PermissionRequestActivity;
import com.evrania.sdk.R2SDK;
import com.evrania.sdk.SdkTestBase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

/** Push messages through R2FirebaseMessagingService, and the notification permission of initSdk. */
public class PushTest extends SdkTestBase {

    /**
     * Only the "elva" value changes between tests; title and body are fixed at "Gift" and "Come
     * back".
     */
    private static RemoteMessage message(String elva) {
        return new RemoteMessage.Builder("sender").addData("elva", elva)
                .addData("title", "Gift").addData("body", "Come back").build();
    }

    private List<Notification> notifications() {
        // Reads every notification posted so far from Robolectric's shadow NotificationManager.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushMessageShowsANotificationThatOpensTheGame() {
        // FCM creates the service when a message arrives, while the game is in front
        R2FirebaseMessagingService service = Robolectric.buildService(R2FirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("yes"));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Checks only the CLEAR_TOP bit, so other flags on the intent do not matter.
        assertTrue((opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        service.onNewToken("token-2");
        // The new token is found in FirebaseMessagingService's static NEW_TOKENS list.
        assertTrue(FirebaseMessagingService.NEW_TOKENS.contains("token-2"));
    }

    @Test
    public void onlyElvaMessagesInFrontAreShown() {
        ServiceController<R2FirebaseMessagingService> service = Robolectric.buildService(R2FirebaseMessagingService.class).create();
        service.get().onMessageReceived(message("no"));
        assertEquals(0, notifications().size());
        // the player leaves the game
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnPause(activity);
        service.get().onMessageReceived(message("yes"));
        assertEquals(0, notifications().size());
        // Ends the service's lifecycle started by create().
        service.destroy();
    }

    @Test
    public void initSdkAsksOnceForNotificationsWhenTheyAreOff() {
        Intent started;
        // Drains every activity started during app start and checks that none of them was a
        // permission request.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // notifications are on at the start: no request
            assertNotEquals(R2PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        }
        // Turns notifications off, so the next initSdk sees them disabled.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        R2SDK.initSdk(activity, count -> { });
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(R2PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        // The request asks for POST_NOTIFICATIONS alone.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.getStringArrayExtra("permissions"));

        R2SDK.initSdk(activity, count -> { });
        // The second initSdk starts no activity, so the request is made only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
