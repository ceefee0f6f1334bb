/*
 * Reports an emulator when any Build field matches a known marker. The markers are a fingerprint
 * starting with "generic" or containing "vbox" or "test-keys", an SDK or emulator model name, a
 * Genymotion manufacturer, a generic brand with a generic device, or the "google_sdk" product. Any
 * device whose fields match also returns true.
 */
package com.evdeza.star.utils;

import android.os.Build;

/**
 * 根据系统属性判断是否运行在模拟器上
 */
public class EmulatorUtils {

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
