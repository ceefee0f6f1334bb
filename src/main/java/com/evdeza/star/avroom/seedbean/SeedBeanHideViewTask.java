/*
 * Runnable that hides the seed-bean screen's no-network view when run; the show task reverses it.
 */
package com.evdeza.star.avroom.seedbean;

import android.view.View;

class SeedBeanHideViewTask implements Runnable {
    final SeedBeanActivity activity;

    SeedBeanHideViewTask(SeedBeanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.noNetView.setVisibility(View.GONE);
    }
}
