/*
 * Loads a whole asset file as a UTF-8 string. It returns an empty string for a null context, an
 * empty name, an asset reporting nothing available, or any open or read failure, which is logged
 * under "r2_sdk".
 */
package com.evrania.sdk.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsFileUtil {


    /**
     * 读取asset目录下的文件。
     *
     * @param context
     * @param fileName
     *            文件名称-fileName
     * @return content
     */

    public static String readContent(Context context,String fileName) {
        if(context==null || TextUtils.isEmpty(fileName)){
            return "";
        }
        String content="";
        ByteArrayOutputStream byteArrayOutputStream = null;
        InputStream stream = null;
        try {
            stream = context.getAssets().open(fileName);
            // available() is checked first, so an asset that reports 0 bytes comes back empty
            // without any read.
            if(stream==null || stream.available()<=0){
                return content;
            }
            byteArrayOutputStream = new ByteArrayOutputStream();;
            byte[] buffer = new byte[1024*2];
            int len;
            // Copies in 2 KB chunks until read returns -1, then decodes all bytes at once, so a
            // multi-byte UTF-8 character split across two chunks stays intact.
            while((len = stream.read(buffer))!=-1){
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            byte[] data = byteArrayOutputStream.toByteArray();
            if(data!=null && data.length>0){
                content = new String(data,"utf-8");
            }
        } catch (Exception e) {
            Log.e("r2_sdk","exception:"+e);
            e.printStackTrace();
        } finally {
            // Both streams are closed here even on the early return above.
            if(byteArrayOutputStream!=null){
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(stream!=null){
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

}
