/*
 * Binds ranking rows from RoomConsumeInfo. Each row gets a formatted nickname, a gold total
 * shortened to 万 units from 10000 up, an avatar with noble decoration, optional noble and
 * user-level badges, and a rank shown as a medal image for the first three rows or as a number
 * below them. Each optional view is hidden first and shown again only when its data is present, so
 * recycled rows do not keep another user's badges.
 */
package com.evdeza.star.avroom.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.NobleAvatarView;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.queue.bean.RoomConsumeInfo;
import com.evladex.star.R;

import java.math.BigDecimal;

/**
 * 排行榜
 */
public class LightChatRoomConsumeListAdapter extends BaseQuickAdapter<RoomConsumeInfo, BaseViewHolder> {
    protected LightChatRoomConsumeListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomConsumeInfo item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.nick, NickFormatUtil.formatNick(item.getNick()));
        TextView coinText = helper.getView(R.id.coin_text);
        // Totals of 10000 or more are divided by 10000 and rounded half-up to one decimal. For
        // example, 12345 gives 1.2345, which becomes "1.2万", and 15050 becomes "1.5万". 9999 is
        // shown as plain "9999".
        if (item.getSumGold() >= 10000) {
            double price = item.getSumGold() * 1d / 10000;
            BigDecimal b = new BigDecimal(price);
            double f = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            coinText.setText(f + "万");
        } else
            coinText.setText(String.valueOf(item.getSumGold()));
        //头像
        NobleAvatarView noblePlateView = helper.getView(R.id.noble_avatar_view);
        // The three numbers are passed as size settings to NobleAvatarView, which interprets them.
        noblePlateView.setSize(45, 66, 14);
        noblePlateView.setData(item.getAvatar(), item.nobleUsers);
        //贵族标签
        ImageView ivNobleLevel = (AppCompatImageView) helper.getView(R.id.iv_noble_level);
        ivNobleLevel.setVisibility(View.GONE);
        NobleInfo nobleInfo =  item.nobleUsers;
        if (nobleInfo != null) {
            // The badge comes from the noble level. If the level maps to an empty badge, the view
            // stays hidden.
            String badge = NobleUtil.getBadgeByLevel(nobleInfo.getLevel());
            if (!TextUtils.isEmpty(badge)) {
                ivNobleLevel.setVisibility(View.VISIBLE);
                NobleUtil.loadResource(badge, ivNobleLevel);
            }
        }
        //等级标签
        ImageView ivUserLevel = (AppCompatImageView) helper.getView(R.id.iv_user_level);
        ivUserLevel.setVisibility(View.GONE);
        UserLevelVo userLevelVo = item.userLevelVo;
        // The level badge is shown only when a level object exists and has a non-empty experUrl.
        if (userLevelVo != null && !TextUtils.isEmpty(userLevelVo.getExperUrl())) {
            ivUserLevel.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(mContext, item.userLevelVo.getExperUrl(), ivUserLevel);
        }

        TextView rankPositionText = helper.getView(R.id.auction_number_text);
        ImageView rankPositionImage = helper.getView(R.id.auction_number_image);
        // The rank comes from the layout position, so the row order must already be the ranking
        // order.
        int position = helper.getLayoutPosition();
        // Positions 0, 1 and 2 get the first, second and third medal images. The text view becomes
        // INVISIBLE, keeping its space, while the image takes its place.
        if (position <= 2) {
            rankPositionText.setVisibility(View.INVISIBLE);
            rankPositionImage.setVisibility(View.VISIBLE);
            if (position == 0) {
                rankPositionImage.setImageResource(R.drawable.icon_auction_week_list_first);
            } else if (position == 1) {
                rankPositionImage.setImageResource(R.drawable.icon_auction_week_list_second);
            } else {
                rankPositionImage.setImageResource(R.drawable.icon_auction_week_list_third);
            }
        } else {
            rankPositionText.setVisibility(View.VISIBLE);
            rankPositionImage.setVisibility(View.GONE);
            // The number is one-based, so position 3 is shown as rank 4 through the
            // consume_position format string.
            rankPositionText.setText(mContext.getString(R.string.consume_position, position + 1));
        }
    }
}
