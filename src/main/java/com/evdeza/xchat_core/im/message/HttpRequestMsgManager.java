/*
 * Batches event ids, fetches their contents in one HTTP call, and rebuilds each returned string as
 * a chat room message. addRequestId and startRequest share the requestIds list under the instance
 * lock, so ids added while a fetch is in flight wait for the next startRequest.
 */
package com.evdeza.xchat_core.im.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.im.chat.ChatRoomMessageCustom;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachParser;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间内的部分消息（32/321 通知）只带一个事件 id，真正的内容通过 http（event/msg）拉取，
 * 拉到后转成聊天室消息交给 IMNetEaseManager.dealHttpChatMessage 处理。
 */
public class HttpRequestMsgManager {

    private static final HttpRequestMsgManager INSTANCE = new HttpRequestMsgManager();

    /**
     * Pending ids in arrival order, with no duplicates and no empty strings.
     */
    private final List<String> requestIds = new ArrayList<>();

    public static HttpRequestMsgManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addRequestId(String key) {
        // Adding the same id twice before a fetch keeps one copy, so its content is fetched once
        // per batch.
        if (key != null && !key.isEmpty() && !requestIds.contains(key)) {
            requestIds.add(key);
        }
    }

    /**
     * 把积攒的事件 id 一次发出；没有 id 时什么也不做。
     */
    public synchronized void startRequest() {
        if (requestIds.isEmpty()) {
            return;
        }
        // The list is copied and cleared before the async call. Ids queued during the request go
        // into the next batch, and the ids of a failed request are not queued again.
        List<String> ids = new ArrayList<>(requestIds);
        requestIds.clear();
        ApiManage.getImMsg(ids, new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                List<ChatRoomMessage> messages = toMessages(data);
                if (!messages.isEmpty()) {
                    IMNetEaseManager.get().dealHttpChatMessage(messages);
                }
            }

            @Override
            public void onFail(int code, String error) {
                // 拉取失败不重试，消息丢弃
            }
        });
    }

    /**
     * 每条内容是一个自定义附件 JSON（{"first","second","data"}），可带 fromAccount / fromNick / uuid / roomId。
     */
    private List<ChatRoomMessage> toMessages(List<String> data) {
        List<ChatRoomMessage> messages = new ArrayList<>();
        if (data == null) {
            return messages;
        }
        // 不在房间里时，通知只可能来自大厅
        String currentRoomId = AvRoomDataManager.get().mCurrentRoomInfo == null
                ? String.valueOf(HallChatRoomManage.getInstance().getHallRoomId())
                : String.valueOf(AvRoomDataManager.get().mCurrentRoomInfo.getRoomId());
        CustomAttachParser parser = new CustomAttachParser();
        for (String item : data) {
            try {
                JSONObject object = JSON.parseObject(item);
                // An item may wrap the attachment under an attach key; otherwise the whole item
                // string is handed to the parser.
                String attach = object.containsKey("attach") ? object.getString("attach") : item;
                ChatRoomMessageCustom message = new ChatRoomMessageCustom();
                message.setAttachment(parser.parse(attach));
                message.setFromAccount(object.getString("fromAccount"));
                message.fromNick = object.getString("fromNick");
                message.uuid = object.getString("uuid");
                // Items without a roomId take the room the user is in, or the hall room id when no
                // room is open; this value is computed once before the loop.
                message.sessionId = object.containsKey("roomId") ? object.getString("roomId") : currentRoomId;
                messages.add(message);
            } catch (Exception e) {
                // 格式不对的内容跳过
            }
        }
        return messages;
    }
}
