/*
 * Binds each followed-user record into an attention_item row with nickname, fan count, avatar,
 * noble badge, level images and a gender icon. The row's three controls pass the bound record to
 * one optional onClickListener, so the host knows which user was tapped without tracking
 * positions. The isSend flag turns on sending mode: it shows the send button and blocks the
 * ordinary row callback. Set isSend and the listener before rows bind, because convert reads both
 * when it builds each row.
 */
package com.evdeza.star.ui.relation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evladex.star.R;

import java.util.List;

public class AttentionListAdapter extends BaseQuickAdapter<AttentionInfo, BaseViewHolder> {

    /**
     * Optional. Every click handler checks it for null, so with no listener set all taps are
     * ignored.
     */
    private onClickListener rylListener;
    /**
     * Read at bind time for the send button's visibility and at tap time inside the row handler. A
     * change shows on screen only after rows rebind.
     */
    private boolean isSend;

    public void setSend(boolean send) {
        isSend = send;
    }

    public void setRylListener(onClickListener rylListener) {
        this.rylListener = rylListener;
    }

    public AttentionListAdapter(List<AttentionInfo> data) {
        super(R.layout.attention_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionInfo item) {
        if (item == null) {
            return;
        }
        // The online badge and the find-him entry share one test: each is visible only when
        // userInRoom exists and its uid is above zero, so a uid of 0 hides both.
        helper.setText(R.id.tv_userName, item.getNick())
                .setText(R.id.tv_fans_count, "粉丝：" + item.getFansNum())
                .setVisible(R.id.online, item.getUserInRoom() == null ? false : item.getUserInRoom().getUid() > 0)
                .setVisible(R.id.find_him_layout, item.getUserInRoom() == null ? false : item.getUserInRoom().getUid() > 0)
                .setVisible(R.id.tv_send, isSend)
                .setOnClickListener(R.id.find_him_layout, v -> {
                    if (rylListener != null) {
                        rylListener.findHimListeners(item);
                    }
                })
                .setOnClickListener(R.id.tv_send, v -> {
                    if (rylListener != null) {
                        rylListener.sendListener(item);
                    }
                })
                .setOnClickListener(R.id.rly, v -> {
                    // In sending mode the row tap does nothing, so tv_send is the row's only
                    // action.
                    if (rylListener != null && !isSend) {
                        rylListener.rylListeners(item);
                    }
                });

        AppCompatImageView nobleBadgeImage = helper.getView(R.id.iv_noble_level);
        // The badge stays visible only when nobleUsers exists and its level maps to a non-empty
        // badge string. Either missing case hides it.
        if (item.nobleUsers != null) {
            // 贵族等级显示
            nobleBadgeImage.setVisibility(View.VISIBLE);
            String resourceStr = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());
            if (!TextUtils.isEmpty(resourceStr)) {
                NobleUtil.loadResource(resourceStr, nobleBadgeImage);
            } else {
                nobleBadgeImage.setVisibility(View.GONE);
            }
        } else {
            nobleBadgeImage.setVisibility(View.GONE);
        }

        ImageView avatar = helper.getView(R.id.avatar);
        ImageLoadUtils.loadImage(mContext, item.avatar, avatar);

        AppCompatImageView experLevelImage = helper.getView(R.id.iv_user_level);
        // Cleared before loading so a recycled row never keeps the previous user's level image
        // when this user has no URL.
        experLevelImage.setImageDrawable(null);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getExperUrl())) {
            ImageLoadUtils.loadImage(mContext, item.userLevelVo.getExperUrl(), experLevelImage);
        }

        AppCompatImageView charmLevelImage = helper.getView(R.id.iv_charm_level);
        charmLevelImage.setImageDrawable(null);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getCharmUrl())) {
            ImageLoadUtils.loadImage(mContext, item.userLevelVo.getCharmUrl(), charmLevelImage);
        }

        ImageView sex = helper.getView(R.id.iv_sex);
        // Gender 1 selects the male icon; every other value, including 0, gets the female icon.
        sex.setImageResource(item.getGender() == 1 ? R.drawable.icon_mic_male : R.drawable.icon_mic_female);
    }

    public interface onClickListener {
        void sendListener(AttentionInfo item);

        void rylListeners(AttentionInfo item);

        void findHimListeners(AttentionInfo item);
    }

}
