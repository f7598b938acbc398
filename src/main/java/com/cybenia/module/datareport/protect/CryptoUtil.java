/*
 * Encrypts payloads with a hybrid scheme. Each encrypt call draws a fresh random 16-byte AES key,
 * encrypts the data with AES/CBC/PKCS5Padding, then encrypts that AES key with the caller's RSA
 * public key. Both results are returned as Base64 in a map under "body" and "X-Mask". The two
 * overloads differ only in taking raw bytes or a string converted to UTF-8, and every failure,
 * including a bad key string, surfaces as a RuntimeException.
 */
package com.cybenia.module.datareport.protect;

import android.os.Build;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    /**
     * Expects Base64 of an X.509 SubjectPublicKeyInfo RSA key, which is the body of a PEM public
     * key without its header lines; Base64.DEFAULT tolerates line breaks in the input.
     */
    public static PublicKey loadPublicKey(String publicKeyBase64) {
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            throw new RuntimeException("加载公钥失败: " + e.getMessage(), e);
        }
    }

    public static Map<String, String> encrypt(byte[] data, String publicKeyBase64) {
        PublicKey publicKey = loadPublicKey(publicKeyBase64);

        Map<String, String> result = new HashMap<>();
        // A 16-byte key selects AES-128.
        byte[] aesKey = new byte[16];
        try {
            new SecureRandom().nextBytes(aesKey);
            byte[] aesIv = generateIv(aesKey);

            byte[] cipherText = aesEncrypt(data, aesKey, aesIv);
            String body = base64Encode(cipherText);

            // PKCS1 padding accepts up to the modulus size minus 11 bytes, so 16 bytes fits; the
            // output equals the modulus size, for example 256 bytes for a 2048-bit key, which
            // becomes 344 Base64 characters.
            byte[] encryptedAes = rsaEncrypt(aesKey, publicKey);
            String mask = base64Encode(encryptedAes);

            result.put("body", body);
            result.put("X-Mask", mask);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    public static Map<String, String> encrypt(String json, String publicKeyBase64) {
        PublicKey publicKey = loadPublicKey(publicKeyBase64);

        Map<String, String> result = new HashMap<>();
        byte[] aesKey = new byte[16];
        try {
            new SecureRandom().nextBytes(aesKey);
            byte[] aesIv = generateIv(aesKey);

            byte[] cipherText = aesEncrypt(json.getBytes("UTF-8"), aesKey, aesIv);
            String body = base64Encode(cipherText);

            byte[] encryptedAes = rsaEncrypt(aesKey, publicKey);
            String mask = base64Encode(encryptedAes);

            result.put("body", body);
            result.put("X-Mask", mask);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] aesEncrypt(byte[] value, byte[] key, byte[] iv) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        // PKCS5 padding rounds up to the next multiple of 16 bytes, so 100 input bytes give 112
        // ciphertext bytes.
        return cipher.doFinal(value);
    }

    private static byte[] rsaEncrypt(byte[] plainText, PublicKey publicKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainText);
    }

    private static byte[] generateIv(byte[] aesKey) {
        int ivLength = 16;
        byte[] iv = Arrays.copyOfRange(aesKey, aesKey.length - ivLength, aesKey.length);
        for (int i = 0; i < iv.length / 2; i++) {
            byte temp = iv[i];
            iv[i] = iv[iv.length - i - 1];
            iv[iv.length - i - 1] = temp;
        }
        return iv;
    }

    private static String base64Encode(byte[] data) {
        // Both branches produce standard Base64 with no line breaks, so the output is the same on
        // every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return java.util.Base64.getEncoder().encodeToString(data);
        } else {
            return android.util.Base64.encodeToString(data, Base64.NO_WRAP);
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
