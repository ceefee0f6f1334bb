/*
 * Compares the current network type with the last one stored on ConnectiveChangedReceiver and, on
 * a change, calls the matching transition method on every registered listener. Type 1 is treated
 * as WiFi and types 2 and 3 as mobile data. The receiver's listeners list, lastNetworkState and
 * changePending are shared state that this task reads and writes.
 */
package com.evdeza.star.reciever;

import android.content.Context;

import com.evdeza.xchat_framework.util.util.NetworkUtil2;
import com.evdeza.xchat_framework.util.util.collection.ListUtils;

class ConnectivityChangeTask implements Runnable {
    final ConnectiveChangedReceiver receiver;
    final Context context;

    ConnectivityChangeTask(ConnectiveChangedReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        // Cleared before any checks, so the pending flag is reset even when nothing has changed.
        receiver.changePending = false;
        // 网络状态：1 为 WiFi，2、3 为移动数据
        int netWorkState = NetworkUtil2.getNetworkType(context);
        if (netWorkState != receiver.lastNetworkState) {
            // With no listeners, no callbacks fire, but lastNetworkState is still updated below.
            if (!ListUtils.isEmpty(receiver.listeners)) {
                // From WiFi, a move to 2 or 3 is a switch to mobile data; any other new value
                // counts as a lost connection.
                if (receiver.lastNetworkState == 1) {
                    if (netWorkState == 3 || netWorkState == 2) {
                        for (int i = 0, size = receiver.listeners.size(); i < size; i++) {
                            receiver.listeners.get(i).wifiChange2MobileData();
                        }
                    } else {
                        for (int i = 0, size = receiver.listeners.size(); i < size; i++) {
                            receiver.listeners.get(i).change2NoConnection();
                        }
                    }

                } else if (receiver.lastNetworkState == 3 || receiver.lastNetworkState == 2) {
                    if (netWorkState == 1) {
                        for (int i = 0, size = receiver.listeners.size(); i < size; i++) {
                            receiver.listeners.get(i).mobileDataChange2Wifi();
                        }
                    } else {
                        for (int i = 0, size = receiver.listeners.size(); i < size; i++) {
                            receiver.listeners.get(i).change2NoConnection();
                        }
                    }

                } else {
                    // From a previous state that is neither WiFi nor mobile, a new WiFi or mobile
                    // type is reported as a fresh connection, and any other value fires nothing.
                    if (netWorkState == 1) {
                        for (int i = 0, size = receiver.listeners.size(); i < size; i++) {
                            receiver.listeners.get(i).connectiveWifi();
                        }
                    } else if (netWorkState == 3 || netWorkState == 2) {
                        for (int i = 0, size = receiver.listeners.size(); i < size; i++) {
                            receiver.listeners.get(i).connectiveMobileData();
                        }
                    }
                }
            }
            receiver.lastNetworkState = netWorkState;
        }
    }
}
