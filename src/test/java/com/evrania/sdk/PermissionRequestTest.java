/*
 * Drives R2SDK.requestPermission through the R2PermissionRequestActivity it starts, covering three
 * paths: all permissions already granted, a reason dialog shown before the system request and then
 * a plain denial, and a permanent denial that leads to the app's settings page. Each test builds
 * the started screen from its intent and feeds results by calling onRequestPermissionsResult
 * directly. It reads the SDK's answer from a Completion as code 200 or -1.
 */
package com.evrania.sdk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evrania.sdk.widget.PermissionSettingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PermissionRequestTest extends SdkTestBase {
    /**
     * The request code the screen must use for its system request. Results are fed back under it.
     */
    private static final int REQUEST_CODE = 0x440;

    /** The game's call, then the screen it starts. */
    private R2PermissionRequestActivity request(String reason, Completion<String> done, String... permissions) {
        // Clears queued intents so that getNextStartedActivity returns the one requestPermission
        // started. setup() then runs the screen through create, start and resume, where its work
        // begins.
        shadowOf(app).clearNextStartedActivities();
        R2SDK.requestPermission(activity, reason, permissions, done);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(R2PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(R2PermissionRequestActivity.class, started).setup().get();
    }

    @Test
    public void grantedPermissionsAnswer200AtOnce() {
        // Both permissions are granted beforehand, so the answer arrives during setup without any
        // user step, no system request and no dialog.
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO);
        Completion<String> done = new Completion<>();
        R2PermissionRequestActivity screen = request("reason", done, CAMERA, RECORD_AUDIO);
        assertEquals(200, (int) done.code);
        assertEquals("success", done.msg);
        assertNull(shadowOf(screen).getLastRequestedPermission());
        assertNull(shown(PermissionSettingDialog.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReasonComesBeforeTheSystemRequestAndADenialGivesMinusOne() {
        // RECORD_AUDIO is already granted, so only CAMERA is still missing when the reason dialog
        // shows.
        shadowOf(app).grantPermissions(RECORD_AUDIO);
        Completion<String> done = new Completion<>();
        R2PermissionRequestActivity screen = request("The camera scans your friend's code.", done, CAMERA, RECORD_AUDIO);
        PermissionSettingDialog tips = shown(PermissionSettingDialog.class);
        assertEquals("The camera scans your friend's code.", ((TextView) view(tips, "content2")).getText().toString());
        assertEquals(View.GONE, view(tips, "content1").getVisibility());
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // Nothing is requested until "sure" is tapped. The system request then asks only for the
        // missing CAMERA.
        click(view(tips, "sure"));
        assertFalse(tips.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(REQUEST_CODE, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        // A rationale of true marks the denial as not permanent, so no settings dialog follows and
        // the answer is -1 "failed".
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        screen.onRequestPermissionsResult(REQUEST_CODE, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertEquals(-1, (int) done.code);
        assertEquals("failed", done.msg);
        assertNull(shown(PermissionSettingDialog.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPermanentDenialOffersTheSettings() {
        Completion<String> done = new Completion<>();
        // With a null reason no dialog is shown, and both permissions are requested during setup.
        R2PermissionRequestActivity screen = request(null, done, CAMERA, RECORD_AUDIO);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, asked.requestedPermissions.length);
        // CAMERA is denied while its rationale stays at the default false, which the screen treats
        // as permanent. The tip names only the camera and no answer is sent yet.
        screen.onRequestPermissionsResult(REQUEST_CODE, new String[]{CAMERA, RECORD_AUDIO},
                new int[]{PERMISSION_DENIED, PERMISSION_GRANTED});
        PermissionSettingDialog settings = shown(PermissionSettingDialog.class);
        assertEquals("Please allow camera in Settings.", ((TextView) view(settings, "permiss_tip")).getText().toString());
        assertNull(done.code);

        // Tapping "sure" opens this package's details settings, finishes the screen and answers
        // -1.
        click(view(settings, "sure"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), opened.getData());
        assertTrue(screen.isFinishing());
        assertEquals(-1, (int) done.code);
    }
}
