/*
 * Hosts a hall chat screen whose message list lives in a child ChatRoomMessageFragment, and reacts
 * to hall room enter and exit events posted on the default EventBus. onActivityCreated registers
 * with AudioObservable and EventBus, looks up the views and schedules chat initialization if the
 * hall room is already entered. onDestroyView undoes both registrations. Recording callbacks pass
 * false to RtcEngineManager.setLocalAudio when a recording starts and true when it stops. The rule
 * icon opens a dialog filled with the hall notice title and content held by HallChatRoomManage.
 */
package com.evdeza.star.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.audionotice.AudioObserver;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeHallFragment extends TFragment implements View.OnClickListener, AudioObserver {

    private ImageView ruleIcon;

    public static HomeHallFragment newInstance() {
        return new HomeHallFragment();
    }


    /**
     * Looked up from the child fragment manager in initView, so it stays null until
     * onActivityCreated has run; exitHallRoom and onActivityResult check for null before
     * forwarding to it.
     */
    ChatRoomMessageFragment chatRoomFragment;

    private void initView() {
        ruleIcon = findView(R.id.iv_rule);
        ruleIcon.setOnClickListener(this);
        chatRoomFragment = (ChatRoomMessageFragment) this.getChildFragmentManager().findFragmentById(R.id.chat_room_message_fragment);

    }

    /**
     * Posts HallInitRunnable after 50 ms on the fragment's handler, but only while
     * HallChatRoomManage reports the hall room as entered. It is called both at startup and again
     * when the enter-success event arrives, so either path can start the initialization.
     */
    private void initHallChatIfEntered() {
        if (HallChatRoomManage.getInstance().isEnterHallRoom()) {
            Logger.d((Object) "'home tab初始化 init");
            this.getHandler().postDelayed(new HallInitRunnable(this), 50);
        }
    }


    /**
     * EventBus delivers every AppEventBusBean to both subscriber methods on the main thread, and
     * each one filters by its own key. This one reacts only to the enter-success key and ignores
     * all other keys.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enterHallRoomSuccess(AppEventBusBean event) {
        if ("tag_enter_hall_room_success_bus_key".equals(event.getKey())) {
            initHallChatIfEntered();
        }
    }


    /**
     * On the exit key, the child chat fragment is told to exit; nothing happens if the child was
     * never found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exitHallRoom(AppEventBusBean event) {
        if ("tag_exit_hall_room_bus_key".equals(event.getKey())) {
            if (chatRoomFragment != null) {
                chatRoomFragment.exitLogin();
            }
        }
    }


    /**
     * The AudioObservable and EventBus registrations made here are paired with the detach and
     * unregister calls in onDestroyView. initView runs before initHallChatIfEntered, so
     * chatRoomFragment is already set when the delayed init is posted.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AudioObservable.getInstance().attach(this);
        EventBus.getDefault().register(this);
        initView();
        initHallChatIfEntered();
    }

    /**
     * Passes every activity result on to the child chat fragment, when it exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatRoomFragment != null) {
            chatRoomFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rule: {
                DialogManager dialogManager = new DialogManager(getActivity());
                dialogManager.showChatHallDialog(HallChatRoomManage.getInstance().getHallNoticeTitle(), HallChatRoomManage.getInstance().getHallNoticeContent(), true);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_hall, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        AudioObservable.getInstance().detach(this);

    }

    /**
     * AudioObserver callback that runs at the start of a recording: it passes false to
     * RtcEngineManager.setLocalAudio, and stopRecord passes true back.
     */
    @Override
    public void startRecord() {
        RtcEngineManager.get().setLocalAudio(false);
    }

    @Override
    public void stopRecord() {
        RtcEngineManager.get().setLocalAudio(true);
    }

    @Override
    public void refreshTabHallSendMsg(ChatRoomMessage message) {

    }
}
