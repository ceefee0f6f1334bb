/*
 * Plugs into the Logger library so that every log line, whatever its priority or tag, is printed
 * only while CacheConfig.enabled is true; MainApplication installs it with its pretty format
 * strategy.
 */
package com.evdeza.star;

import com.evdeza.star.libcommon.config.CacheConfig;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;

/**
 * <p> 输出日志(由日志开关决定是否打印) </p>
 */
class AppLogAdapter extends AndroidLogAdapter {

    final MainApplication application;

    /**
     * 外部类传递过来的
     */
    AppLogAdapter(MainApplication application, FormatStrategy strategy) {
        super(strategy);
        this.application =  application;
    }

    /**
     * Priority and tag are ignored, so one static switch decides for every level at once; with the
     * false value MainApplication sets, nothing is printed.
     */
    @Override
    public boolean isLoggable(int priority, String tag) {
        return CacheConfig.enabled;
    }
}
