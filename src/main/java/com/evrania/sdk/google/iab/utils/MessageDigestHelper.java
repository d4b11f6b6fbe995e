/*
 * Computes MD5 and SHA1 digests of a byte range or of a string's UTF-8 bytes, and returns either
 * the raw digest bytes or lowercase hex text. Every public digest method goes through DIGEST,
 * which checks the range with checkInputs and then runs one MessageDigest update followed by
 * digest. The hex variants pass that result through toHexString. Failure is reported as null
 * rather than thrown: bad ranges, empty strings, unknown algorithm names and encoding errors all
 * return null. No state is kept between calls, because each digest uses its own MessageDigest
 * instance.
 */
package com.evrania.sdk.google.iab.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MessageDigest工具类
 * 暂时只提供MD5/SHA1摘要算法
 */
public class MessageDigestHelper {
    //摘要算法类型
    private static final String HASH_TYPE_MD5 = "MD5";
    private static final String HASH_TYPE_SHA1 = "SHA1";

    //用来将字节转换成16进制表示 0-9 a-f
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHexString(byte[] bytes) {
        // Null or empty input gives null, so a failed digest reaches the caller of a hex method as
        // null too.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        final int len = bytes.length;
        // Each byte becomes exactly two characters, so the capacity is double the byte count: a
        // 16-byte MD5 gives 32 characters and a 20-byte SHA1 gives 40.
        StringBuilder builder = new StringBuilder(len << 1);
        // Masking before the shift keeps the index in 0..15 even for negative bytes: byte -1
        // widens to int 0xFFFFFFFF, & 0xf0 gives 0xF0, and >>> 4 gives 15, so the byte prints as
        // "ff". Byte 0x3C prints as "3c".
        for (int i = 0; i < len; i++) {
            //取出这个字节的高4位(与0xf0与运算后右移4位),得到一个0-15之间的数据,通过HEX_CHARS转换成16进制
            builder.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]);
            //取出这个字节的低4位, 然后与1111(0x0f)与运算,得到一个0-15之间的数据,通过HEX_CHARS转换成16进制
            builder.append(HEX_CHARS[(bytes[i] & 0x0f)]);
        }
        return builder.toString();
    }

    /**
     * 用来检查DIGEST方法的输入参数
     */
    public static boolean checkInputs(byte[] input, int offset, int length) {
        // A zero or negative length is rejected, so an empty range is never digested.
        if (input == null || offset < 0 || !(length > 0)) {
            return false;
        }
        final int inputLen = input.length;
        if (inputLen <= 0) {
            return false;
        }
        final int maxIndex = inputLen - 1;
        if (offset > maxIndex) {
            return false;
        }
        // The last byte read, offset + length - 1, must be inside the array. For a 10-byte array
        // with offset 8, length 2 reaches index 9 and passes, while length 3 reaches index 10 and
        // fails.
        if (offset + length - 1 > maxIndex) {
            return false;
        }
        return true;
    }

    /**
     * 通用的摘要算法实现
     *
     * @param input 摘要算法的输入(二进制)
     * @param type  具体的摘要算法类型{@link #HASH_TYPE_MD5},{@link #HASH_TYPE_SHA1}
     */
    private static byte[] DIGEST(byte[] input, int offset, int length, final String type) {
        // Invalid ranges return null before any MessageDigest is created.
        if (!checkInputs(input, offset, length)) {
            return null;
        }
        try {
            /*
             * MessageDigest用于为应用程序提供信息摘要算法的功能, 每个实例都有一个摘要或消息摘要(Digest)信息摘要.
             * 调用digest方法完成散列计算之前,多次调用update，配合digest方法实现一次完整的计算
             */
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            // Only the length bytes starting at offset are hashed, not the whole array.
            messageDigest.update(input, offset, length);
            //完成加密计算,同时进行重置
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            // An unsupported algorithm name prints a stack trace and falls through to the null
            // return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * MD5摘要算法,输出128位的MD5摘要信息
     */
    public static byte[] MD5_DIGEST(byte[] input, int offset, int length) {
        return DIGEST(input, offset, length, HASH_TYPE_MD5);
    }

    /**
     * MD5(128 bit)摘要算法,以16进制字符串形式输出
     */
    public static String MD5_DIGEST_HEX(byte[] input, int offset, int length) {
        return toHexString(MD5_DIGEST(input, offset, length));
    }

    /**
     * MD5摘要算法,将摘要信息以16进制形式输出<br>
     * <b>注意</b><br>
     * 对数据进行摘要时,用输入流加密更好,这样不会因为一次读到内存的数据太大造成OOM
     *
     * @see #MD5_DIGEST_HEX(byte[], int, int)
     */
    public static String MD5_DIGEST_HEX(String input) {
        // An empty string returns null instead of the digest of zero bytes, which matches
        // checkInputs rejecting length 0.
        if (input == null || "".equals(input)) {
            return null;
        }
        try {
            // Encoding explicitly as UTF-8 makes non-ASCII text hash the same whatever the
            // platform's default charset is.
            byte[] bytes = input.getBytes("utf-8");
            return MD5_DIGEST_HEX(bytes, 0, bytes.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //*********** ↑↑↑↑↑↑↑↑ MD5相关 ↑↑↑↑↑↑↑↑↑↑↑↑↑↑

    /**
     * SHA1摘要算法,输出160位的SHA1摘要信息
     */
    public static byte[] SHA1_DIGEST(byte[] input, int offset, int length) {
        return DIGEST(input, offset, length, HASH_TYPE_SHA1);
    }

    /**
     * SHA1实现
     */
    public static String SHA1_DIGEST_HEX(byte[] input, int offset, int length) {
        return toHexString(SHA1_DIGEST(input, offset, length));
    }

    /**
     * SHA1摘要算法,将摘要信息以16进制形式输出<br>
     * <b>注意</b><br>
     * 对数据进行摘要时,用输入流加密更好,这样不会因为一次读到内存的数据太大造成OOM
     *
     * @see #SHA1_DIGEST_HEX(byte[], int, int)
     */
    public static String SHA1_DIGEST_HEX(String content) {
        if (content == null || "".equals(content)) {
            return null;
        }
        try {
            // The same UTF-8 encoding as the MD5 string variant, so both hashes of a string are
            // taken over identical bytes.
            byte[] bytes = content.getBytes("utf-8");
            return SHA1_DIGEST_HEX(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
