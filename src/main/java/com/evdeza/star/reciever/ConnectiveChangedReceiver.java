/*
 * Debounces connectivity broadcasts: the first one schedules a ConnectivityChangeTask on the main
 * thread one second later, and any broadcast arriving while changePending is set is dropped. The
 * single shared instance holds the listener list and the last known network type, which init seeds
 * from NetworkUtil2.
 */
package com.evdeza.star.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdeza.xchat_framework.util.util.NetworkUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播：短时间内的多次广播合并为一次，由 ConnectivityChangeTask 比较前后网络类型并通知监听者。
 */
public class ConnectiveChangedReceiver extends BroadcastReceiver {
    private static final long DELAY_MILLIS = 1000;
    /**
     * Volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile ConnectiveChangedReceiver instance;

    final List<NetworkChangeListener> listeners = new ArrayList<>();
    /**
     * 上一次的网络类型：1 WiFi，2、3 移动数据，其它为无网络
     */
    int lastNetworkState = -1;
    boolean changePending = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ConnectiveChangedReceiver getInstance() {
        if (instance == null) {
            synchronized (ConnectiveChangedReceiver.class) {
                if (instance == null) {
                    instance = new ConnectiveChangedReceiver();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        lastNetworkState = NetworkUtil2.getNetworkType(context);
    }

    public void registerNetworkChangeListener(NetworkChangeListener listener) {
        // Null and duplicate registrations are ignored, so each listener is held at most once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterNetworkChangeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (changePending) {
            return;
        }
        changePending = true;
        // The application context is handed on, so the delayed task does not hold the context
        // passed to this call.
        handler.postDelayed(new ConnectivityChangeTask(this, context.getApplicationContext()), DELAY_MILLIS);
    }

    public interface NetworkChangeListener {
        void wifiChange2MobileData();

        void mobileDataChange2Wifi();

        void change2NoConnection();

        void connectiveMobileData();

        void connectiveWifi();
    }
}
