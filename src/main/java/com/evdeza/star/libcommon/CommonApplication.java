/*
 * Registers a LogAdapter with Logger as the application process starts, before any logging can
 * happen.
 */
package com.evdeza.star.libcommon;

import android.app.Application;

import com.orhanobut.logger.Logger;

public class CommonApplication  extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.addLogAdapter(new LogAdapter(this));
    }
}
