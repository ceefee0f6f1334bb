package com.evdeza.star.utils;

import android.os.Handler;
import android.view.View;

public class LongPressHelper {

    /**
     * @param handler     UI线程Handler
     * @param view        绑定长按控件
     * @param delayMillis 延迟执行时间
     * @param listener    执行事件
     */
    public static void attachLongPress(Handler handler, View view, long delayMillis, View.OnLongClickListener listener) {
        view.setOnTouchListener(new LongPressTouchListener(handler, delayMillis, listener, view));
    }

}
