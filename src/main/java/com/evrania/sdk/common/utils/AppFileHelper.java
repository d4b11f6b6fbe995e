package com.evrania.sdk.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Small text files in the app's private files directory, each read and written whole as UTF-8.
 */
public class AppFileHelper {
    /**
     * Replaces the file's content. Returns false when the write fails.
     */
    public static boolean saveContent(Context context, String fileName, String content) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeStream(out);
        }
    }

    /**
     * The whole content, or null when the file does not exist or cannot be read.
     */
    public static String getContent(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtil.closeStream(in);
        }
    }

    public static void deleteContent(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists() && !file.delete()) {
            R2Logger.e("failed to delete the app file " + fileName);
        }
    }
}
