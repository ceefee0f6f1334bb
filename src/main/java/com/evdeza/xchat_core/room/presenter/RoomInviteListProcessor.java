/*
 * Maps a list of online chat members for RxJava: it hands the list to
 * RoomInvitePresenter.filterOutMicQueueMembers and emits that same list object, not a new one.
 */
package com.evdeza.xchat_core.room.presenter;

import io.reactivex.functions.Function;

import java.util.List;

public final class RoomInviteListProcessor implements Function {

    /**
     * One shared, stateless instance; the private constructor keeps it the only one.
     */
    public static final RoomInviteListProcessor instance = new RoomInviteListProcessor();

    private RoomInviteListProcessor() {
        //no instance
    }

    @Override
    public final Object apply(Object value) throws Exception {
        List onlineChatMemberList = (List) value;
        RoomInvitePresenter.filterOutMicQueueMembers(onlineChatMemberList);
        return onlineChatMemberList;
    }
}
