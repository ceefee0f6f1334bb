/*
 * Encrypts a string with DES in ECB mode with PKCS5 padding, using the class's fixed key. It
 * returns the ciphertext as single-line Base64, and crypto exceptions go to the caller.
 */
package com.evdeza.star.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密后 Base64 编码（用于提交支付密码等）。
 */
public class DesUtil {
    private static final String KEY = "1ea53d26";

    public static String encrypt(String data) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // DESKeySpec uses the first 8 bytes of the UTF-8 key.
        SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8)));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // Padding rounds the plaintext up to a multiple of 8 bytes. A 6-byte input becomes 8
        // bytes, which encode to 12 Base64 characters. A null data throws here.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
