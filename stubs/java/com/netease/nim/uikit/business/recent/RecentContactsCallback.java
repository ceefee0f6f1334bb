// Stand-in for the NetEase IM UI kit (never published): what a recent-contacts list asks its host.
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {
    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /** The line shown for a custom attachment. */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /** The line shown for a tip message (null: its content). */
    String getDigestOfTipMsg(RecentContact recent);
}
