// Stands in for NetEase's IM server side as the app's server calls it: it tells the IM stand-in in this process
// (com.netease.nimlib) of friends, black lists and users' names and avatars, sends custom messages and has chat rooms
// told their info changed.
package stubserver;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class NimServer implements StubServer.ImServer {
    @Override
    public void friends(long uid, Set<Long> friends) {
        NIMClient.getService(FriendService.class).serverSetFriends(String.valueOf(uid),
                friends.stream().map(String::valueOf).collect(Collectors.toList()));
    }

    @Override
    public void black(long uid, long target, boolean add) {
        Set<String> black = NimCore.blackListOf(String.valueOf(uid));
        synchronized (NimCore.class) {
            if (add) {
                black.add(String.valueOf(target));
            } else {
                black.remove(String.valueOf(target));
            }
        }
    }

    @Override
    public void user(long uid, String nick, String avatar) {
        NIMClient.getService(UserService.class).remember(String.valueOf(uid), nick, avatar);
    }

    @Override
    public void custom(long from, long to, boolean chatRoom, String attachment) {
        // the JSON as the app's own parser reads it
        MsgAttachment attach = NimCore.transfer(send -> attachment);
        if (chatRoom) {
            // a notice to a chat room reaches every member in it, the account it is sent as included
            ChatRoomMessage m = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(to), attach);
            m.setFromAccount(String.valueOf(from));
            NIMClient.getService(ChatRoomService.class).serverSendMessage(m);
        } else {
            IMMessage m = MessageBuilder.createCustomMessage(String.valueOf(to), SessionTypeEnum.P2P, attach);
            m.setFromAccount(String.valueOf(from));
            NIMClient.getService(MsgService.class).sendMessage(m, false);
        }
    }

    @Override
    public void roomInfoUpdated(long roomId, Map<String, Object> extension) {
        NIMClient.getService(ChatRoomService.class).serverUpdateRoomInfo(String.valueOf(roomId), extension);
    }
}
