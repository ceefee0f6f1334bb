package com.evdeza.star.libcommon;

import com.orhanobut.logger.AndroidLogAdapter;

/**
 * Registered once from CommonApplication.onCreate with the running application.
 */
class LogAdapter extends AndroidLogAdapter {
    final CommonApplication application;

    LogAdapter(CommonApplication application) {
        this.application = application;
    }

    // Logging stays off for every priority and tag
    @Override
    public boolean isLoggable(int priority, String tag) {
        return false;
    }

}
