/*
 * AES-encrypts and decrypts byte arrays and strings with a key taken from the ASCII bytes of a
 * constant string. It wraps string results as Base64 text. The constructor initializes one encrypt
 * and one decrypt Cipher, and every later call reuses them. Any failure is printed and the method
 * returns null.
 */
package com.evrania.sdk.sec;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/***
 * This class is use for the local data encrypt or decrypt
 *
 */
public class LocalDataProtection {
    private SecretKeySpec skeySpec;
    private Cipher encrypt,decrypt;
    /**
     * Its ASCII byte count becomes the AES key size, so it must be 16, 24 or 32 characters for
     * init to succeed.
     */
    private final String key = "LOCAL_AES_KEY_16";
    public LocalDataProtection(){
        init();
    }

    /**
     * Exceptions are caught here, leaving the ciphers null; later calls then fail inside their own
     * try blocks and return null.
     */
    private void init(){
        try {
            byte[] raw = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(raw, "AES");
            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input returns null without touching the cipher.
     */
    public byte[] encrypt(byte[] in) {
        if(in != null && in.length > 0){
            try{
                byte[] encrypted = encrypt.doFinal(in);
                return encrypted;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Decrypts only in[start, start+length); a length of zero or less returns null.
     */
    public byte[] decrypt(byte[] in,int start,int length) {
        if(in != null && length > 0){
            try{
                return decrypt.doFinal(in,start,length);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Encrypts the UTF-8 bytes, then Base64-encodes them with DEFAULT flags, which add line
     * breaks; decrypt_base64 decodes them back with the same flags.
     */
    public String encrypt_base64(String in){
        if(TextUtils.isEmpty(in)){
            return null;
        }
        try{
            byte[] enc = encrypt(in.getBytes("utf-8"));
            if(enc != null && enc.length > 0){
                return Base64.encodeToString(enc,Base64.DEFAULT);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public String decrypt_base64(String in){
        if(TextUtils.isEmpty(in)){
            return null;
        }
        try{
            byte[] base64 = Base64.decode(in, Base64.DEFAULT);
            // The whole decoded array is decrypted. An empty plaintext gives null, the same as a
            // failure.
            byte[] dec = decrypt(base64,0,base64.length);
            if(dec != null && dec.length > 0){
                return new String(dec,"utf-8");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
