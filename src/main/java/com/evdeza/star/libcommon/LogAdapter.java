package com.evdeza.star.libcommon;

import com.orhanobut.logger.a_2;

/**
 * Registered once from CommonApplication.onCreate with the running application.
 */
class LogAdapter extends a_2 {
    final CommonApplication application;

    LogAdapter(CommonApplication application) {
        this.application = application;
    }

    // Logging stays off for every priority and tag
    @Override
    public boolean a(int priority, String tag) {
        return false;
    }

}
