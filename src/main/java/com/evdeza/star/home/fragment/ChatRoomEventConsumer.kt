/*
 * Passes each non-null room event from an Rx stream to MeFragment.dispatchRoomEvent and drops
 * nulls.
 */
package com.evdeza.star.home.fragment

import com.evdeza.xchat_core.manager.RoomEvent

import io.reactivex.functions.Consumer

internal class ChatRoomEventConsumer<T>(private val outerFragment: MeFragment) : Consumer<RoomEvent> {

    override fun accept(roomEvent: RoomEvent?) {
        if (roomEvent == null) {
            return
        }
        outerFragment.dispatchRoomEvent(roomEvent)
    }
}
