/*
 * Builds both values for protected requests from one canonical string: entries sorted by key,
 * joined as k=v pairs with &. encryptParams Base64-encodes that string, and paramsToSign
 * hex-encodes its MD5. Both call join, so for the same map they always describe the same text.
 */
package com.evdeza.xchat_core.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 短信等敏感接口的参数：params 为按 key 排序的 k=v&... 再 Base64，sign 为同一串的 MD5
 */
public class APIEncryptUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String join(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap fixes the key order, so {b=2, a=1} joins as a=1&b=2 whatever the
        // input map's iteration order. A null key throws here.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value becomes empty, so key a mapped to null yields a=. Keys and values are
            // not URL-escaped.
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    public static String encryptParams(Map<String, String> params) throws Exception {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(join(params).getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String paramsToSign(Map<String, String> params) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(join(params).getBytes(UTF8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Masking with 0xff and formatting with %02x gives two lowercase hex digits per byte,
            // so the 16-byte digest becomes a 32-character string.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
