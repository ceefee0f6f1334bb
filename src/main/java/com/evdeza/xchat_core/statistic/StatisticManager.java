/*
 * Sends page and event statistics to Baidu's StatService, and also records each event into a local
 * log file and an upload to the server through LogModel. onEventStart and onEventEnd are paired
 * through startTimes, keyed by eventId plus label, to measure a duration. The LogModel is created
 * lazily and only on a thread that has a Looper; until then events still go to Baidu but are not
 * recorded locally.
 */
package com.evdeza.xchat_core.statistic;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.baidu.mobstat.StatService;
import com.evdeza.xchat_core.statistic.protocol.LogProtocol;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计：页面与事件交给百度统计，事件同时记进本地日志文件并上报服务器（basicusers/record）
 */
public class StatisticManager {
    private static final String TOPIC = "statistic";
    /**
     * volatile lets the double-checked locking in Instance() publish a fully built object to other
     * threads.
     */
    private static volatile StatisticManager instance;

    public static StatisticManager Instance() {
        if (instance == null) {
            synchronized (StatisticManager.class) {
                if (instance == null) {
                    instance = new StatisticManager();
                }
            }
        }
        return instance;
    }

    private LogModel logModel;
    /** 计时事件的开始时间，按 eventId + label */
    private final Map<String, Long> startTimes = new HashMap<>();

    /**
     * LogModel 要在有 Looper 的线程上创建
     */
    private synchronized LogModel getLogModel() {
        // If the first call comes from a thread without a Looper, this returns null and tries
        // again on a later call.
        if (logModel == null && Looper.myLooper() != null) {
            logModel = new LogModel();
        }
        return logModel;
    }

    public void onResume(Activity activity) {
        StatService.onResume(activity);
    }

    public void onPause(Activity activity) {
        StatService.onPause(activity);
    }

    public void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        StatService.onEvent(context, eventId, label, 1, params);
        // -1 means "no duration", so record adds no time field.
        record(eventId, label, params, -1);
    }

    public void onEventStart(Context context, String eventId, String label) {
        StatService.onEventStart(context, eventId, label);
        synchronized (startTimes) {
            // Starting the same eventId and label again overwrites the earlier start time.
            startTimes.put(eventId + label, System.currentTimeMillis());
        }
    }

    public void onEventEnd(Context context, String eventId, String label, Map<String, String> params) {
        StatService.onEventEnd(context, eventId, label, params);
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(eventId + label);
        }
        // Example: a start at 1000 ms and an end at 1250 ms record time "250". An end with no
        // matching start passes -1, and time is left out.
        record(eventId, label, params, start == null ? -1 : System.currentTimeMillis() - start);
    }

    private void record(String eventId, String label, Map<String, String> params, long duration) {
        // The copy keeps the caller's map unchanged. The three common keys put next overwrite any
        // caller entry that has the same name.
        Map<String, String> data = params == null ? new HashMap<>() : new HashMap<>(params);
        data.put(LogProtocol.CommonKey.KEY_EVENT.getName(), eventId);
        data.put(LogProtocol.CommonKey.KEY_LABEL.getName(), label);
        if (duration >= 0) {
            data.put(LogProtocol.CommonKey.KEY_TIME.getName(), String.valueOf(duration));
        }
        // The map is built first, but with no LogModel the event is neither written locally nor
        // uploaded.
        LogModel model = getLogModel();
        if (model == null) {
            return;
        }
        LogWrapper wrapper = new LogWrapper(TOPIC);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            wrapper.PutContent(entry.getKey(), entry.getValue());
        }
        model.logToLocalFile(wrapper);
        // The upload result is ignored; a failure is only logged.
        model.sendStatisticToService(data).subscribe(result -> {
        }, throwable -> Logger.i("统计上报失败:" + throwable.getMessage()));
    }
}
