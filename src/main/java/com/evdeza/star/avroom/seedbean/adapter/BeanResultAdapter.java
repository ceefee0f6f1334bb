/*
 * Binds each WinnerItem row: the rank always shows, and the nick, "x" + prizeNum and avatar come
 * from its winner. A null winner blanks the nick and prize and leaves the avatar alone.
 */
package com.evdeza.star.avroom.seedbean.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerItem;
import com.evladex.star.R;

import java.util.List;

/**
 * 开奖结果页的中奖名单：名次、头像、昵称、收获豆荚数
 */
public class BeanResultAdapter extends BaseQuickAdapter<WinnerItem, BaseViewHolder> {

    public BeanResultAdapter(List<WinnerItem> data) {
        super(R.layout.item_bean_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WinnerItem item) {
        helper.setText(R.id.tv_rank, String.valueOf(item.rank));
        WinnerBean winner = item.winner;
        // In this case the avatar view is not loaded, so it keeps any image it already held.
        if (winner == null) {
            helper.setText(R.id.tv_nick, "");
            helper.setText(R.id.tv_prize, "");
            return;
        }
        helper.setText(R.id.tv_nick, winner.nick);
        // For example, prizeNum 5 shows "x5".
        helper.setText(R.id.tv_prize, "x" + winner.prizeNum);
        ImageLoadUtils.loadAvatar(mContext, winner.avatar, (ImageView) helper.getView(R.id.iv_avatar));
    }
}
