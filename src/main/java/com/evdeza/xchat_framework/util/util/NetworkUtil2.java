/*
 * Classifies the active network from ConnectivityManager's NetworkInfo into four constants: none,
 * non-mobile, slow 2G-class mobile, and everything faster. A missing context, service or active
 * network all count as no network.
 */
package com.evdeza.xchat_framework.util.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkUtil2 {
    /**
     * Returned when there is no active network or it is not connected.
     */
    public static final int NETWORK_NONE = 0;
    /** WiFi(以太网等非移动网络也算作这一类) */
    public static final int NETWORK_WIFI = 1;
    /** 2G 移动数据 */
    public static final int NETWORK_2G = 2;
    /** 3G 及更快的移动数据 */
    public static final int NETWORK_3G = 3;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络状态：0 无网络，1 为 WiFi，2、3 为移动数据
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The network must be connected, so one that is still connecting counts as none.
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        // Only TYPE_MOBILE goes on to the subtype checks.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_WIFI;
        // Five subtypes count as 2G. Unknown subtypes, LTE and newer all fall through to
        // NETWORK_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            default:
                return NETWORK_3G;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo requires the ACCESS_NETWORK_STATE permission.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
