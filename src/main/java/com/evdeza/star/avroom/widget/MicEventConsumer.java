/*
 * Reacts to room events for the user list. Event 13 passes the mic position list to
 * showSpeakingHalos, and events 2, 4, 6, 8 and 9 reload the mic queue through the list's adapter.
 */
package com.evdeza.star.avroom.widget;

import com.evdeza.xchat_core.manager.RoomEvent;

import io.reactivex.functions.Consumer;

class MicEventConsumer implements Consumer<RoomEvent> {
    final UserListView userListView;

    MicEventConsumer(UserListView userListView) {
        this.userListView = userListView;
    }

    @Override
    public void accept(RoomEvent roomEvent) throws Exception {
        if (roomEvent == null) {
            return;
        }
        int event = roomEvent.getEvent();
        // Codes 2, 4 and 6 skip this block and go straight to the reload; 13 returns after the
        // halos; 8 and 9 fall through to the reload; every other code returns.
        if (event != 2 && event != 4 && event != 6) {
            if (event == 13) {
                this.userListView.showSpeakingHalos(roomEvent.getMicPositionList());
                return;
            }
            if (event != 8 && event != 9) {
                return;
            }
        }
        // A mic position of -1, or an adapter not yet set, skips the reload.
        if (-1 == roomEvent.getMicPosition() || this.userListView.adapter == null) {
            return;
        }
        this.userListView.adapter.loadMicQueue();
    }
}
