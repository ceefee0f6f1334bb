/*
 * Binds each RecentContact row. The nickname and avatar come from NimUserInfoCache, keyed by
 * contact id, and the text line comes from getDigest, followed by the time and the unread badge.
 * getDigest maps media types to fixed labels and leaves tip and custom messages to the optional
 * RecentContactsCallback.
 */
package com.evdeza.star.ui.im.recent;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evladex.star.R;

/**
 * 最近会话列表：头像、昵称、最后一条消息摘要、时间、未读数
 */
public class RecentContactsAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {
    /**
     * Optional. When it is null, tip messages fall back to their raw content and custom messages
     * to an empty string.
     */
    private RecentContactsCallback callback;

    public RecentContactsAdapter() {
        super(R.layout.item_recent_contact);
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContact item) {
        NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(item.getContactId());
        helper.setText(R.id.tv_nick, NimUserInfoCache.getInstance().getUserDisplayName(item.getContactId()));
        ImageView avatar = helper.getView(R.id.iv_avatar);
        // A contact that is missing from the cache or has no avatar URL gets the default head
        // image.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            ImageLoadUtils.loadAvatar(mContext, userInfo.getAvatar(), avatar);
        } else {
            avatar.setImageResource(R.drawable.default_user_head);
        }
        helper.setText(R.id.tv_content, getDigest(item));
        // A time of zero or less shows blank; otherwise the row shows month-day and a 24-hour
        // clock, without the year.
        helper.setText(R.id.tv_time, item.getTime() > 0 ? DateFormat.format("MM-dd HH:mm", item.getTime()) : "");
        TextView unread = helper.getView(R.id.tv_unread);
        int count = item.getUnreadCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in the badge, so 150 shows "99+", and a count of zero hides
        // the badge.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    private String getDigest(RecentContact item) {
        MsgTypeEnum type = item.getMsgType();
        // Without a known message type, the stored content is used unchanged.
        if (type == null) {
            return item.getContent();
        }
        switch (type) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            case video:
                return "[视频]";
            case tip:
                String tip = callback == null ? null : callback.getDigestOfTipMsg(item);
                // A null tip digest from the callback also falls back to the stored content.
                return tip == null ? item.getContent() : tip;
            case custom:
                return callback == null ? "" : callback.getDigestOfAttachment(item, item.getAttachment());
            default:
                return item.getContent();
        }
    }
}
