package com.evdeza.star.libcommon.utils;

import android.os.Build;

/**
 * 手机型号
 */
public class PhoneModelUtils {

    /**
     * 厂商 + 型号，如 "Xiaomi MI 8"
     */
    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
