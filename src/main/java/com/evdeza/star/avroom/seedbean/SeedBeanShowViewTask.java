/*
 * Runnable that makes the seed-bean screen's no-network view visible when run; the hide task
 * reverses it.
 */
package com.evdeza.star.avroom.seedbean;

import android.view.View;

class SeedBeanShowViewTask implements Runnable {

    final SeedBeanActivity activity;

    SeedBeanShowViewTask(SeedBeanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.noNetView.setVisibility(View.VISIBLE);
    }
}
