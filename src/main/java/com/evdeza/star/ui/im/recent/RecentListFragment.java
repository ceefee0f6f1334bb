/*
 * Message tab that embeds a type-1 RecentContactsFragment and acts as its callback. Taps open a
 * P2P chat, and custom attachments are turned into list text. It also reloads the list, delayed
 * until layout, when the current user's info changes.
 */
package com.evdeza.star.ui.im.recent;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RedPacketAttachment;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evladex.star.R;

/**
 * 消息页（主界面消息 tab / RN createRecendFragment）：最近会话列表，点击进入私聊
 */
public class RecentListFragment extends BaseFragment implements RecentContactsCallback {
    private RecentContactsFragment recentFragment;

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_recent_list;
    }

    @Override
    public void initiate() {
        recentFragment = RecentContactsFragment.getNewInstance(1);
        recentFragment.setCallback(this);
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of it being lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.recent_container, recentFragment).commitAllowingStateLoss();
    }

    /**
     * 自己的资料更新后（昵称、头像）刷新列表
     */
    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        if (recentFragment != null) {
            // The reload is delayed through the list view's post, as in the initial load.
            recentFragment.requestMessages(true);
        }
    }

    /**
     * This page does not use the load and unread notifications.
     */
    @Override
    public void onRecentContactsLoaded() {
    }

    @Override
    public void onUnreadCountChange(int unreadCount) {
    }

    @Override
    public void onItemClick(RecentContact recent) {
        NimP2PMessageActivity.start(mContext, recent.getContactId());
    }

    @Override
    public String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment) {
        // Audio is checked first because it is not a CustomAttachment, and any other non-custom
        // attachment yields empty text.
        if (attachment instanceof AudioAttachment) {
            return "[语音]";
        }
        if (!(attachment instanceof CustomAttachment)) {
            return "";
        }
        // Typed attachments are matched by class before the generic first code, so their own text
        // takes precedence.
        if (attachment instanceof RedPacketAttachment) {
            RedPacketAttachment redPacket = (RedPacketAttachment) attachment;
            // A red packet with no info or no name still formats the string, using an empty name.
            String name = redPacket.getRedPacketInfo() == null ? "" : redPacket.getRedPacketInfo().getPacketName();
            return getString(R.string.msg_red_packet, name == null ? "" : name);
        }
        if (attachment instanceof NoticeAttachment) {
            return ((NoticeAttachment) attachment).getTitle();
        }
        if (attachment instanceof NobleAttachment) {
            // Noble messages get a "提示:" prefix, while decoration and car messages show their text
            // as is.
            return "提示:" + ((NobleAttachment) attachment).msg;
        }
        if (attachment instanceof DecorationAttachment) {
            return ((DecorationAttachment) attachment).msg;
        }
        if (attachment instanceof CarAttachment) {
            return ((CarAttachment) attachment).msg;
        }
        // The remaining custom messages go by their first code: 3 shows a gift label, 6 shows the
        // online notice text, and any other code shows an empty string.
        switch (((CustomAttachment) attachment).getFirst()) {
            case 3:
                return "[礼物]";
            case 6:
                return getString(R.string.msg_online_notice);
            default:
                return "";
        }
    }

    @Override
    public String getDigestOfTipMsg(RecentContact recent) {
        return null;
    }
}
