package com.example.administrator.emu_fba.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the back end address that the config image carries: AES of Base64 text.
 */
public class AesDecryptor {
    /**
     * Placeholder key text (16 characters, an AES-128 key); it must be replaced before it means
     * anything to a real back end.
     */
    public static final String KEY = "YOUR_AES_KEY_16C";
    /**
     * This mode uses no IV, so the Base64 text is the whole ciphertext.
     */
    public static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Returns null for text that is damaged or encrypted with another key. */
    public String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key is the UTF-8 bytes of KEY. Any length other than 16, 24 or 32 makes init
            // throw, and null is returned.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // trim drops whitespace around the Base64 text. Null input throws here and also yields
            // null.
            byte[] plain = cipher.doFinal(Base64.decode(base64.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.info("decrypt failed " + e);
            return null;
        }
    }
}
