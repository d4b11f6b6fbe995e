/*
 * Runs a runtime permission request in a bare activity and reports the outcome to one static
 * callback. launchActivity stores the callback and passes the permissions and an optional reason
 * through the intent. onCreate collects the permissions not yet granted and reports success at
 * once if none are missing; otherwise it asks the system directly, or first shows the reason in a
 * dialog. After the system answers, permissions denied with no rationale left to show lead to a
 * dialog pointing to the settings, other denials report failure, and full grants report success.
 * success and failed both finish the activity.
 */
package com.evrania.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.evrania.sdk.common.base.BaseActivity;
import com.evrania.sdk.common.utils.DeviceUtil;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.common.utils.permissions.PermissionChecker;
import com.evrania.sdk.common.utils.permissions.R2PermissionConfig;
import com.evrania.sdk.common.utils.permissions.SelectMimeType;
import com.evrania.sdk.r2api.callback.R2APICallback;
import com.evrania.sdk.widget.PermissionSettingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class R2PermissionRequestActivity extends BaseActivity {

   String[] permissions;
   private String mPermissionDes;
   public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
   public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
   public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
   public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
   public static final String PERMISSION_POST_NOTIFICATIONS = Manifest.permission.POST_NOTIFICATIONS;
   /**
    * Matches the system's answer to this request in onRequestPermissionsResult.
    */
   private static final int PERMISSION_REQUEST_CODE = 0x440;
   /**
    * Static, so a later launchActivity call replaces the callback of any request still open.
    */
   private static R2APICallback<String> mCallBack;

   /**
    * Android 13+ media read permissions; after a denial they are removed from both result lists.
    */
   private static final String PERMISSION_READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
   private static final String PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";
   private static final String PERMISSION_READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";

   public static void launchActivity(Activity activity, String permissionDes, String[] permissions, R2APICallback<String> callBack) {
      // With nothing to request, it returns without starting the activity or calling the callback.
      if (activity == null || permissions == null || permissions.length == 0) {
         return;
      }
      mCallBack = callBack;
      Intent intent = new Intent(activity, R2PermissionRequestActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("permissions", permissions);
      intent.putExtra("reason", permissionDes);
      activity.startActivity(intent);
   }

   @Override
   public View onCreateView() {
      return null;
   }

   @Override
   public String getR2Title() {
      return null;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setR2TitleVisibility(false);
      setAnfanBackGameVisibility(false);

      permissions = getIntent().getStringArrayExtra("permissions");
      mPermissionDes = getIntent().getStringExtra("reason");
      // Fills checkPermissionsResult with the missing permissions; it must run before the branch
      // below reads that list's size.
      checkPermission(permissions);

      if (checkPermissionsResult.size() == 0) {
         success();
      } else {
         if (TextUtils.isEmpty(mPermissionDes)) {
            requestPermission();
         } else {
            showTipsDialog();
         }
      }
   }

   /**
    * Permissions still to be asked: filled by checkPermission and emptied by requestPermission
    * once the system request is sent.
    */
   private final ArrayList<String> checkPermissionsResult = new ArrayList<>();


   /**
    * 权限检查，没有授权的存入集合
    *
    * @param permissions
    */
   protected void checkPermission(String... permissions) {

      try {
         for (String permission : permissions) {
            // On Android 13+ the storage write permission is checked as image read access, and any
            // missing read permissions from R2PermissionConfig are added in its place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permission.equals(PERMISSION_WRITE_EXTERNAL_STORAGE)) {
               boolean isCheckReadStorage = PermissionChecker
                       .isCheckReadStorage(SelectMimeType.ofImage(), this);
               R2Logger.e("isCheckReadStorage:" + isCheckReadStorage);
               if (!isCheckReadStorage) {
                  String[] readPermissionArray = R2PermissionConfig
                          .getReadPermissionArray(this, SelectMimeType.ofImage());
                  Collections.addAll(checkPermissionsResult, readPermissionArray);
                  // Copying through a HashSet drops duplicates, but it also loses the list's
                  // order.
                  HashSet<String> hashSet = new HashSet<>(
                          checkPermissionsResult);
                  checkPermissionsResult.clear();
                  checkPermissionsResult.addAll(hashSet);

                  R2Logger.e("checkPermissionsResult:" + checkPermissionsResult.toString());
               }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permission.equals(PERMISSION_POST_NOTIFICATIONS)) {
               // Notifications are checked here only on Android 13+; on older versions they go
               // through the general branch below.
               if (ActivityCompat.checkSelfPermission(this, PERMISSION_POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                  checkPermissionsResult.add(PERMISSION_POST_NOTIFICATIONS);
               }
            } else {
               if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                  checkPermissionsResult.add(permission);
               }
            }
         }

      } catch (Exception e) {
         // Any failure in the checks is rethrown unchecked, so onCreate ends with that exception.
         throw new RuntimeException(e);
      }
   }

   private final ArrayList<String> deniedPermissions = new ArrayList<>(); //拒绝的权限
   private final ArrayList<String> permissionsRationale = new ArrayList<>();//拒绝并选中不再询问的权限


   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      boolean isSuccess = true;
      if (requestCode == PERMISSION_REQUEST_CODE) {
         // permissions and grantResults are parallel arrays, so index i pairs a name with its
         // result; empty arrays leave isSuccess true.
         for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {// 判断有权限没有通过，弹窗提示
               deniedPermissions.add(permissions[i]);//标记拒绝的权限

               //判断拒绝的权限是否选中了不再询问的权限
               if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                  permissionsRationale.add(permissions[i]);
               }
               isSuccess = false;
            }
         }
      }

      // On Android 13+ denied media read permissions are ignored; for example, if only
      // READ_MEDIA_IMAGES is denied, isSuccess is false but both lists end up empty, so the last
      // check reports success.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         if (permissionsRationale.contains(PERMISSION_READ_MEDIA_VIDEO)) {
            permissionsRationale.remove(PERMISSION_READ_MEDIA_VIDEO);
         }
         if (permissionsRationale.contains(PERMISSION_READ_MEDIA_IMAGES)) {
            permissionsRationale.remove(PERMISSION_READ_MEDIA_IMAGES);
         }
         if (permissionsRationale.contains(PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED)) {
            permissionsRationale.remove(PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED);
         }
         if (deniedPermissions.contains(PERMISSION_READ_MEDIA_VIDEO)) {
            deniedPermissions.remove(PERMISSION_READ_MEDIA_VIDEO);
         }
         if (deniedPermissions.contains(PERMISSION_READ_MEDIA_IMAGES)) {
            deniedPermissions.remove(PERMISSION_READ_MEDIA_IMAGES);
         }
         if (deniedPermissions.contains(PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED)) {
            deniedPermissions.remove(PERMISSION_READ_MEDIA_VISUAL_USER_SELECTED);
         }
      }
      // A permanently denied permission routes to the settings dialog, whose buttons report
      // failure; nothing is reported here.
      if (permissionsRationale.size() > 0) {
         showDialogPrompt();
         return;
      }

      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      if (deniedPermissions.size() > 0) {
         failed();
      }
      if (isSuccess) {
         success();
         return;
      }
      if (deniedPermissions.size() == 0) {
         success();
      }
   }

   /**
    * @desc : 展示 设置Dialogo
    */
   private void showDialogPrompt() {

      String tip = getPermissionTips();

      // Both buttons close the dialog and report failure; confirming also opens a settings page
      // first.
      PermissionSettingDialog permissionDialog = new PermissionSettingDialog(this);
      permissionDialog.setPermissionText(tip);
      permissionDialog.sureTextOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // If notifications are the only permanently denied permission, this opens the
            // notification settings. Otherwise it opens the app details page. The permission is
            // still denied, so the caller gets the failure.
            if (permissionsRationale.size() == 1 && permissionsRationale.contains(PERMISSION_POST_NOTIFICATIONS)) {
               DeviceUtil.openNotificationSettingsForApp(getActivity());
            } else {
               getAppSetting();
            }
            permissionDialog.dismiss();
            failed();
         }
      });
      permissionDialog.cancelTextOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            permissionDialog.dismiss();
            failed();
         }
      });
      permissionDialog.show();
   }

   private String getPermissionTips() {
      String tip = getString("rt_permission_settings") + ", ";
      StringBuilder permission = new StringBuilder();
      for (String permissionItem : permissionsRationale) {
         // Each permanently denied permission adds its label plus ", "; storage write and image
         // read share one label, and permissions with no case add nothing.
         switch (permissionItem) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
            case PERMISSION_READ_MEDIA_IMAGES:
               permission.append(getString("rt_write_permi")).append(", ");
               break;
            case PERMISSION_CAMERA:
               permission.append(getString("rt_camera_permi")).append(", ");
               break;
            case PERMISSION_RECORD_AUDIO:
               permission.append(getString("rt_voice_permi")).append(", ");
               break;
            case PERMISSION_POST_NOTIFICATIONS:
               permission.append(getString("rt_notic_permi")).append(", ");
               break;

         }
      }
      // Removes the last ", " separator.
      if (permission.length() > 1) {
         // For example, "A, B, " (length 6) becomes "A, B", and this label list replaces the
         // default tip; if nothing was appended, the default tip stays.
         permission.setLength(permission.length() - 2);
         tip = permission.toString();
      }
      return tip;
   }

   /**
    * @desc : 展示 设置Dialogo
    */
   private void showTipsDialog() {
      // Shows the caller's reason first: confirming goes on to the system request, and cancelling
      // reports failure without asking.
      PermissionSettingDialog permissionDialog = new PermissionSettingDialog(this);
      permissionDialog.setContentText(mPermissionDes);
      permissionDialog.sureTextOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            permissionDialog.dismiss();
            requestPermission();
         }
      });
      permissionDialog.cancelTextOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            permissionDialog.dismiss();
            failed();
         }
      });
      permissionDialog.show();

   }

   /**
    * 使用系统弹窗进行权限申请
    */
   private void requestPermission() {
      // Copies the pending list into an array for the system call.
      String[] permissions = new String[checkPermissionsResult.size()];
      for (int i = 0; i < checkPermissionsResult.size(); i++) {
         permissions[i] = checkPermissionsResult.get(i);
      }
      ActivityCompat.requestPermissions(R2PermissionRequestActivity.this, permissions, PERMISSION_REQUEST_CODE);
      // Cleared right after sending, so no permission is carried into a later check.
      checkPermissionsResult.clear();
   }



   /**
    * 启动应用的设置
    */
   private Intent getAppSetting() {
      // Opens this app's details page in the system settings, where the user can grant permanently
      // denied permissions.
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", getPackageName(), null);
      intent.setData(uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

      startActivity(intent);
      return intent;
   }

   private void success() {
      if (mCallBack != null) {
         // Reports code 200 with "success", then closes this activity.
         mCallBack.onCompleted(200, "success", null);
      }
      finish();
   }

   private void failed() {
      if (mCallBack != null) {
         // Reports code -1 with "failed", then closes this activity.
         mCallBack.onCompleted(-1, "failed", null);
      }
      finish();
   }

}
