/*
 * Horizontal RecyclerView of the room's mic seats, backed by a MicQueueAdapter. The adapter is
 * created for the current room's type, or for type 1 when no room is set, and it loads its queue
 * during construction. While attached, the view subscribes to chat-room events through a
 * ChatRoomEventObserver bound to it, and it disposes that subscription on detach.
 * showSpeakingHalos sets an animated halo, coloured from the member's noble resource, as the
 * background of each speaking seat's view.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.evdeza.star.avroom.adapter.MicQueueAdapter;
import com.evdeza.star.ui.anim.AnimFactory;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * <p> 在麦列表。</p>
 */
public class UserListView extends RecyclerView {
    /**
     * Non-null only between attach and detach.
     */
    private Disposable chatDisposable;
    MicQueueAdapter adapter;

    public UserListView(Context context) {
        super(context);
        init();
    }

    public UserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setupAdapter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 订阅聊天室事件
        chatDisposable = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(new ChatRoomEventObserver(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing before super stops events from reaching a view that is leaving the window;
        // setting it to null lets the next attach subscribe again.
        if (chatDisposable != null) {
            chatDisposable.dispose();
            chatDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 显示说话光环
     */
    final void showSpeakingHalos(List<Integer> speakingQueuePos) {
        for (int i = 0; i < speakingQueuePos.size(); i++) {
            // Entries of -1 are skipped; every other value is treated as a mic position.
            if (speakingQueuePos.get(i) == -1) {
                continue;
            }
            int index = speakingQueuePos.get(i);
            View micUserView = adapter.findViewForMicPosition(this, index);
            if (micUserView == null) {//view 没有找到
                continue;
            }
            // A seat with no queue info gets no halo.
            RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(index);
            if (info != null) {
                String haloIcon = NobleUtil.getResource("halo", info.mChatRoomMember);
                int strokeColor = NobleUtil.getColor(haloIcon);

                //设置动画
                AnimFactory.getSpeakingAnimation(getContext(), micUserView.getWidth(), micUserView.getHeight(),
                        strokeColor, Utils.dip2px(getContext(), 33.0F))
                        .subscribe((drawable, throwable) -> {
                            if (drawable != null) {
                                micUserView.setBackground(drawable);
                                drawable.start();
                            }
                        });

            }
        }
    }

    /**
     * 设置麦上列表的点击事件。
     */
    public void setListViewItemClickListener(MicQueueAdapter.OnMemberClickListener onMemberClickListener) {
        adapter.setOnMemberClickListener(onMemberClickListener);
    }

    /**
     * 设置adapter
     */
    private void setupAdapter() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The room type is read once, when the view is constructed.
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo != null) {
            adapter = new MicQueueAdapter(currentRoomInfo.getType());
        } else {
            adapter = new MicQueueAdapter(1);
        }

        setAdapter(adapter);
        // Queue data loads as soon as the view is constructed, before it is attached.
        adapter.loadMicQueue();
    }


}
