/*
 * Converts between byte arrays and Base64 text with Android's DEFAULT flags, mapping null or empty
 * input to "" when encoding and to null when decoding.
 */
package com.evrania.sdk.common.utils;

import android.util.Base64;

public class DefaultBase64Helper {

    public static String toString(byte[] bytes){
        String result = "";
        if(bytes!=null && bytes.length>0){
            // DEFAULT wraps lines at 76 characters and ends the text with a newline.
            result = Base64.encodeToString(bytes,Base64.DEFAULT);
        }
        return result;
    }

    public static byte[] toBytes(String b64) {
        byte[] result = null;
        if (b64!=null && b64.length()>0) {
            try {
                // Malformed Base64 throws IllegalArgumentException, which is caught, so the method
                // returns null.
                result = Base64.decode(b64,Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
