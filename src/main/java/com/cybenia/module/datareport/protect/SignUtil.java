/*
 * Builds a request signature. It hashes the body with SHA-256, places the hex digest into
 * "time=...&nonce=...&data=..." and takes HMAC-SHA256 of that text keyed with the UTF-8 bytes of
 * secret. The result is 64 lowercase hex characters. A verifier must rebuild exactly the same
 * string, including field order and formatting, to match.
 */
package com.cybenia.module.datareport.protect;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {
    public static String sign(long time, String nonce, String body, String secret) {
        try {
            String bodyHash = sha256Hex(body);
            // time is written as a plain decimal in whatever unit the caller uses; for example,
            // time=12345 and nonce=ab give "time=12345&nonce=ab&data=" followed by 64 hex
            // characters.
            String stringToSign = "time=" + time + "&nonce=" + nonce + "&data=" + bodyHash;
            return hmacSha256(stringToSign, secret);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String sha256Hex(String value) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] hash = md.digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // %02x pads each byte to two lowercase hex digits, so a 32-byte digest always becomes
        // exactly 64 characters.
        for (byte b : hash) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static String hmacSha256(String value, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec spec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        mac.init(spec);
        byte[] raw = mac.doFinal(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
