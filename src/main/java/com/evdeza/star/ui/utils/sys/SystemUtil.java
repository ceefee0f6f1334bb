/*
 * Finds the running process's name by matching its own pid against ActivityManager's list of
 * running app processes, polling every 100 ms until a non-empty name turns up.
 */
package com.evdeza.star.ui.utils.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 系统相关工具类
 */
public class SystemUtil {


    /**
     * 获取当前进程名，取不到时每隔100毫秒重试
     *
     * @param context 上下文
     */
    public static final String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Returns only once a name is found; an interrupt during the sleep is printed and the
        // polling continues.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // take a rest and again
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
