package net.garrimex.core.net.http.util.cypher;

import com.evrania.sdk.common.utils.DefaultBase64Helper;
import com.evrania.sdk.sec.NetworkDataProtection;

import java.nio.charset.StandardCharsets;

/**
 * The GarriMex wire form: bytes encrypted with the SDK's network key (NetworkDataProtection),
 * then Base64 text.
 */
public class CipherUtil {

    public static byte[] encrypt(byte[] data) {
        return NetworkDataProtection.getInstance().encrypt(data);
    }

    public static String encode(byte[] data) {
        return DefaultBase64Helper.toString(data);
    }

    /**
     * Decodes and decrypts a wire body; gives "" when the bytes are not in the wire form.
     */
    public static String decrypt(byte[] wireBody) {
        String text = NetworkDataProtection.getInstance().decrypt_base64(new String(wireBody, StandardCharsets.UTF_8));
        return text == null ? "" : text;
    }
}
