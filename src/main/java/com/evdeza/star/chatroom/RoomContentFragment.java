/*
 * Base for fragments shown inside a room, whose online-count hook does nothing by default.
 */
package com.evdeza.star.chatroom;

import com.evdeza.star.base.BaseFragment;

public abstract class RoomContentFragment extends BaseFragment {

    public void onRoomOnlineNumberSuccess(int number){
    }
}
