/*
 * Empty fragment that only inflates the fragment_chat_room layout, with no arguments, listeners or
 * setup work.
 */
package com.evdeza.star.chatroom;

import com.evdeza.star.base.BaseFragment;
import com.evladex.star.R;

public class ChatRoomPlaceholderFragment extends BaseFragment {
    @Override
    protected boolean isAddCoreManager() {
        return false;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    public void initiate() {

    }
}
