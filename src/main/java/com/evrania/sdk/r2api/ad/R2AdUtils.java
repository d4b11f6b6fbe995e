/*
 * Static helpers for an ad-image feature, with no instance state. retrieveAdImageInfo posts a form
 * string to an endpoint resolved through R2Constants. That string is built from a game id and the
 * default Locale, and the method returns the response body or null. The timestamp helpers store,
 * under each image id as key, a long of seconds in one private SharedPreferences file. The screen,
 * dp and resource-id helpers read the default display metrics or resolve resource names in the
 * app's own package at call time.
 */
package com.evrania.sdk.r2api.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.evrania.sdk.config.R2Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 工具类
 */
public class R2AdUtils {
    // 获取广告图片的URL, 要向该url发送post请求, 其数据是gameid=xxxx&os=android&languageCode=zh-Hans&regionCode=CN的编码格式
    public static final String RETRIEVE_AD_IMAGE_URL = "https://www.gamesdk.example/?ct=getGameNotice";
    // sharedpreferences的文件名
    public static final String RT_ADS_SHARED_PRE_NAME = "rtsdksharedpredataforads";

    /**
     * 向广告图片服务器发送post请求时的数据
     */
    private static String buildPostData(String gameId) {
        // Both come from the default Locale at call time, e.g. zh_TW gives language "zh" and country
        // "TW".
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();

        // Only Chinese is rewritten to a script tag: zh_CN gives "zh-Hans", and zh_TW or a bare
        // "zh" with empty country gives "zh-Hant". Every other language, such as "en", is passed
        // through unchanged.
        String languageCode = language;
        if ("zh".equals(languageCode)) {
            if ("CN".equals(country)) {
                languageCode = "zh-Hans";
            } else {
                languageCode = "zh-Hant";
            }
        }

        // For a zh_TW device this gives gameid=<id>&os=android&languageCode=zh-Hant&regionCode=TW.
        // gameId is inserted exactly as given.
        String postData = "gameid=" + gameId + "&os=android&languageCode=" + languageCode + "&regionCode=" + country;
        return postData;
    }

    /**
     * 联网获取广告图片(最新的)
     */
    public static String retrieveAdImageInfo(Context ctx, String gameId) {
        // Declared outside the try so the cleanup after the catch can close whatever was opened
        // before a failure.
        HttpURLConnection urlCon = null;
        InputStream is = null;
        DataOutputStream os = null;
        String retString = null;
        try {
            // The final URL comes from R2Constants, which is given the context and the default
            // constant.
            URL url = new URL(R2Constants.getAdImageUrl(ctx, R2AdUtils.RETRIEVE_AD_IMAGE_URL));
            Log.i("r2_sdk", "request url -> " + url);
            urlCon = (HttpURLConnection) url.openConnection();
            // Only the connect phase has a 5000 ms limit.
            urlCon.setConnectTimeout(5000);
            urlCon.setDoOutput(true);
            urlCon.setDoInput(true);
            urlCon.setRequestMethod("POST");

            // Opening the output stream sends the request, so the body must be written and flushed
            // before the response code is read.
            os = new DataOutputStream(urlCon.getOutputStream());
            String postData = R2AdUtils.buildPostData(gameId);
            Log.i("r2_sdk", "request data -> " + postData);
            os.writeBytes(postData);
            os.flush();
            // Any status other than 200 leaves retString null, as do an exception or an empty
            // body.
            if (urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = urlCon.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Reads in 1024-byte chunks until read returns -1 at end of stream, so bodies of
                // any length are collected whole.
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                byte[] result = baos.toByteArray();
                if (result != null && result.length > 0) {
                    retString = new String(result, "UTF-8");
                    Log.i("r2_sdk", "ad image server response -> " + retString);
                }
            }
        } catch (Exception ex) {
            Log.e("r2_sdk", "retrieveAdImageInfo EXCEPTION");
            ex.printStackTrace();
        }
        // Cleanup runs on success and after a caught exception alike, closing the input stream,
        // then the output stream, then the connection. Each close has its own catch so one failure
        // does not skip the rest.
        if (is != null) {
            try {
                is.close();
            } catch (Exception iex) {
                iex.printStackTrace();
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (Exception oex) {
                oex.printStackTrace();
            }
        }
        if (urlCon != null) {
            try {
                urlCon.disconnect();
            } catch (Exception ucex) {
                ucex.printStackTrace();
            }
        }
        return retString;
    }

    // 返回当前的秒数(GMT时间)
    public static long getNowTimestamp() {
        try {
            // Whole seconds since the Unix epoch, truncated; for example 1500 ms gives 1.
            return System.currentTimeMillis() / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
            return Integer.MAX_VALUE;
        }
    }

    // 保存上一次显示广告图片的时间戳(UTC秒数)
    public static void saveLatestTimestampForShowingAdImage(Context ctx, String imgId, long ts) {
        // A null context or a null or empty id is ignored without saving; the id itself is the
        // preferences key.
        if (ctx != null && imgId != null && imgId.length() > 0) {
            Log.e("r2_sdk", "saved -> imgid = " + imgId + ", lasttimestamp = " + ts);
            putLongToSharedPreferences(ctx, imgId, ts);
        }
    }

    // 获取上一次显示广告图片的时间戳(UTC秒数)
    public static long getLatestTimestampForShowingAdImage(Context ctx, String imgId) {
        // Starts at 0 so invalid arguments return 0 without touching preferences.
        long ts = 0;
        if (ctx != null && imgId != null && imgId.length() > 0) {
            ts = getLongFromSharedPreferences(ctx, imgId);
        }
        // A missing key comes back as the Integer.MIN_VALUE default, which is negative, so it is
        // clamped here to 0; callers see 0 both for "never shown" and for bad input.
        if (ts < 0) {
            ts = 0;
        }
        return ts;
    }

    private static SharedPreferences getSharedPreferencesByName(Context ctx, String sharedPrefsName) {
        return ctx.getSharedPreferences(sharedPrefsName, ctx.MODE_PRIVATE);
    }

    public static long getLongFromSharedPreferences(Context ctx, String key) {
        // Integer.MIN_VALUE widened to long, -2147483648, is returned for a null argument, a
        // missing key or a read failure.
        long defaultv = Integer.MIN_VALUE;
        if (ctx != null && key != null) {
            try {
                SharedPreferences sp = getSharedPreferencesByName(ctx, R2AdUtils.RT_ADS_SHARED_PRE_NAME);
                if (sp != null) {
                    return sp.getLong(key, defaultv);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return defaultv;
    }

    /**
     * A null context or key is ignored, and a failure is printed but not rethrown.
     */
    public static void putLongToSharedPreferences(Context ctx, String key, long value) {
        if (ctx != null && key != null) {
            try {
                SharedPreferences sp = getSharedPreferencesByName(ctx, R2AdUtils.RT_ADS_SHARED_PRE_NAME);
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    if (editor != null) {
                        editor.putLong(key, value);
                        // commit writes synchronously on the calling thread, and its boolean
                        // result is not checked.
                        editor.commit();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取屏幕的宽
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The metrics follow the current orientation, so width and height swap when the device
        // rotates.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * dip to px
     *
     * @param pDipValue dip值
     * @return 像素值
     */
    public static int dip2px(Context pContext, int pDipValue) {
        WindowManager wm = (WindowManager) pContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Adding 0.5 before the int cast rounds positive values to nearest; for example density
        // 2.75 and 10 dp gives 27.5 + 0.5 = 28.0, which is 28 px.
        return (int) (outMetrics.density * pDipValue + 0.5f);
    }

    /**
     * px to dip
     *
     * @return dip值
     */
    public static int px2dip(Context pContext, int pPxValue) {
        WindowManager wm = (WindowManager) pContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Same rounding in reverse; for example 100 px at density 2.75 gives 36.36 + 0.5 = 36.86,
        // which is 36 dp.
        return (int) (pPxValue / outMetrics.density + 0.5F);
    }

    /**
     * 获取布局id
     */
    public static int getLayoutId(Context ctx, String layoutName) {
        Resources res = ctx.getResources();
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package; the same holds for the other lookups below.
        return res.getIdentifier(layoutName, "layout", ctx.getPackageName());
    }

    public static int getStringId(Context ctx, String name) {
        Resources res = ctx.getResources();
        return res.getIdentifier(name, "string", ctx.getPackageName());
    }

    public static int getDrawableId(Context ctx, String name) {
        Resources res = ctx.getResources();
        return res.getIdentifier(name, "drawable", ctx.getPackageName());
    }

    public static int getStyleId(Context ctx, String name) {
        Resources res = ctx.getResources();
        return res.getIdentifier(name, "style", ctx.getPackageName());
    }

    public static int getId(Context ctx, String name) {
        Resources res = ctx.getResources();
        return res.getIdentifier(name, "id", ctx.getPackageName());
    }

    public static int getDimenId(Context ctx, String name) {
        Resources res = ctx.getResources();
        return res.getIdentifier(name, "dimen", ctx.getPackageName());
    }

    public static int getColorId(Context ctx, String name) {
        Resources res = ctx.getResources();
        return res.getIdentifier(name, "color", ctx.getPackageName());
    }

    public static int getAnimId(Context ctx, String name) {
        Resources res = ctx.getResources();
        return res.getIdentifier(name, "anim", ctx.getPackageName());
    }
}
