/*
 * Hashes text to the 32-character lowercase hex MD5 digest of its UTF-8 bytes.
 */
package com.bigkoo.identify.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * 小写十六进制的 MD5；空字符串返回空字符串
     */
    public static String getMD5(String s) {
        // Null is treated the same as the empty string.
        if (s == null || s.length() == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Formatter prints a negative byte as unsigned, so (byte) 0xAB becomes "ab", and
                // every byte takes exactly two digits.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
