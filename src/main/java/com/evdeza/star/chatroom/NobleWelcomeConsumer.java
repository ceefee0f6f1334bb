/*
 * Receives a user's info and, for nobles who have not chosen to hide their entry, sends a
 * noble-entry chat room message. When the send emits a message, it shows the noble welcome banner
 * in HomePartyFragment, inflating the banner from its ViewStub the first time.
 */
package com.evdeza.star.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.star.ui.widget.marqueeview.AvRoomNobleWelcomeView;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.functions.Consumer;

class NobleWelcomeConsumer implements Consumer<UserInfo> {
    final HomePartyFragment owner;

    NobleWelcomeConsumer(HomePartyFragment this$0) {
        this.owner = this$0;
    }

    @Override
    public void accept(UserInfo uInfo) throws Exception {
        // A null user, a missing noble info or a hidden entry sends nothing and shows no banner.
        if (uInfo != null && uInfo.getNobleInfo() != null && ! uInfo.getNobleInfo().isNobleEnterHide()) {
            IMNetEaseManager.get().sendNobleInRoomMsgBySdk(uInfo.getNobleInfo(), uInfo.getNick(), uInfo.getUid())
                    .subscribe(new Consumer<ChatRoomMessage>() {
                        @Override
                        public void accept(ChatRoomMessage chatRoomMessage) throws Exception {
                            // The stub is inflated only once; later entries reuse the inflated
                            // banner and only replace its data.
                            if (owner.nobleWelcomeView == null) {
                                owner.nobleWelcomeView = (AvRoomNobleWelcomeView) owner.nobleWelcomeStub.inflate();
                            }
                            owner.nobleWelcomeView.setData(uInfo.getNobleInfo(), uInfo.getNick());
                        }
                    });
        }
    }
}
