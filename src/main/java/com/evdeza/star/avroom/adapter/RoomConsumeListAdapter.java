/*
 * Binds contribution ranking rows from RoomContributeUserInfo. Each row gets the nickname, a gold
 * total shortened to 万 units from 10000 up, an avatar with decoration, optional noble and level
 * badges, and a rank medal for the top three or a number below them. Optional views are hidden
 * before each bind and shown only when their data is present, because rows are reused.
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
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomContributeUserInfo;
import com.evladex.star.R;

import java.math.BigDecimal;

public class RoomConsumeListAdapter extends BaseQuickAdapter<RoomContributeUserInfo, BaseViewHolder> {
    protected RoomConsumeListAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomContributeUserInfo item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.nick, NickFormatUtil.formatNick(item.getNick()));
        TextView coinText = helper.getView(R.id.coin_text);
        // For example, 25649 becomes 2.5649 and rounds half-up to "2.6万", while 8000 is shown as
        // "8000".
        if (item.getGoldAmount() >= 10000) {
            double price = item.getGoldAmount() * 1d / 10000;
            BigDecimal b = new BigDecimal(price);
            double f = b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            coinText.setText(f + "万");
        } else
            coinText.setText(String.valueOf(item.getGoldAmount()));
        //头像
        NobleAvatarView noblePlateView = helper.getView(R.id.noble_avatar_view);
        noblePlateView.setSize(45, 66, 14);
        // The item has no noble object, so one is built from its badge and mic decoration just to
        // feed the avatar view.
        NobleInfo nobleInfo = new NobleInfo();
        nobleInfo.setBadge(item.getBadge());
        nobleInfo.setHeadWear(item.getMicDecorate());
        noblePlateView.setData(item.getAvatar(), nobleInfo);

        //贵族标签
        ImageView ivNobleLevel = (AppCompatImageView) helper.getView(R.id.iv_noble_level);
        ivNobleLevel.setVisibility(View.GONE);
        String nobleBadge = item.getBadge();
        // The badge string is loaded directly, with no level lookup. An empty badge keeps the view
        // hidden.
        if (!TextUtils.isEmpty(nobleBadge)) {
            ivNobleLevel.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleBadge, ivNobleLevel);
        }
        //等级标签
        ImageView ivUserLevel = (AppCompatImageView) helper.getView(R.id.iv_user_level);
        ivUserLevel.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getExperUrl())) {
            ivUserLevel.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(mContext, item.getExperUrl(), ivUserLevel);
        }

        TextView rankPositionText = helper.getView(R.id.auction_number_text);
        ImageView rankPositionImage = helper.getView(R.id.auction_number_image);
        // The layout position sets the rank, so the data must already be in ranking order.
        int position = helper.getLayoutPosition();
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
            // The rank is one-based: position 4 is shown as 5.
            rankPositionText.setText(mContext.getString(R.string.consume_position, position + 1));
        }
    }
}
