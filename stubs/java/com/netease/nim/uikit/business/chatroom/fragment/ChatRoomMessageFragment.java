// Stand-in for the NetEase IM UI kit (never published): a chat room's message panel (the hall) — the
// room's messages and a text input; built in code. init() binds it to a room; messages this account
// sends are shown here and told to the AudioObservable's screens.
package com.netease.nim.uikit.business.chatroom.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.business.chatroom.module.ChatRoomMsgListPanel;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class ChatRoomMessageFragment extends TFragment implements ModuleProxy {
    private String roomId;
    private int type;
    private int experLevel;
    private FrameLayout listRoot;
    private EditText messageEditText;
    private ChatRoomMsgListPanel panel;
    private List<BaseAction> actions;

    private final Observer<List<ChatRoomMessage>> incomingMessageObserver = messages -> {
        if (panel != null) {
            panel.onIncomingMessage(messages, true);
        }
    };

    /**
     * Builds in code only a message area and a one-line text box with a send button; the public
     * kit's ChatRoomMessageFragment inflates a layout whose input panel also offers emoji, voice
     * recording and the action buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        listRoot = new FrameLayout(getActivity());
        root.addView(listRoot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.dip2px(6);
        bar.setPadding(pad, pad, pad, pad);
        messageEditText = new EditText(getActivity());
        messageEditText.setHint("说点什么吧");
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(messageEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    /** Shows room roomId; type is how the host shows it, experLevel the user's level. */
    public void init(String roomId, int type, int experLevel) {
        this.roomId = roomId;
        this.type = type;
        this.experLevel = experLevel;
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);
        if (NimUIKitImpl.commonChatRoomSessionCustomization != null) {
            actions = NimUIKitImpl.commonChatRoomSessionCustomization.actions;
            if (actions != null) {
                for (int i = 0; i < actions.size(); i++) {
                    actions.get(i).setIndex(i);
                    actions.get(i).setContainer(container);
                }
            }
        }
        if (panel == null) {
            panel = new ChatRoomMsgListPanel(container, listRoot, type);
        } else {
            panel.reload(container);
        }
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingMessageObserver, true);
    }

    /** The app left the room: the panel stops listening and empties. */
    public void exitLogin() {
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingMessageObserver, false);
        if (panel != null) {
            panel.onDestroy();
        }
        roomId = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (panel != null) {
            panel.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (panel != null) {
            panel.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMChatRoomSDK.getChatRoomServiceObserve().observeReceiveMessage(incomingMessageObserver, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (actions != null && index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    private void sendText() {
        String text = messageEditText.getText().toString();
        if (roomId == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, text))) {
            messageEditText.setText("");
        }
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        final ChatRoomMessage message = (ChatRoomMessage) msg;
        NIMChatRoomSDK.getChatRoomService().sendMessage(message, false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (code == 200) {
                            if (panel != null) {
                                panel.onMsgSend(message);
                            }
                            AudioObservable.getInstance().notifyHallSendMsg(message);
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), "消息发送失败：" + code, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        return true;
    }

    /**
     * Empty here. In the public kit, expanding the input panel scrolls the message list to the
     * bottom, and shouldCollapseInputPanel collapses that panel.
     */
    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    /**
     * This is always false here, so long presses on messages stay off; the public kit returns true
     * whenever its input panel is not recording.
     */
    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }
}
