package com.evdeza.star.avroom.widget;

import com.evdeza.xchat_core.manager.RoomEvent;

import io.reactivex.functions.Consumer;

/**
 * Room events for the mic-queue strip: entering the room (1) and members going on (6) or off (9)
 * mic rebuild the list; speaking (13) starts the halos of the speaking positions.
 */
class ChatRoomEventObserver implements Consumer<RoomEvent> {

    final UserListView listView;

    ChatRoomEventObserver(UserListView listView) {
        this.listView = listView;
    }

    @Override
    public void accept(RoomEvent roomEvent) throws Exception {
        if (roomEvent == null) {
            return;
        }
        switch (roomEvent.getEvent()) {
            case 1:
            case 6:
            case 9:
                listView.adapter.loadMicQueue();
                break;
            case 13:
                if (roomEvent.getMicPositionList() != null) {
                    listView.showSpeakingHalos(roomEvent.getMicPositionList());
                }
                break;
            default:
                break;
        }
    }
}
