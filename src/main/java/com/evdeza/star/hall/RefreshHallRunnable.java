/*
 * Posted runnable that retries the hall fragment's chat room lookup on each run.
 */
package com.evdeza.star.hall;

class RefreshHallRunnable implements Runnable {
    final HallMsgFragment host;

    RefreshHallRunnable(HallMsgFragment hallMsgFragment) {
        host = hallMsgFragment;
    }

    @Override
    public void run() {
        host.refreshChatRoom();
    }
}
