/*
 * Static helpers shared across the SDK. They cover input checks built on one regex helper, masking
 * of phone numbers, names and ID numbers, time formatting, file and screenshot handling, and
 * queries about services, tasks, network and SIM. The email, digit, code and ID checks all pass
 * through check, which turns empty input or a bad pattern into false. The only shared state is the
 * lastClickTime stamp that isFastClick reads and rewrites, and the "notice_id" preference that
 * showActivity reads and putActivity writes. The two rating helpers hand off to the Play Store,
 * either by intent or through the in-app review flow.
 */
package com.evrania.sdk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.evrania.sdk.r2api.R2SDKAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AppUtil {

    private static final String TAG = "AppUtil";
    /**
     * Window in milliseconds within which a later isFastClick call counts as a repeat.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the previous isFastClick call; it starts at 0, so the first call always returns
     * false.
     */
    private static long lastClickTime;

    /**
     * Returns true when this call comes within 1000 ms of the previous one. The stamp is rewritten
     * on every call, including refused ones, so calls spaced 800 ms apart keep returning true
     * after the first, because each gap is measured from the last call and not from the last
     * accepted one.
     */
    public static boolean isFastClick()
    {
        long now = System.currentTimeMillis();
        boolean flag = now - lastClickTime <= MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return flag;
    }

    //判断某个Service是否正在运行的方法
        public static boolean isServiceRunning(Context mContext, String className) {
            // A null context or empty name gives false; otherwise the fully qualified class name
            // is compared exactly against every running service the ActivityManager reports.
            if(null == mContext || TextUtils.isEmpty(className)){
                return false;
            }
            boolean isRunning = false;
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                    .getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null || serviceList.size() == 0) {
                return false;
            }
            for (int i = 0; i < serviceList.size(); i++) {
                if (className.equals(serviceList.get(i).service.getClassName())) {
                    isRunning = true;
                    break;
                }
            }
            return isRunning;
        }
        /**
         * Returns an empty string unless external storage is mounted, so a caller that appends a
         * subpath gets a root-level path in that case.
         */
        public static String getSDCardPath(){
            String sdpath = "";
            boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if(exist){
                sdpath = Environment.getExternalStorageDirectory().toString();
            }
            return sdpath;
        }
        /**
         * Current time in the device time zone, with date and time separated by three spaces.
         */
        public static String getCurrentTime() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
            Date date = new Date();
            return format.format(date);
        }
        /**
         * 计算两个日期相差的天数
         *
         * @param first
         * @param second
         * @return
         */
        public static int getDays(String first, String second) {
            // Returns first minus second in whole days, so the result is positive when first is
            // later. Partial days are truncated toward zero. Input that is null, empty or not a
            // date gives 0.
            if (first == null || first.equals("")|| second == null || second.equals("")) {
                return 0;
            }
            int days = 0;
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = myFormatter.parse(first);
                date2 = myFormatter.parse(second);
            } catch (Exception e) {
                return 0;
            }
            long diff = date1.getTime() - date2.getTime();
            // One day is 86,400,000 ms and the int cast drops the remainder, so a 36-hour gap
            // gives 1 and a gap of minus 36 hours gives -1.
            days = (int) (diff / (1000 * 60 * 60 * 24));
            return days;
        }

        /**
         * 将秒级时间戳格式化为日期
         *
         * @return
         */
        public static String getCurrentTime(long seconds) {
            // The seconds timestamp is multiplied by 1000 because Date takes milliseconds; the
            // result is formatted in the device time zone.
            Date date = new Date(seconds * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.format(date);
        }

        public static String timeFormat(String notTime) {
            // Same result as getCurrentTime(long) but takes the seconds as a decimal string;
            // Long.parseLong throws NumberFormatException for any other text, and this method lets
            // it propagate.
            long time = Long.parseLong(notTime);
            Date date = new Date(time * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return simpleDateFormat.format(date);
        }
        public static String timeFormat2(long notTime) {
            Date date = new Date(notTime * 1000);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
            // Two lines for the same instant: month-day, a newline, then the 24-hour hour:minute.
            return simpleDateFormat.format(date)+"\n"+new SimpleDateFormat("HH:mm").format(date);
        }
        /**
         * 获取订单号
         *
         * @return
         */
        public static String createOrderId(String gameOid) {
            Date d = new Date();
            // A 14-digit local timestamp to the second, followed by gameOid unchanged.
            return new SimpleDateFormat("yyyyMMddHHmmss").format(d)+gameOid;
        }
        /**
         * Captures the activity's decor view and writes it as a PNG to a fixed file name under
         * external storage, so each capture replaces the previous one; IO failures are printed and
         * not rethrown.
         */
        public static void GetandSaveCurrentImage(Activity context)//截图并保存
        {
            //构建Bitmap
            WindowManager windowManager = context.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            int w = display.getWidth();
            int h = display.getHeight();
            // This blank display-sized bitmap is replaced by the drawing cache below, so the
            // display size does not shape the saved image.
            Bitmap Bmp = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );

            //获取屏幕
            View decorview = context.getWindow().getDecorView();
            // The drawing cache must be enabled before getDrawingCache, which renders the view
            // hierarchy into a bitmap.
            decorview.setDrawingCacheEnabled(true);
            Bmp = decorview.getDrawingCache();

            // When storage is not mounted, getSDCardPath returns an empty string and this path
            // becomes "/Demo/ScreenImages" at the root.
            String SavePath = AppUtil.getSDCardPath()+"/Demo/ScreenImages";

            //保存Bitmap
            try {
                File path = new File(SavePath);
                //文件
                String filepath = SavePath + "/Screen_1.png";
                File file = new File(filepath);
                // The directories are created before the file, because createNewFile needs its
                // parent to exist.
                if(!path.exists()){
                    path.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // PNG is lossless, so Bitmap.compress ignores the quality value here.
                    Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                }
                Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\u0471\ufffd\ufffd\ufffd\ufffd\ufffdSDCard/ScreenImages/\u013f\u00bc\ufffd\ufffd", Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * 检查email的有效性
         *
         * @param mEmailVal
         * @return
         */
        public static boolean checkEmail(String mEmailVal) {
            String rgx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            return check(mEmailVal, rgx);
        }

        public static boolean checkAllNum(String mNumVal) {
            // check refuses empty input before matching, so "" gives false even though the pattern
            // allows zero digits; "0123" gives true.
            String rgx = "^[0-9]*$";
            return check(mNumVal, rgx);
        }

        public static boolean checkPhoneNumber(String phoneNumber) {

            // Accepts any non-empty string; no digit or length test is applied.
            if (!TextUtils.isEmpty(phoneNumber)) {
                return true;
            }
            return false;
        }

        /**
         * 检查验证码
         *
         * @param
         * @return
         */
        public static boolean checkAuthCode(String mCodeVal) {
            // Exactly six digits: "042917" passes and "42917" fails.
            String rgx = "^\\d{6}$";
            return check(mCodeVal, rgx);
        }

        /**
         * 检查手机或者邮箱
         *
         * @param str
         * @return
         */
        public static boolean checkPhoneNumberOrEmail(String str) {

            // Because checkPhoneNumber accepts every non-empty string, the email test runs only
            // for null or empty input, where it also fails, so the result equals non-emptiness.
            if (checkPhoneNumber(str)) {
                return true;
            }
            if (checkEmail(str)) {
                return true;
            }
            return false;
        }
        /**
         * Null or empty input gives false without compiling anything. matches() must cover the
         * whole string, and a null or malformed pattern throws inside the try and is reported as
         * false.
         */
        public static boolean check(String str, String rgx) {
            // 1.判断字符串是否为空
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            Boolean match;
            try {
                // 2.定义正则表达式
                Pattern pattern = Pattern.compile(rgx);
                // 3.创建匹配器
                Matcher matcher = pattern.matcher(str);
                // 4.匹配
                match = matcher.matches();
            } catch (Exception e) {
                match = false;
            }
            return match;
        }

        /**
         * 检查身份证
         */
        public static boolean checkIdCode(String idCode) {
            boolean flage = false;
            String rgx = null;
            // Only 18-character input gets a pattern; for other lengths rgx stays null and check
            // returns false through its catch.
            if (idCode.length() == 18) {
                // In order: six digits not starting with 0, a four-digit year not starting with 0,
                // a two-digit month up to 12, a two-digit day up to 31, three digits, and a final
                // digit or uppercase X.
                rgx = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
            }
            if (check(idCode, rgx)) {
                flage = true;
            }

            return flage;
        }

        /**
         * 验证是否成年
         */
        public static boolean checkIdNonage( String idCard) {
            int birthYear ;
            try {
                // Characters 6 to 9 hold the birth year and 10 to 13 the month and day. Adding 18
                // to the year and parsing with the same month-day gives the 18th birthday at local
                // midnight.
                birthYear= Integer.parseInt(idCard.substring(6, 10));
                R2Logger.e(TAG,"出身年" +birthYear);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date date = sdf.parse(String.valueOf(birthYear+18) + idCard.substring(10, 14));
                R2Logger.e(TAG,"该用户成年的日期：" +date.toString());
                Date currentDate = new Date();
                // The test is strictly after, so exactly at midnight of the 18th birthday the
                // result is still false.
                return currentDate.after(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reached only when the built date string fails to parse.
            return false;
        }

        /**
         * 判断网络是否可用
         */
        public static final boolean isNetworkAvailable(Context context) {
            // True as soon as any network listed by ConnectivityManager is in the CONNECTED state;
            // a missing service or list gives false.
            boolean isConnected = false;
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (null != connectivity) {
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (null != info) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            R2Logger.i(TAG, "有可用网络");
                            isConnected = true;
                            break;
                        }
                    }
                }
            }
            return isConnected;
        }

        /**
         * 删除文件或文件夹
         *
         * @param file 要删除的文件夹的所在位置
         */
        public static boolean deleteFile(File file) {
            // Deletes depth-first, removing children before their directory, because File.delete
            // fails on a non-empty directory. The result is true in every case, including a null
            // or missing file and failed deletions, so it carries no outcome.
            if (file != null && file.exists()) { // 判断文件是否存在
                if (file.isFile()) { // 判断是否是文件
                    file.delete(); // 删除文件
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                    for (File child : files) {
                        // 遍历目录下所有的文件
                        deleteFile(child); // 把每个文件用这个方法进行迭代
                    }
                    file.delete(); // 删除文件夹
                }
            }
            return true;
        }

        /**
         * 拷贝到粘贴板中
         *
         * @param content
         * @param context
         */
        public static void copy(String content, Context context) {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Sets content as plain text on the primary clip under the label "label"; any
            // exception from the clipboard service is swallowed.
            try {
                cmb.setPrimaryClip(ClipData.newPlainText("label", content));
            } catch (Exception e) {
            }
        }

        /**
         * 改变字体中某些字体的颜色
         *
         * @param text
         * @param color
         * @param startColor 颜色起提出
         * @param endColor   颜色在结束之处
         * @return SpannableStringBuilder
         */
        public static SpannableStringBuilder textChangerColor(String text, int color, int startColor,
                                                              int endColor) {
            // startColor and endColor are character indices despite their names, and the color
            // covers start inclusive to end exclusive: "Total 10" with 6 and 8 colors only "10".
            // Exclusive-exclusive keeps text typed later at either edge uncolored, and indices
            // outside the text make setSpan throw.
            SpannableStringBuilder mSpannableBuilder = new SpannableStringBuilder(text);
            mSpannableBuilder.setSpan(new ForegroundColorSpan(color), startColor, endColor,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return mSpannableBuilder;
        }

        /**
         * 改变字体的大小
         *
         * @param text
         * @param size       字体的大小
         * @param startColor
         * @param endColor
         * @return SpannableStringBuilder
         */
        public static SpannableStringBuilder textChangerSize(String text, int size, int startColor, int endColor) {
            // Uses the same index rules as textChangerColor; the single-argument AbsoluteSizeSpan
            // treats size as pixels, not dp.
            SpannableStringBuilder mSpannableBuilder = new SpannableStringBuilder(text);
            mSpannableBuilder.setSpan(new AbsoluteSizeSpan(size), startColor, endColor,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return mSpannableBuilder;
        }

        /**
         * 获取versionName
         *
         * @param context
         * @return
         */
        public static String getVersionName(Context context) {
            // Reads versionName of the running package and returns an empty string if the package
            // lookup fails.
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 读取apk文件末尾的注释内容
         *
         * @param context
         * @return
         */
        public static String readComment(Activity context) {
            try {
                // Reads the ZIP archive comment at the end of the installed APK from its last 1024
                // bytes; a shorter file or no match gives an empty string.
                String filePath = context.getPackageCodePath();
                RandomAccessFile randomAccessFile = new RandomAccessFile(filePath, "r");
                int length = (int) randomAccessFile.length();
                if (length >= 1024) {
                    randomAccessFile.seek(length - 1024);
                    byte[] bytes = new byte[1024];
                    randomAccessFile.read(bytes, 0, 1024);
                    randomAccessFile.close();
                    // Scans backward from the end. For each i, the two bytes ending i positions
                    // before the last byte are read as a length, and they match when exactly that
                    // many bytes follow them. For a 5-byte comment, i=6 reads bytes 1017 and 1018
                    // as 5 and returns bytes 1019 to 1023. The smallest matching i wins.
                    for (int i = 1; i < 1023; i++) {
                        // 注释长度以小端序存放在注释内容之前的两个字节中
                        int commentLength = bytes[1023 - i] & 0xff;
                        commentLength += (bytes[1024 - i] & 0xff) * 256;
                        if (i == commentLength + 1) {
                            return new String(bytes, 1025 - i, commentLength);
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Uses the same mount test that getSDCardPath applies before it returns a path.
         */
        public static boolean isSDcardExist() {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// sdcard挂载
                return true;
            }
            return false;
        }

        /**
         * Needs a drawable with a positive intrinsic width and height, since Bitmap.createBitmap
         * rejects sizes of zero or less, and drawables with no intrinsic size report -1.
         */
        public static Bitmap drawableToBitmap(Drawable drawable) {
            int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
            int height = drawable.getIntrinsicHeight();

            // A non-opaque drawable gets an alpha channel, while an opaque one uses RGB_565 at 2
            // bytes per pixel instead of 4.
            Bitmap.Config config =
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

            Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap

            Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布

            // The bounds must be set before draw, because a drawable paints into its current
            // bounds.
            drawable.setBounds(0, 0, width, height);

            drawable.draw(canvas); // 把 drawable 内容画到画布中

            return bitmap;
        }

        public static String hideTelPhone(String telPhone) {

            String stars = "****";

            // Keeps the first three characters and everything from index 7 on, putting four stars
            // in place of indices 3 to 6: "12345678901" becomes "123****8901". Input shorter than
            // 7 characters throws StringIndexOutOfBoundsException.
            return telPhone.substring(0, 3) + stars + telPhone.substring(7);
        }

        //判断SIM卡状态
        public static boolean isMobileConnected(Context context) {
            // Reports only whether the SIM is in the READY state, not whether any network is
            // connected; a null context gives false.
            if(context != null){
                TelephonyManager mgrTel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                int state = mgrTel.getSimState();
                R2Logger.e("apputil","state:"+mgrTel.getSimState());

                if(state==TelephonyManager.SIM_STATE_READY){
                    return true;
                }
            }
            return false;
        }

    /**
     * 判断指定的Activity是否位于前台
     * @param mContext
     * @return
     */
    public static boolean isActivityOnForeground(Context mContext,String activityName){
        R2Logger.e(TAG,"in isAppOnForeground() activityName is "+activityName);
        // Compares the top activity of the most recent task from getRunningTasks(1) with the given
        // fully qualified class name; an empty list gives false.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        if(info.size() > 0){
            ComponentName comp = info.get(0).topActivity;
            String  topActivityClassName = comp.getClassName();
            R2Logger.e(TAG,"topActivity is "+topActivityClassName);
            if (activityName.equals(topActivityClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置对话框窗口的宽度
     * @param context
     * @param dialog
     */
    public static void dialogWindow(Context context,Dialog dialog){
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // 287 dp is turned into pixels for this device by SizeUtil.dip2px; the other window
        // attributes are written back unchanged.
        params.width = SizeUtil.dip2px(context,287.0f);
        dialogWindow.setAttributes(params);

    }

    /**
     * 是否展示公告
     * @param context
     */
    public static boolean  showActivity(Context context,String newNoticeId){
        // newNoticeId has the form "apiVersion,lastModifyTime,count". The stored copy keeps the
        // first two fields plus a remaining-show count, and the notice shows while that count is
        // above 0. For example, "5,100,2" shows on the first call and stores "5,100,1". It shows
        // again on the second call and stores "5,100,0". After that it returns false until the
        // version or time changes.
        SharedPreferences preferences = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
        String oldNoticeId = preferences.getString("notice_id", "");

        R2Logger.e(TAG,"get:notice_id:"+oldNoticeId);
        String oldApiVersion="";
        String oldLastModifyTime="";
        String oldMaintainNotice="0";

        String newApiVersion="";
        String newLastModifyTime="";
        String newMaintainNotice="0";
        // Input without exactly three comma-separated parts leaves the new fields at "", "" and
        // "0", so the stored value becomes ",,-1".
        String[] split = newNoticeId.split(",");
        if(split.length==3){

            newApiVersion = split[0];
            newLastModifyTime = split[1];
            newMaintainNotice = split[2];
        }
        // A first notice, or one whose version or time differs from the stored one, always shows
        // once and stores its own count minus one, even when that count is 0. The count must be an
        // integer string, or Integer.valueOf throws.
        if (TextUtils.isEmpty(oldNoticeId)) {
            String newNoticeId1 = newApiVersion+","+newLastModifyTime + "," + (Integer.valueOf(newMaintainNotice)-1);
            R2Logger.e(TAG,"put:notice_id:"+newNoticeId1);
            putActivity(context, newNoticeId1);
            return true;
        } else {
            String[] oldSpilt = oldNoticeId.split(",");
            if(oldSpilt.length==3){
                oldApiVersion = oldSpilt[0];
                oldLastModifyTime = oldSpilt[1];
                oldMaintainNotice = oldSpilt[2];
            }
            if(oldApiVersion.equals(newApiVersion) && newLastModifyTime.equals(oldLastModifyTime)){
                // A stored count of 0 or less means all shows are used up.
                if(Integer.valueOf(oldMaintainNotice) > 0){
                    String newNoticeId1 = newApiVersion+","+newLastModifyTime + "," + (Integer.valueOf(oldMaintainNotice)-1);
                    R2Logger.e(TAG,"put2:notice_id:"+newNoticeId1);
                    putActivity(context, newNoticeId1);
                    return true;
                }
            } else {
                String newNoticeId1 = newApiVersion+","+newLastModifyTime + "," + (Integer.valueOf(newMaintainNotice)-1);
                R2Logger.e(TAG,"put1:notice_id:"+newNoticeId1);
                putActivity(context, newNoticeId1);
                return true;
            }
        }
        return false;
    }
    public static void putActivity(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("notice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes to disk before returning, and its boolean result is ignored.
        editor.putString("notice_id", name).commit();
    }

    /**
     * 返回的json是否为空
     * @param content
     * @return
     */
    public static boolean isDataEmpty(String content){

        // Only exact matches count: null, "", "{}" and "[]" are empty, while "{ }" with whitespace
        // is not.
        if(TextUtils.isEmpty(content)){
            return true;
        } else {

            if(content.equals("{}") || content.equals("[]")){
                return true;
            }
        }
        return false;
    }

    /***
     * 获取当前日期，并格式化
     * @return
     */
    public static String timeNowFormat(){
        Date date = new Date();
        // The output depends on the device locale.
        String format = DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        R2Logger.e(TAG,"当前的日期："+format);
        return format;
    }


    public static boolean activityIsAvailable(Context mActivity) {
        // The argument must be null or an Activity; any other Context fails the cast with
        // ClassCastException.
        return !(mActivity == null || ((Activity) mActivity).isFinishing());
    }

    public static String getString(Context mActivity,String resId) {
        // Finds the string resource id from its name through ResourceIdUtil.getStringId, then
        // resolves the text against mActivity.
        return mActivity.getString(ResourceIdUtil.getStringId(mActivity,resId));
    }

    /**
     * 真实名称隐藏
     */
    public static String hideRealName(String realName){
        if (TextUtils.isEmpty(realName)) {
            return "";
        }
        // Keeps the first character and masks each later character that matches the pattern,
        // including ASCII letters, digits, underscores and non-ASCII characters: "Anna" becomes
        // "A***".
        return realName.charAt(0)+realName.substring(1).replaceAll("[^x00-xff]|\\w","*");
    }
    /**
     * 身份证隐藏
     */
    public static String hideIdCard(String idCard){
        if (TextUtils.isEmpty(idCard)) {
            return null;
        }
        // Each word character with at least three word characters before it and four after becomes
        // "*": "ABCDEFGHIJ" becomes "ABC***GHIJ". Empty input gives null here, while hideRealName
        // gives an empty string.
        String rgx = "(?<=\\w{3})\\w(?=\\w{4})";
        return replaceAction(idCard, rgx);
    }
    private static String replaceAction(String mStrVal, String mRegex) {
        return mStrVal.replaceAll(mRegex, "*");
    }

    public static <T>boolean isListNotEmpty(List<T> list) {
        return !(list == null || list.isEmpty());

    }
    /**
     * 检查json的空
     */
    public static boolean isJsonArrayNotEmpty(JSONArray jsonArray){
        return jsonArray != null && jsonArray.length() > 0;
    }

    /**
     * 手机格式化（隐藏最后三位）
     * @param phoneNumber
     */
    public static String hidePhoneEndNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }

        // Three or fewer characters give an empty string rather than only stars; "12345678"
        // becomes "12345***".
        if (phoneNumber.length() <= 3) {
            return "";
        }

        return phoneNumber.substring(0, phoneNumber.length() - 3) + "***";
    }


    /**
     * 谷歌应用评分
     * @param activity
     * @param appPackage
     */
    public static void rateAppInGooglePlay(Activity activity, String appPackage) {
        // A null activity or an empty package name only logs and returns without launching
        // anything.
        if(activity == null || TextUtils.isEmpty(appPackage)){
            R2Logger.e("failed to rate,invalid arguments");
            return;
        }
        R2Logger.d("start to rate => "+appPackage);
        try {
            final String market = "market://details?id=";
            final String url = market + appPackage;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Tying the intent to the Play Store package makes startActivity throw when the store
            // app cannot handle it, which sends control to the web fallback below.
            intent.setPackage("com.android.vending");
            // NO_HISTORY keeps the store page off the back stack once the user leaves it, and
            // MULTIPLE_TASK with NEW_DOCUMENT opens it in a task of its own.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            );
            activity.startActivity(intent);
        } catch (Exception e) {
            R2Logger.e("rating exception e1 => "+e.getLocalizedMessage());
            e.printStackTrace();
            try {
                // The fallback opens the same listing as a web URL, which a browser can handle; a
                // failure here is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appPackage));
                activity.startActivity(intent);
            } catch (Exception e1) {
                R2Logger.e("rating exception e2 => "+e.getLocalizedMessage());
                e1.printStackTrace();
            }
        }
    }

    public static void rateAppInGooglePlay(Activity activity){
        // A two-step asynchronous flow: requestReviewFlow fetches a ReviewInfo, and only on
        // success is it passed to launchReviewFlow on the same activity. Failures in either step
        // are only logged.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                R2Logger.i("rateAppInGooglePlay task => ");
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                    R2Logger.i("rateAppInGooglePlay task is isComplete=> "+task2.isComplete());
                    R2Logger.i("rateAppInGooglePlay task is isSuccessful=> "+task2.isSuccessful());
                });
            } else {
                // There was some problem, continue regardless of the result.
                R2Logger.e("rateAppInGooglePlay exception => "+task.getException());
            }
        });
    }



    /**
     * True only when the top activity of the most recent task has the same class name as the game
     * activity held by R2SDKAPI; no task or no game activity gives false.
     */
    public static boolean isAppRunning(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // 获取正在运行的任务
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        // 判断集合是否为空，是否有任务
        if (list.size() <= 0) {
            return false;
        }
        // 获取到栈顶的activity，表示用户正在操作的activity
        ActivityManager.RunningTaskInfo taskInfo = list.get(0);
        R2Logger.i("topActivity classname is "+taskInfo.topActivity.getClassName());
        Activity activity = R2SDKAPI.getInstance().getGameActivity();
        if(activity != null){
            R2Logger.i("gameActivity classname is "+activity.getLocalClassName());
          return taskInfo.topActivity.getClassName().equals(activity.getComponentName().getClassName());
        }

       return false;


    }
}
