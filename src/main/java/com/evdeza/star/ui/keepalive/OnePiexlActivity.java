/*
 * Shrinks its window to a single pixel at the top-left corner. It stays open until a "finish"
 * broadcast arrives or it resumes while the device is interactive.
 */
package com.evdeza.star.ui.keepalive;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 锁屏保活：屏幕关闭时（OnePixelReceiver）打开的 1 像素透明页面，亮屏时收到 "finish" 广播即关闭
 */
public class OnePiexlActivity extends Activity {

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Anchoring at top-start with x and y set to 0 puts the 1x1 window in the corner.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        // The receiver is registered for the window's whole life and removed in onDestroy.
        registerReceiver(finishReceiver, new IntentFilter("finish"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已经亮屏（例如广播先到了）就不再停留
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // If there is no PowerManager, the page stays open.
        if (pm != null && pm.isInteractive()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // This must match the registration in onCreate, because unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }
}
