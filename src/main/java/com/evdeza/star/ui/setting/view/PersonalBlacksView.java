/*
 * Callbacks that PersonalBlacksPresenter invokes: one success method and one failure method each
 * for loading the blacklist and for removing a member.
 */
package com.evdeza.star.ui.setting.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.user.bean.UserInfo;

import java.util.List;

public interface PersonalBlacksView extends MvpView {
    void requestBlackMembersSuccess(List<UserInfo> list);

    void requestBlackMembersFail();

    void removeBlackMemberSuccess(long targetId);

    void removeBlackMemberFail();
}
