/*
 * Runnable that hands one socket message to the seed-bean screen's presenter when run. The message
 * is dropped if the presenter is null at that moment.
 */
package com.evdeza.star.avroom.seedbean;

import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;

class SeedBeanMessageTask implements Runnable {

    final SeedBeanActivity activity;
    final BaseMsgBean message;

    SeedBeanMessageTask(SeedBeanActivity activity, BaseMsgBean message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.getMvpPresenter() != null) {
            activity.getMvpPresenter().onMessage(message);
        }
    }
}
