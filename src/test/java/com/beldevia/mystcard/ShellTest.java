/*
 * Robolectric tests that drive MainActivity through the methods the game calls and check what
 * reaches the game through UnityPlayer.messages. They also check what Android records:
 * notifications, started intents, dialogs, component states and permission requests. Each test
 * starts from a fresh, fully set-up activity with an empty message list. lastMessage and
 * waitForStartedActivity run the main looper so that posted work completes before an assertion.
 */
package com.beldevia.mystcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * messages is reached through the class, so it would carry entries from earlier tests without
     * the clear. setup takes the activity through create, start and resume.
     */
    @Before
    public void start() {
        UnityPlayer.messages.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Idling first runs anything posted to the main thread. The newest entry is a three-part array
     * of target object, method and payload, joined as "target.method payload". With no messages
     * the index is -1 and the call throws.
     */
    private String lastMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        return m[0] + "." + m[1] + " " + m[2];
    }

    @Test
    public void startsTheAppAndTellsTheGameItResumed() {
        assertTrue(ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.contains("bytehook init FAILED, status_code: 100")));
        assertTrue(ShadowLog.getLogsForTag("UnityPatch").stream().anyMatch(l -> l.msg.equals("Init.")));
        // Resuming during setup leaves an onResume payload as the last message.
        assertEquals("NativeMessageBehaviour.OnMessage {\"Msg\":\"onResume\"}", lastMessage());
    }

    @Test
    public void bridgesMessagesToTheGame() {
        // A raw string is forwarded unchanged, while OnException wraps its text in an Exception
        // JSON payload.
        activity.UnitySendMessage("hello");
        assertEquals("NativeMessageBehaviour.OnMessage hello", lastMessage());
        activity.OnException("boom");
        assertEquals("NativeMessageBehaviour.OnMessage {\"Msg\":\"Exception\",\"error\":\"boom\"}", lastMessage());
        controller.pause();
        assertEquals("NativeMessageBehaviour.OnMessage {\"Msg\":\"onPause\"}", lastMessage());
        controller.resume();
        assertEquals("NativeMessageBehaviour.OnMessage {\"Msg\":\"onResume\"}", lastMessage());
        // The back key arrives as key code 4 in the onKeyDown payload.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("NativeMessageBehaviour.OnMessage {\"Msg\":\"onKeyDown\",\"key\":4}", lastMessage());
    }

    @Test
    public void readsAppAndIntentInfo() throws Exception {
        assertEquals("android", activity.GetAndroidMetaData("PlatformName"));
        // A missing meta-data key comes back as the string "0", not null.
        assertEquals("0", activity.GetMetaDataFromApp("NoSuchKey"));
        assertEquals("v1.0", activity.GetPackageVersion());
        assertEquals("android", activity.GetPlatform());
        assertEquals("google", activity.GetChannel());
        assertEquals("1.0.1", activity.getBundleVersion());
        // A second activity is built with a Notification extra to check that GetStringExtra reads
        // the launching intent; an absent extra gives null.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("Notification", "{\"id\":1}")).setup().get();
        assertEquals("{\"id\":1}", opened.GetStringExtra("Notification"));
        assertNull(opened.GetStringExtra("absent"));
    }

    @Test
    public void readsDeviceInfo() {
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setBrand("google");
        // The default locale is set before the calls so the language and country getters have
        // known values to return: "pt" and "BR".
        Locale.setDefault(new Locale("pt", "BR"));
        // GetIEMI is expected to return exactly the Android id set here.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("Pixel 9", activity.GetMODEL());
        assertEquals("google", activity.GetBRAND());
        assertEquals("pt", activity.GetSystemLanguage());
        assertEquals("BR", activity.GetSystemLanguageCountry());
        assertEquals(android.os.Build.VERSION.RELEASE, activity.GetOSVersion());
        assertEquals("35", activity.GetSDKVersion());
        assertEquals("a1b2c3", activity.GetIEMI());
        // Only the length, 36, and stability across two calls are checked, not the content.
        String id = activity.GetUniqueID();
        assertEquals(36, id.length());
        assertEquals(id, activity.GetUniqueID());
        // The outer ? lets an empty string match as well as colon-separated upper-case hex pairs
        // such as "0A:1B".
        assertTrue(activity.GetMAC().matches("([0-9A-F]{2}(:[0-9A-F]{2})*)?"));
        // The address returned must not be a loopback one.
        assertFalse(activity.GetIp().startsWith("127."));
        assertEquals("", activity.GetDeviceId());
    }

    @Test
    public void findsRemovableStorageAndItsFreeSpace() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available blocks, so the expected size uses the 1000
        // available blocks. At 4096 bytes each, that is 4,096,000 bytes, or 4000 when divided by
        // 1024.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1500, 1000);
        assertEquals(1000L * 4096 / 1024, activity.ReadSDCardAvailSize());
        File[] dirs = activity.getExternalFilesDirs(null);
        // While the first external files dir is neither removable nor non-emulated, the path is
        // ""; once it is marked both, the path is that dir's absolute path.
        assertEquals("", activity.GetExternalStoragePersistentDataPath());
        ShadowEnvironment.setExternalStorageRemovable(dirs[0], true);
        ShadowEnvironment.setExternalStorageEmulated(dirs[0], false);
        assertEquals(dirs[0].getAbsolutePath(), activity.GetExternalStoragePersistentDataPath());
    }

    @Test
    public void dialogButtonsMessageTheGameAndOpenSettings() {
        activity.ShowDialog("T", "body", "yes", "no", "GO", "M", "okMsg", "cancelMsg");
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button sends cancelMsg to the target and method passed in, here GO and M.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("GO.M cancelMsg", lastMessage());
        // An empty negative text leaves that button hidden (GONE), and the positive button sends
        // okMsg.
        activity.ShowDialog("T", "body", "yes", "", "GO", "M", "okMsg", "cancelMsg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("GO.M okMsg", lastMessage());

        activity.GotoSetNotification("T", "body", "go", "later");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the notification-settings dialog opens this app's details
        // settings, with a package: URI naming the app.
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.beldevia.mystcard", settings.getDataString());
    }

    @Test
    public void postsAndCancelsNotifications() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications share the tag "daily" but differ in id, so both are kept and looked up
        // by tag and id.
        activity.ShowNotification("{\"id\":7,\"tag\":\"daily\",\"ticker\":\"t\",\"title\":\"Title\",\"text\":\"Text\",\"info\":\"i\",\"channelID\":\"c\"}");
        activity.ShowNotification("{\"id\":8,\"tag\":\"daily\",\"ticker\":\"t\",\"title\":\"Other\",\"text\":\"Text\",\"info\":\"i\",\"channelID\":\"c\"}");
        Notification posted = shadowOf(nm).getNotification("daily", 7);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.app_icon, posted.getSmallIcon().getResId());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // A payload without title, text and the other fields is reported to the game as an
        // Exception message rather than posted.
        activity.ShowNotification("{\"id\":9,\"tag\":\"daily\"}");
        assertTrue(lastMessage().startsWith("NativeMessageBehaviour.OnMessage {\"Msg\":\"Exception\""));

        activity.CancelNotification("{\"id\":7,\"tag\":\"daily\"}");
        assertNull(shadowOf(nm).getNotification("daily", 7));
        // Cancelling id 7 leaves only id 8, and CancelNotificationAll then clears it.
        assertEquals(1, shadowOf(nm).size());
        activity.CancelNotificationAll();
        assertEquals(0, shadowOf(nm).size());
        activity.GetNotificationEnabled();
    }

    @Test
    public void opensTheStoreAndPages() {
        // With no activity resolving the store intent, nothing is started.
        activity.ShowGoogleDetails();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("market://details?id=com.beldevia.mystcard")).setPackage("com.android.vending");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registering a resolver for the exact store intent makes the second call start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        activity.ShowGoogleDetails();
        assertEquals("market://details?id=com.beldevia.mystcard", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.ShowFacebookPage("mystcard");
        assertEquals("https://www.facebook.com/mystcard", shadowOf(activity).getNextStartedActivity().getDataString());

        // When the named package and class cannot be opened, the given text is shown as a toast.
        activity.GotoMarket("com.android.vending", "Store", "no store here");
        assertEquals("no store here", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesLauncherAliasAndRestarts() throws Exception {
        PackageManager pm = activity.getPackageManager();
        ComponentName alias = new ComponentName(activity, "com.beldevia.mystcard.AnniversaryIcon");
        // Before the switch the launch intent points to MainActivity; afterwards MainActivity is
        // disabled, the alias enabled and the launch intent points to the alias.
        assertEquals(MainActivity.class.getName(), pm.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
        activity.SetComponent(alias.getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(activity.getComponentName()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));
        assertEquals(alias, pm.getLaunchIntentForPackage(activity.getPackageName()).getComponent());

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        shadowOf(pm).addResolveInfoForIntent(home, launcher);
        activity.RestartSystemLauncher(pm);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.launcher", shadowOf(am).getBackgroundPackage());

        // RestartApplication finishes this activity, then starts the launch intent, now the alias,
        // from another thread, so the test polls for it.
        activity.RestartApplication();
        assertTrue(activity.isFinishing());
        Intent restart = waitForStartedActivity(activity);
        assertEquals(alias.getClassName(), restart.getComponent().getClassName());
        // the restart thread kills the process right after its start request
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(android.os.Process.myPid()); i++) {
            Thread.sleep(20);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // RestartApplicationActivity is checked on a second activity and starts the class it is
        // given.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.RestartApplicationActivity(MainActivity.class.getName());
        assertEquals(MainActivity.class.getName(), waitForStartedActivity(other).getComponent().getClassName());
    }

    /**
     * Idles the main looper and polls the application's started activities up to 100 times, 20 ms
     * apart. It fails with an AssertionError after about two seconds.
     */
    private static Intent waitForStartedActivity(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void checksAndRequestsPermissions() {
        String[] wanted = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS};
        assertFalse(activity.HasPermission(activity, Manifest.permission.READ_PHONE_STATE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(activity.HasPermission(activity, Manifest.permission.READ_PHONE_STATE));
        // Once READ_PHONE_STATE is granted, only POST_NOTIFICATIONS comes back as denied.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, activity.GetDeniedPermissions(activity, wanted));

        // GetPermissionsRequestCode gives 10000, which is the code the request goes out with.
        activity.RequestPermissions(activity, wanted, activity.GetPermissionsRequestCode());
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // The result is true only when the code is 10000 and every entry is granted; one denial or
        // another code gives false.
        assertTrue(activity.RequestPermissionsResult(10000, wanted, new int[] {granted, granted}));
        assertFalse(activity.RequestPermissionsResult(10000, wanted, new int[] {granted, denied}));
        assertFalse(activity.RequestPermissionsResult(1, wanted, new int[] {granted, granted}));
    }

    @Test
    public void savesTheTestConfigWhenItsFileExists() throws Exception {
        // An existing TestConfig.txt with old content is written first, so the test can check that
        // the testConfig extra replaces it.
        File config = new File(activity.getExternalFilesDir(""), "TestConfig.txt");
        Files.write(config.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("testConfig", "server=qa")).setup();
        assertEquals("server=qa", new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
    }
}
