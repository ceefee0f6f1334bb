// Stand-in for the Aliyun log service Android SDK (com.aliyun.sls.android.sdk, 2017 API, not served): asks a what-is-my-IP address for this
// device's public IP on a worker thread and hands it to the handler (what 1530101, obj = the address).
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IPService {

    private static final int HANDLER_MESSAGE_GETIP_CODE = 1530101;
    private static final IPService INSTANCE = new IPService();

    public static IPService getInstance() {
        return INSTANCE;
    }

    public void asyncGetIp(final String url, final Handler handler) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                if (connection.getResponseCode() != 200) {
                    return;
                }
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    String ip = reader.readLine();
                    if (ip != null && !ip.trim().isEmpty() && handler != null) {
                        Message message = Message.obtain(handler, HANDLER_MESSAGE_GETIP_CODE, ip.trim());
                        handler.sendMessage(message);
                    }
                }
            } catch (Exception e) {
                // no address: the caller keeps its fallback
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }, "IPService").start();
    }
}
