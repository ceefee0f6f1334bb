/*
 * Callback for the hall recent contacts list. Clicking an item opens the one-to-one chat for that
 * contact. It also builds the text preview shown for a message attachment.
 */
package com.evdeza.star.hall;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RedPacketAttachment;

class RecentContactsListener implements RecentContactsCallback {
    final HallRecentFragment owner;

    RecentContactsListener(HallRecentFragment hallRecentFragment) {
        owner = hallRecentFragment;
    }

    @Override
    public void onRecentContactsLoaded() {

    }

    @Override
    public void onUnreadCountChange(int i) {

    }

    @Override
    public void onItemClick(RecentContact recentContact) {
        // Uses the fragment's context, so it expects the owner to still be attached when the click
        // arrives.
        HallRoomP2PMsgActivity.start(owner.mContext, recentContact.getContactId());
    }

    @Override
    public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment msgAttachment) {
        // Custom attachments are matched on their first type value, and from 35 on the second
        // value too. Each match returns either a fixed label or a text field of the matching
        // subclass. Any other custom type ends at the empty-string fallback.
        if (msgAttachment instanceof CustomAttachment) {
            CustomAttachment customAttachment = (CustomAttachment) msgAttachment;
            if (customAttachment.getFirst() == 6) {
                return "您关注的TA上线啦，快去围观吧~~~";
            }
            if (customAttachment.getFirst() == 3) {
                return "[礼物]";

            }
            if (customAttachment.getFirst() == 11) {
                // The cast assumes every attachment with first value 11 is a RedPacketAttachment.
                // The preview is built around the packet name it carries.
                return "您收到一个" + ((RedPacketAttachment) msgAttachment).getRedPacketInfo().getPacketName() + "红包哦!";

            }

            if (customAttachment.getFirst() == 14) {
                return "提示:" + ((NobleAttachment)msgAttachment).msg;
            }

            if (customAttachment.getFirst() == 36) {
                return ((DecorationAttachment)msgAttachment).msg;
            }
            // For first value 35, only second value 353 is handled. Other subtypes fall through to
            // the empty-string fallback.
            if (customAttachment.getFirst() == 35 && customAttachment.getSecond() == 353) {
                return ((DecorationReceivedAttachment)msgAttachment).msg;
            }
            if (customAttachment.getFirst() == 10) {
                return ((NoticeAttachment) msgAttachment).getTitle();
            }

            if (customAttachment.getFirst() == 15) {
                return ((CarAttachment) msgAttachment).msg;
            }
        } else if (msgAttachment instanceof AudioAttachment) {
            return "[语音]";
        }
        // An empty string is returned for unmatched attachments, including a null attachment,
        // since instanceof fails on null.
        return "";
    }

    @Override
    public String getDigestOfTipMsg(RecentContact recentContact) {
        return null;
    }
}
