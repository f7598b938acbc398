package com.cybenia.common.util.encoder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests used by the server protocol: the request and answer keys start from the MD5 of the
 * timestamp.
 */
public class EncoderUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex characters, e.g. "abc" gives
     * "900150983cd24fb0d6963f7d28e17f72"; null gives null.
     */
    public static String encodeByMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The charset is fixed to UTF-8 so the digest does not depend on the device's default
            // charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first. forDigit gives lowercase, and each byte gives exactly
            // two characters, e.g. 0x0a gives "0a" and 0xf3 gives "f3".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
