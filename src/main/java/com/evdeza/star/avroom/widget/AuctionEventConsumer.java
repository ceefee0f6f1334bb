/*
 * Forwards each room event from the RxJava stream to the static AuctionView.onRoomEvent handler,
 * passing along the auction view this consumer was built with.
 */
package com.evdeza.star.avroom.widget;

import com.evdeza.xchat_core.manager.RoomEvent;

import io.reactivex.functions.Consumer;

class AuctionEventConsumer implements Consumer<RoomEvent> {
    final AuctionView auctionView;

    AuctionEventConsumer(AuctionView auctionView) {
        this.auctionView = auctionView;
    }

    @Override
    public void accept(RoomEvent roomEvent) throws Exception {
        AuctionView.onRoomEvent(this.auctionView, roomEvent);
    }
}
