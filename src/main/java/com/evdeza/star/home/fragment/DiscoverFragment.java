/*
 * Shows a preview of the hall chat room and a two-column grid of ranking entries. initiate builds
 * a Container keyed on the hall room id, creates or reloads the message panel, subscribes to
 * incoming chat-room messages, asks the presenter for the ranking list and wires a gesture
 * detector whose taps open the hall activity. The presenter answers through
 * requestBannerListSuccess or requestBannerListFail. Lifecycle callbacks forward pause, resume and
 * destroy to the panel and drop the observers. The ModuleProxy input hooks do nothing, and
 * sendMessage and isLongClickEnabled return false.
 */
package com.evdeza.star.home.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;

import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.audionotice.AudioObserver;
import com.netease.nim.uikit.business.chatroom.module.ChatRoomMsgListPanel;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.star.common.widget.inter.SimpleGestureDetector;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.home.adapter.RankingEnterAdapter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.discover.DiscoverPresenter;
import com.evdeza.xchat_core.discover.DiscoverView;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evladex.star.R;

import java.util.List;

@PresenterBinding(DiscoverPresenter.class)
public class DiscoverFragment extends BaseMvpFragment<DiscoverView, DiscoverPresenter> implements DiscoverView, ModuleProxy, AudioObserver {
    public ChatRoomMsgListPanel msgListPanel;
    private RecyclerView bannerList;
    private RankingEnterAdapter bannerAdapter;
    private GestureDetector gestureDetector;
    //消息接收观察者
    private Observer<List<ChatRoomMessage>> chatMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            if (messages != null && !messages.isEmpty()) {
                msgListPanel.onIncomingMessage(messages, true);
            }
        }
    };

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void initiate() {
        // The Container pairs the hall room id, as a string, with the ChatRoom session type and
        // this fragment as the proxy that receives panel callbacks.
        Container container = new Container(getActivity(), String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()), SessionTypeEnum.ChatRoom, this);
        // The first call creates the panel over the root view; later calls reuse it and only swap
        // in the new container.
        if (msgListPanel == null) {
            msgListPanel = new ChatRoomMsgListPanel(container, mView, 3);
        } else {
            msgListPanel.reload(container);
        }
        // Passing true registers the observer; the same call with false in onDestroy and onLogout
        // removes it.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatMessageObserver, true);
        getMvpPresenter().requestBannerList();
        gestureDetector = new GestureDetector(mContext, new SimpleGestureDetector());
        // HomeHallTapListener opens the hall activity on both a confirmed single tap and a double
        // tap.
        gestureDetector.setOnDoubleTapListener(new HomeHallTapListener(this));
        // Paired with detach in onDestroy, so the fragment stops getting audio callbacks once
        // destroyed.
        AudioObservable.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The panel is created only in initiate, so it can still be null here.
        if (msgListPanel != null)
            msgListPanel.onDestroy();
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatMessageObserver, false);
        AudioObservable.getInstance().detach(this);
    }


    @Override
    public void onFindViews() {
        bannerList = mView.findViewById(R.id.rv_banners);
        // Removing the item animator stops change animations when the ranking data is replaced.
        bannerList.setItemAnimator(null);
        bannerList.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The lambda reads gestureDetector at touch time, so touches depend on initiate having
        // created it first. Its return value decides whether the cover view consumes the event.
        mView.findViewById(R.id.tv_cover).setOnTouchListener((v, event) -> {
            return gestureDetector.onTouchEvent(event);
        });
        bannerAdapter = new RankingEnterAdapter(mContext);
        bannerList.setAdapter(bannerAdapter);
    }

    @Override
    public void onSetListener() {

    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Only message delivery stops on logout; the panel and audio registration stay until
        // onDestroy.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(chatMessageObserver, false);
    }


    @Override
    public void requestBannerListFail(String error) {
        toast(error);
    }

    @Override
    public void requestBannerListSuccess(List<RankingEnterInfo> infos) {
        // The presenter's list goes straight to the adapter.
        bannerAdapter.setRankings(infos);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (msgListPanel != null)
            msgListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (msgListPanel != null)
            msgListPanel.onResume();
    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    @Override
    public void startRecord() {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        return false;
    }

    @Override
    public void onInputPanelExpand() {

    }

    /**
     * Returns without touching the panel when the fragment is detached or its activity is gone or
     * finishing, because the panel is bound to that activity.
     */
    @Override
    public void refreshTabHallSendMsg(ChatRoomMessage message) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing())
            return;

        if (msgListPanel != null)
            msgListPanel.onMsgSend(message);
    }
}
