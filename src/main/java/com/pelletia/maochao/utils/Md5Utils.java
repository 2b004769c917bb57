/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex text.
 */
package com.pelletia.maochao.utils;

import java.security.MessageDigest;

public class Md5Utils {
    /**
     * 32位小写十六进制MD5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns negative bytes into 0 to 255, and %02x pads, so each
                // byte adds exactly two characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked exceptions from a missing algorithm or charset are rethrown unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
