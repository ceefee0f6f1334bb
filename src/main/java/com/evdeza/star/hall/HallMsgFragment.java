/*
 * Pager page that hosts the hall chat room as a child fragment from its layout. Once the child is
 * found, it is initialised with the hall room id, provided a current room is set. While the view
 * exists it listens on EventBus for the exit-hall event, which logs the child out and finishes the
 * host activity. Activity results are forwarded to the child.
 */
package com.evdeza.star.hall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HallMsgFragment extends TFragment {
    private ChatRoomMessageFragment chatRoomFragment;

    public static HallMsgFragment newInstance() {
        return new HallMsgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hall, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshChatRoom();
        // Registration happens here and unregistration in onDestroyView, so events only arrive
        // while the view exists.
        EventBus.getDefault().register(this);
    }

    // Retries until the child chat room fragment is attached
    final void refreshChatRoom() {
        chatRoomFragment = (ChatRoomMessageFragment) getChildFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        if (chatRoomFragment != null) {
            // With no current room, the child is found but left uninitialised, and no retry is
            // scheduled.
            if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                UserInfo sysUerInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
                // -1 stands in when the cached user or its level object is missing.
                int experLevel = -1;
                if (sysUerInfo != null && sysUerInfo.getUserLevelVo() != null) {
                    experLevel = sysUerInfo.getUserLevelVo().experLevelSeq;
                }
                chatRoomFragment.init(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()), 2, experLevel);
            }
        } else
            getHandler().postDelayed(new RefreshHallRunnable(this), 50);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitHallRoom(AppEventBusBean appEventBusBean) {
        // Only this exact key is handled. Any other event posted with the same bean type is
        // ignored.
        if ("tag_exit_hall_room_bus_key".equals(appEventBusBean.getKey())) {
            if (chatRoomFragment != null)
                chatRoomFragment.exitLogin();
            // Finishes the whole overlay activity, not just this page. It relies on the fragment
            // still being attached.
            getActivity().finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive before the child is found only if it was never attached, in which case
        // they are dropped.
        if (chatRoomFragment != null)
            chatRoomFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
