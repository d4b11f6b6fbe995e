/*
 * Hosts the Unity player in an Android activity and connects native Android code with the game's
 * scripts. Lifecycle and key events are turned into small JSON objects with a "Msg" field and sent
 * through UnityPlayer.UnitySendMessage to one fixed receiver object and method, which onCreate
 * stores. Errors reach the game the same way through OnException. The other public methods are
 * called from the game to read device, package and manifest meta-data values, show dialogs and
 * notifications, open store and social pages, switch launcher aliases, restart or kill the
 * process, and check runtime permissions. onCreate must run first, because every message that uses
 * the fixed receiver reads the two names it sets.
 */
package com.beldevia.mystcard;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.beldevia.testconfig.TestConfigReader;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends UnityPlayerActivity {

    /**
     * Protected and not final, so a subclass can assign its own log tag.
     */
    protected String TAG = "BaseActivity";
    /**
     * Holds this activity under a field name, so the anonymous Runnable and listener classes below
     * can call runOnUiThread, startActivity and getPackageManager on it.
     */
    protected final BaseActivity context = BaseActivity.this;
    /**
     * Receiver GameObject name and method name shared by the lifecycle and key messages,
     * UnitySendMessage and OnException. ShowDialog takes its own receiver instead.
     */
    private String _behaviourGameObject;
    private String _behaviourMethod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // UnitySendMessage finds its target by GameObject name, so these strings must match an
        // object and method in the running Unity scene.
        _behaviourGameObject = "NativeMessageBehaviour";
        _behaviourMethod = "OnMessage";

        // Force release unity player from memory
        if(mUnityPlayer != null) {
            mUnityPlayer.quit();
            mUnityPlayer = null;
        }
        super.onCreate(savedInstanceState);

        // The config file is looked up in the app-specific external files root.
        // TestConfigReader.saveFile is called only when TestConfig.txt exists there.
        File externalfolder = context.getExternalFilesDir("");
        String externalpath = externalfolder.getAbsolutePath();
        File testConfigFile = new File(externalpath, "TestConfig.txt");

        if (testConfigFile.exists()) {
            TestConfigReader.saveFile(this);
        }
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();

        // JSONObject.put declares JSONException, so it is caught and forwarded to the game as an
        // "Exception" message through OnException.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Msg", "onPause");
            // Sent directly rather than through the UnitySendMessage wrapper, because lifecycle
            // callbacks already run on the main thread.
            UnityPlayer.UnitySendMessage(_behaviourGameObject, _behaviourMethod, jsonObject.toString());
        }
        catch (JSONException e) {
            OnException(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        // Sends {"Msg":"onResume"} after super.onResume, matching the order used in onPause.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Msg", "onResume");
            UnityPlayer.UnitySendMessage(_behaviourGameObject, _behaviourMethod, jsonObject.toString());
        }
        catch (JSONException e) {
            OnException(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        try {
            // The key code is sent as an int. For example, the back key (KEYCODE_BACK, 4) produces
            // {"Msg":"onKeyDown","key":4}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Msg", "onKeyDown");
            jsonObject.put("key", keyCode);
            UnityPlayer.UnitySendMessage(_behaviourGameObject, _behaviourMethod, jsonObject.toString());
        }
        catch (JSONException e) {
            OnException(e.getMessage());
        }
        // Returns the superclass result, so the notification to the game does not stop the default
        // handling of the key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the send to the UI thread so callers on any thread can use it. msg is delivered
     * unchanged to the fixed receiver, so callers pass text that is already serialized, usually
     * JSON. Runnables posted from the same thread run in the order they were posted.
     */
    public void UnitySendMessage(final String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage(_behaviourGameObject,_behaviourMethod,msg);
            }
        });
    }

    /**
     * Wraps error as {"Msg":"Exception","error":error} and hands it to UnitySendMessage, so the
     * report reaches the game on the UI thread. A failure while building the message is only
     * printed and never thrown back to the caller.
     */
    public void OnException(String error) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("Msg","Exception");
            obj.put("error",error);
            UnitySendMessage(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads a manifest meta-data value as a string
    public String GetAndroidMetaData(String key)
    {
        String value= "";
        try
        {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // A key absent from the meta-data leaves the empty default.
            Object o = appInfo.metaData.get(key);
            if(o != null) {
                // toString turns non-string meta-data into text. For example, an integer value 3
                // becomes "3".
                value = o.toString();
            }
            Log.i(TAG, "GetAndroidMetaData: key("+key+"),value("+value+")");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    // Reads an int manifest meta-data value and returns it as a string
    public String GetMetaDataFromApp(String key)
    {
        String value = "";
        try
        {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is missing or holds a non-int value. Such keys
            // therefore give "0", not the empty default.
            value = Integer.toString(appInfo.metaData.getInt(key));
            Log.i(TAG, "GetMetaDataFromApp: key("+key+"),value("+value+")");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    public String GetIp()
    {
        try
        {
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface
                    .getNetworkInterfaces(); networkInterfaceEnumeration.hasMoreElements();)
            {
                NetworkInterface intf = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> networkAddress = intf.getInetAddresses(); networkAddress
                        .hasMoreElements();)
                {
                    InetAddress inetAddress = networkAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                    {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            ex.printStackTrace();
        }
        return "";
    }

    public String GetStringExtra(String key)
    {
        Intent intent = getIntent(); //意圖物件
        String value = "";
        try
        {
            // getStringExtra returns null for a missing key, so callers can receive null. The ""
            // default survives only when the lookup throws, and that exception is also reported
            // through OnException.
            value = intent.getStringExtra(key);
        }
        catch (Exception ex)
        {
            OnException("GetStringExtra Exception:"+ex.toString());
        }
        return value;
    }

    /**
     * Builds a device string of "35" followed by 13 digits, each the last digit of a Build field's
     * length. For example, a BRAND of "google" (length 6) adds 6, and a MODEL of "Pixel 7" (length
     * 7) adds 7. The string's hashCode and the serial's hashCode become the two halves of a UUID.
     * The result is therefore stable for the same build values and serial, and devices that match
     * on both give the same ID.
     */
    public String GetUniqueID() {
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
        String serial = null;
        try {
            // Reads Build.SERIAL by reflection. On any failure, the literal "serial" is hashed
            // instead, and the return at the end of the method is the one that runs.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            // Each int hashCode is sign-extended into a long half. For example, a negative hash
            // fills the upper 32 bits of its half with ones.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e)
        {
            serial = "serial";
        }
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Returns null when the key is absent or its value is not a string. NameNotFoundException is
     * passed up to the caller instead of caught, as in GetPlatform and GetChannel.
     */
    public String GetPackageVersion() throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = this.getPackageManager()
                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        return appInfo.metaData.getString("PackageVersion");
    }

    public String GetPlatform() throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = this.getPackageManager()
                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        return appInfo.metaData.getString("PlatformName");
    }

    public String GetChannel() throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = this.getPackageManager()
                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        return appInfo.metaData.getString("ChannelName");
    }

    public String GetSystemLanguage() {
        // Returns the ISO language code of the default locale, for example "en".
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns the region code of the default locale, for example "TW", or "" when the locale has
     * no region.
     */
    public String GetSystemLanguageCountry() { return Locale.getDefault().getCountry(); }

    public String GetOSVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    public String GetSDKVersion(){
        // Returns the API level as decimal text, for example "33".
        return Integer.valueOf(android.os.Build.VERSION.SDK_INT).toString();
    }

    public String GetMODEL(){
        return android.os.Build.MODEL;
    }

    /**
     * Without READ_PHONE_STATE the result is the Settings.Secure ANDROID_ID. With it, getDeviceId
     * is used, falling back to ANDROID_ID when that returns null. Any exception, such as a
     * SecurityException from the device-ID query, is swallowed, and the value assigned so far is
     * returned ("" if none).
     */
    public String GetIEMI(){
        String iemi = "";
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                iemi = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                if(tm.getDeviceId() != null) {
                    iemi = tm.getDeviceId();
                }else{
                    iemi = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
        }
        return iemi;
    }

    public String GetMAC() {
        // Above API 24 (N) the address comes from the wlan0 interface. At API 24 and below, the
        // fixed placeholder is returned directly.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
            return  getMacFromHardware();
        }
        else
        {
            return  "02:00:00:00:00:00";
        }
    }

    /**
     * Returns the placeholder when context or WifiManager is null, and null when the connection
     * info is null. Otherwise it returns the reported address, upper-cased with Locale.ENGLISH so
     * the device locale cannot change the letters. An empty or null address is returned as is.
     */
    private String getMacDefault(Context context) {
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo winfo = null;
        try {
            winfo = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (winfo != null) {
            mac = winfo.getMacAddress();
            if (!TextUtils.isEmpty(mac)) {
                mac = mac.toUpperCase(Locale.ENGLISH);
            }
        }else{
            return  null;
        }
        return mac;
    }

    private String getMacFromFile(){
        try {
            // Reads the first line of the wlan0 sysfs address file. readLine gives null for an
            // empty file, and any IOException gives the placeholder.
            FileReader fr = new FileReader(new File("/sys/class/net/wlan0/address"));
            BufferedReader br = new BufferedReader(fr);
            return br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return "02:00:00:00:00:00";
        }
    }
    private String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (case-insensitive) is used, and the first match
                // decides the result.
                if (!nif.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // An interface without a hardware address yields "" rather than the
                    // placeholder.
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Formatter treats a negative byte as unsigned for %X. For example, (byte)-85
                    // prints as "AB:".
                    res1.append(String.format("%02X:", b));
                }
                // Removes the trailing colon. The length check covers a zero-length address, which
                // formats as "".
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no wlan0 interface exists or the interface lookup throws.
        return "02:00:00:00:00:00";
    }

    public String GetDeviceId(){
        // Always returns the empty string.
        return "";
    }

    public String GetBRAND(){
        return android.os.Build.BRAND;
    }

    public String getBundleVersion() {
        String retStr = "";
        try {
            // The version code comes after the dot. For example, versionName "1.2" with
            // versionCode 15 gives "1.2.15". A null versionName formats as "null".
            int minor = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String major = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            retStr = String.format("%s.%d", major, minor);
            Log.i(TAG, "getBundleVersion: "+retStr);
        } catch (PackageManager.NameNotFoundException e) {
            OnException(e.getMessage());
        }
        return retStr;
    }

    // Get external storage path
    public String GetExternalStoragePersistentDataPath() {
        String path = "" ;
        // The scan runs only when primary external storage is mounted. Otherwise, or when no
        // volume qualifies, the result is "".
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File[] externalstorages = context.getExternalFilesDirs(null);
            File removablestorage = null;
            for (int i = 0; i < externalstorages.length; i++) {
                File file = externalstorages[i];
                boolean isremovable = Environment.isExternalStorageRemovable(file);
                boolean isemulated = Environment.isExternalStorageEmulated(file);
                // The first app-specific directory on a removable, non-emulated volume wins. In
                // practice this is a physical SD card, not built-in shared storage.
                if(isremovable && !isemulated) {
                    removablestorage = file;
                    break;
                }
            }

            if(removablestorage != null) {
                path = removablestorage.getAbsolutePath();
            }
        }
        return path ;
    }

    // Available external storage space in KB
    public long ReadSDCardAvailSize() {
        long size = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            Log.d(TAG, "\u53ef\u7528\u7684block\u6570\u76ee\uff1a:" + availableBlocks + ",\u5269\u4f59\u7a7a\u95f4:" + ((availableBlocks * blockSize) / 1024) + "KB");
            // Both factors are long, so large volumes do not overflow. For example, 1,000,000 free
            // blocks of 4096 bytes gives 4,096,000,000 bytes, or 4,000,000 KB. Returns 0 when
            // storage is not mounted.
            size = ((availableBlocks * blockSize) / 1024);
        }
        return size;
    }

    /**
     * The builder is filled on the calling thread, and only create and show are posted to the UI
     * thread. The confirm button is always added, and the cancel button only when its text is not
     * "". Each button sends its own message to the receiver passed in. An empty
     * behaviourGameObject makes the buttons only close the dialog.
     */
    public void ShowDialog(String title ,String message,String confirm, String cancel,final String behaviourGameObject,final String behaviourMethod, final String confirmMsg, final String cancelMsg) {
        Log.d(TAG, "ShowDialog: "+ message);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Together with setCanceledOnTouchOutside(false) below, this means neither the back key
        // nor a tap outside closes the dialog, only a button.
        dialog.setCancelable(false);
        dialog.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int i) {
                if(!"".equals(behaviourGameObject))
                {
                    UnityPlayer.UnitySendMessage(behaviourGameObject, behaviourMethod,confirmMsg);
                }
            }
        });
        if(!"".equals(cancel)) {
            dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(!"".equals(behaviourGameObject))
                    {
                        UnityPlayer.UnitySendMessage(behaviourGameObject, behaviourMethod,cancelMsg);
                    }
                }
            });
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog d = dialog.create();
                d.setCanceledOnTouchOutside(false);
                d.show();
            }
        });
    }

    public void ShowNotification(final String jsonStr){
        Log.d(TAG, "ShowNotification:" + jsonStr);
        try
        {
            // All seven keys must be present. id is read with getString and then parsed, so both 7
            // and "7" work, but 7.5 throws NumberFormatException and is reported as an exception.
            // channelID names a notification channel, which is not created here.
            final JSONObject json = new JSONObject(jsonStr);
            if (json.has("id") && json.has("tag")
                    && json.has("ticker")&& json.has("title")
                    &&json.has("text")&& json.has("info" )
                    && json.has("channelID"))
            {
                final String channelId = json.getString("channelID");
                final String title = json.getString("title");
                final String ticker = json.getString("ticker");
                final String text = json.getString("text");
                final String info = json.getString("info");
                final int id = Integer.parseInt(json.getString("id"));
                final String tag  = json.getString("tag");
                // Returns 0 when there is no mipmap named app_icon.
                int iconId = getResources().getIdentifier("app_icon", "mipmap", getPackageName());
                Intent mainIntent = new Intent(this,MainActivity.class);
                // The whole JSON is attached as the "Notification" extra of the MainActivity
                // intent that opens when the notification is tapped.
                mainIntent.putExtra("Notification",jsonStr);
                // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they share
                // one PendingIntent. Its extra is replaced by the JSON of the newest notification
                // posted.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0,mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getBaseContext(),channelId);
                notificationBuilder.setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(iconId)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),iconId))
                        //一般都會設置的屬性
                        .setTicker(ticker)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentInfo(info)
                        //需要設置一個 PendingIntent
                        .setContentIntent(contentIntent);
                NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
                // Posting again with the same tag and id replaces the earlier notification.
                // CancelNotification must pass the same pair to remove it.
                notificationManager.notify(tag,id,notificationBuilder.build());
            }
            else
            {
                OnException("PayTrackEvent JsonStrError:"+jsonStr);
            }
        }
        catch (Exception ex)
        {
            OnException("ShowNotification Exception:"+ex.toString());
        }
    }

    public void CancelNotification(final String jsonStr){
        try
        {
            final JSONObject json = new JSONObject(jsonStr);
            // Needs only id and tag, for example {"id":"7","tag":"daily"}, parsed the same way as
            // in ShowNotification.
            if (json.has("id") && json.has("tag") )
            {
                final int id = Integer.parseInt(json.getString("id"));
                final String tag = json.getString("tag");
                NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
                notificationManager.cancel(tag,id);
            }
            else
            {
                OnException("CancelNotification JsonStrError:"+jsonStr);
            }
        }
        catch (Exception e)
        {
            OnException("CancelNotification Exception:"+e.toString());
        }
    }

    public void CancelNotificationAll(){
        try
        {
            NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, whatever its tag or id.
            notificationManager.cancelAll();
        }
        catch (Exception e)
        {
            OnException("CancelNotificationAll Exception:"+e.toString());
        }
    }

    public boolean GetNotificationEnabled()
    {
        return isNotificationEnabledV26(this);
    }

    // Queries the hidden notification service through reflection; assumes enabled on failure
    private boolean isNotificationEnabledV26(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(NOTIFICATION_SERVICE);
            Method m = mNotificationManager.getClass().getDeclaredMethod("getService");
            m.setAccessible(true);
            // getService returns the system notification service object, on which
            // areNotificationsEnabledForPackage is called with this app's package name and uid.
            Object sINM = m.invoke(mNotificationManager);
            m = sINM.getClass().getDeclaredMethod(
                    "areNotificationsEnabledForPackage", String.class, int.class);
            m.setAccessible(true);
            return (boolean) m.invoke(sINM, pkg, uid);
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Reads the static OP_POST_NOTIFICATION op number and calls checkOpNoThrow with it, the uid
     * and the package. The result counts as enabled only when it is 0, which is
     * AppOpsManager.MODE_ALLOWED. Any reflective failure returns false, the opposite default from
     * isNotificationEnabledV26.
     */
    private boolean isNotificationEnabled(Context context)
    {
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotification = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object argument to Field.get is ignored.
            int value = (int) opPostNotification.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0);
        } catch (Exception e) {
            e.printStackTrace();
        } return false;
    }

    public void GotoSetNotification(String title, String message, String confirm, String cancel) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        // Confirm opens this app's system details page. FLAG_ACTIVITY_NEW_TASK starts it in its
        // own task.
        dialog.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Intent settingsIntent = new Intent();
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(settingsIntent);
            }
        });

        // The cancel button only closes the dialog and is added only when its text is not "". As
        // in ShowDialog, the dialog can be closed only by a button.
        if(!"".equals(cancel))
        {
            dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog d = dialog.create();
                d.setCanceledOnTouchOutside(false);
                d.show();
            }
        });
    }

    public void ShowGoogleDetails() {
        try {
            // Play Store app available -> launch it
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + getPackageName()));
            i.setPackage("com.android.vending");
            // Checking resolveActivity first means a missing handler moves on to the next option
            // instead of throwing. When neither intent resolves, the method does nothing.
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
                return;
            }

            // if no -> open browser
            i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
                return;
            }
        } catch (ActivityNotFoundException activityNotFound) {
            Log.e(TAG, "GoogleMarket Intent not found");
        }
    }

    public void ShowFacebookPage(String URL)
    {
        try
        {
            String fb = "https://www.facebook.com/" + URL;
            try
            {
                context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                fb = "fb://page/" + URL;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }

            Intent facebook = new Intent(Intent.ACTION_VIEW);
            facebook.setData(Uri.parse(fb));
            // The intent is not checked before starting, so a missing handler ends in the
            // ActivityNotFoundException branch, which only logs.
            context.startActivity(facebook);
        }
        catch (ActivityNotFoundException activityNotFound)
        {
            Log.e(TAG, "Facebook Intent not found");
        }
    }

    public void GotoMarket(String packageName,String className,String toastText) {

        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // The data always points at this app's store page, but setClassName sends the intent only
        // to the given package and activity class.
        marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
        marketIntent.setClassName(packageName,
                className);

        if (isIntentAvailable(context, marketIntent)) {
            context.startActivity(marketIntent);
        } else {
            // If no activity matches, toastText is shown as a long toast instead.
            Toast.makeText(context, toastText,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * True when at least one activity matches. An intent with an explicit class, as in GotoMarket,
     * can match at most that one.
     */
    public boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(
                intent, PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * Switches the enabled launcher component on the UI thread. componentName is a class name
     * inside this package. Nothing happens when it is null, empty or the same as the current
     * component. The current component is disabled first, then the new one enabled, and each step
     * is skipped when its component is already in the target state.
     */
    public void SetComponent(final String componentName) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "SetComponent:"+componentName);
                    PackageManager pm = getPackageManager();
                    if (pm == null || componentName == null|| "".equals(componentName)) {
                        return;
                    }
                    ComponentName currentName = getComponentName();
                    ComponentName aliasName = new ComponentName(context, componentName);
                    Log.d(TAG, "currentComponentName:"+currentName.getClassName());
                    Log.d(TAG, "newComponentName:"+aliasName.getClassName());
                    if (!currentName.getClassName().equals(aliasName.getClassName())) {
                        Log.d(TAG, "ActivityAliasUpdate");
                        int currentState = pm.getComponentEnabledSetting(currentName);
                        int newState = pm.getComponentEnabledSetting(aliasName);
                        Log.d(TAG, "currentAliasState:"+currentState);
                        Log.d(TAG, "newAliasState:"+newState);
                        if (currentState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                            // DONT_KILL_APP keeps the process alive while the current component is
                            // disabled.
                            pm.setComponentEnabledSetting(currentName,
                                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                    PackageManager.DONT_KILL_APP);
                        }
                        if (newState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            // Flags of 0, unlike DONT_KILL_APP above, allow the system to stop the
                            // app when the new component is enabled.
                            pm.setComponentEnabledSetting(aliasName,
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                    0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Finds every activity that handles the home intent and asks ActivityManager to kill each
     * owning package's background processes. That call needs the KILL_BACKGROUND_PROCESSES
     * permission. The package manager passed in is used for the query.
     */
    public void RestartSystemLauncher(PackageManager pm) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolved = pm.queryIntentActivities(mHomeIntent, 0);
        for (ResolveInfo r : resolved) {
            if (r.activityInfo != null) {
                am.killBackgroundProcesses(r.activityInfo.packageName);
            }
        }
    }

    /**
     * On a new thread, starts the named activity of this package with CLEAR_TOP and then kills the
     * current process. finish() runs on the calling thread right after the thread starts, without
     * waiting for it.
     */
    public void RestartApplicationActivity(final String className){
        Log.d(TAG, "RestartApplication");
        new Thread(){
            public void run(){
                Intent intent = new Intent();
                intent.setClassName(getBaseContext().getPackageName(),className);
                // Restart
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        finish();
    }

    public void RestartApplication(){
        Log.d(TAG, "RestartApplication");
        new Thread(){
            public void run(){
                // Uses the package's launch intent, so the app restarts at its launcher activity,
                // with the same thread, kill and finish sequence as RestartApplicationActivity.
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                // Restart
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        finish();
    }

    protected void ExitApplication(){
        Log.d(TAG, "RestartApplication");
        // The process is killed from a separate thread, while finish() runs at once on the
        // caller's thread.
        new Thread(){
            public void run(){
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        finish();
    }

    public boolean HasPermission(Context context , String permission)
    {
        // Context.checkSelfPermission is available from API 23. Returns true only for
        // PERMISSION_GRANTED.
        if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }else{
            return true;
        }
    }

    public void RequestPermissions(Activity activity , String[] permissions,int requestCode)
    {
        // The grant outcome is not returned here. It arrives later through the platform callback
        // onRequestPermissionsResult with this requestCode.
        activity.requestPermissions(permissions,
                requestCode);
    }

    public String[] GetDeniedPermissions(Context context,String[] permissions)
    {
        List<String> list = new ArrayList<>();
        // Keeps the input order. For example, [CAMERA, RECORD_AUDIO] with only CAMERA granted
        // returns [RECORD_AUDIO], and an empty array means all are granted.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return  list.toArray(new String[list.size()]);
    }

    public boolean RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // True only when the code matches GetPermissionsRequestCode and no entry is
        // PERMISSION_DENIED. An empty grantResults array, which the platform sends when the
        // request is interrupted, also returns true.
        if (requestCode == GetPermissionsRequestCode()) {
            for (int rs : grantResults) {
                if (rs == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public int GetPermissionsRequestCode()
    {
        // Callers must pass this code to RequestPermissions for RequestPermissionsResult to accept
        // the result. The method is public and not final, so a subclass can return another code.
        return 10000;
    }

}
