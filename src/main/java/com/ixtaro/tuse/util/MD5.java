/*
 * Computes a lowercase hex MD5 of a string's UTF-8 bytes.
 */
package com.ixtaro.tuse.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制。
 */
public class MD5 {

    /**
     * 文字按 UTF-8 取摘要；null 按空串。
     */
    public static String md5(String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The high nibble comes first, then the low one; masking after the shift drops
                // sign extension, so byte 0xA5 gives "a5".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
