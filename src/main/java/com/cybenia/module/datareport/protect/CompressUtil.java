/*
 * Compresses a string's UTF-8 bytes with GZIP entirely in memory and wraps any failure in a
 * RuntimeException.
 */
package com.cybenia.module.datareport.protect;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {
    public static byte[] gzip(String json) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(json.getBytes("UTF-8"));
            // Closing before toByteArray flushes the GZIP trailer into out; reading earlier would
            // give a truncated stream.
            gz.close();
            byte[] compressed = out.toByteArray();
            out.close();
            return compressed;
        } catch (Exception e) {
            throw new RuntimeException("GZIP compress error: " + e.getMessage(), e);
        }
    }
}
