// Stand-in for the NetEase IM UI kit (never published): a chat room's message list inside a screen's
// view — the room's recent history, then messages as they come or are sent. It uses the screen's
// RecyclerView with id "messageListView" if its layout has one, else adds its own list to the view.
package com.netease.nim.uikit.business.chatroom.module;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRoomMsgListPanel {
    private static final int HISTORY_LIMIT = 50;

    private Container container;
    /** How the host shows the list (the hall tab, the hall page...). */
    private final int type;
    private final RecyclerView messageListView;
    private final MsgAdapter adapter;

    public ChatRoomMsgListPanel(Container container, View rootView, int type) {
        this.container = container;
        this.type = type;
        RecyclerView found = null;
        int id = rootView.getResources().getIdentifier("messageListView", "id", rootView.getContext().getPackageName());
        if (id != 0) {
            found = rootView.findViewById(id);
        }
        if (found == null) {
            found = new RecyclerView(rootView.getContext());
            ((ViewGroup) rootView).addView(found, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        messageListView = found;
        messageListView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter = new MsgAdapter(messageListView, container, true);
        messageListView.setAdapter(adapter);
        loadHistory();
    }

    public int getType() {
        return type;
    }

    /** Shows another room (or the same one again) from its history. */
    public void reload(Container container) {
        this.container = container;
        adapter.setContainer(container);
        adapter.setNewData(null);
        loadHistory();
    }

    private void loadHistory() {
        NIMChatRoomSDK.getChatRoomService().pullMessageHistory(container.account, System.currentTimeMillis() + 1,
                HISTORY_LIMIT).setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
            @Override
            public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                if (result == null) {
                    return;
                }
                List<IMMessage> older = new ArrayList<>();
                for (ChatRoomMessage m : result) {
                    if (!adapter.contains(m)) {
                        older.add(m);
                    }
                }
                Collections.reverse(older);
                adapter.fetchMoreComplete(older);
                scrollToBottom();
            }
        });
    }

    public void onIncomingMessage(List<ChatRoomMessage> messages, boolean scroll) {
        boolean added = false;
        for (ChatRoomMessage m : messages) {
            if (TextUtils.equals(m.getSessionId(), container.account) && !adapter.contains(m)) {
                adapter.appendData(m);
                added = true;
            }
        }
        if (added && scroll) {
            scrollToBottom();
        }
    }

    public void onMsgSend(ChatRoomMessage message) {
        onIncomingMessage(Collections.singletonList(message), true);
    }

    public void onResume() {
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
    }

    public void onDestroy() {
        adapter.setNewData(null);
    }

    private void scrollToBottom() {
        if (adapter.getItemCount() > 0) {
            messageListView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
