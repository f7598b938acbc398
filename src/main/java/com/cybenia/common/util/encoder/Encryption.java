package com.cybenia.common.util.encoder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric encryption of the server protocol's "p" (request) and "d" (answer) fields.
 * AES/CBC/PKCS5Padding; the key is the UTF-8 bytes of the derived key text (32 characters from
 * StrUtil.getEvenStr, 16 for the H5 pages), the IV its first 16 bytes. The cipher text is
 * lowercase hex, so it travels unencoded in a URL query.
 */
public class Encryption {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Hex cipher text of the UTF-8 text; "" when the key is not a valid AES key length. */
    public static String encrypt(String text, String key) {
        try {
            // A null text or a bad key throws here, and the caller gets "".
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return EncoderUtil.toHex(out);
        } catch (Exception e) {
            return "";
        }
    }

    /** The UTF-8 text of a hex cipher text; "" when it is not hex or does not decrypt with key. */
    public static String decrypt(String hex, String key) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(fromHex(hex));
            // A wrong key almost always fails the padding check and gives "". A wrong key that
            // passes it gives meaningless text.
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // AES takes only 16, 24 or 32 key bytes, and any other length fails here. The IV is the
        // first 16 key bytes, so both sides derive it from the key alone.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }

    private static byte[] fromHex(String hex) {
        // Each byte takes two hex characters, so a text of odd length cannot be cipher text.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex");
            }
            // For example "7f" gives hi 7 and lo 15, which is the byte 0x7f. Upper-case digits are
            // accepted as well.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
