/*
 * Paged member-list callbacks in which success and failure both echo the requested page, plus a
 * refresh notice.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;

import java.util.List;

public interface IHomePartyUserListView extends MvpView {

    void onRequestChatMemberByPageSuccess(List<OnlineChatMember> members, int page);

    void onRequestChatMemberByPageFail(String error, int page);

    void onMemberInRefresh();
}
