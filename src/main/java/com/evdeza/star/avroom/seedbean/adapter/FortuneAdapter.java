/*
 * Binds each FortuneRecord row. The rank comes from the row's place in the list, not from the
 * record, next to nick, "x" + winNum and avatar.
 */
package com.evdeza.star.avroom.seedbean.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.room.bean.FortuneRecord;
import com.evladex.star.R;

import java.util.List;

/**
 * 当日之星列表：名次、头像、昵称、收获豆荚数
 */
public class FortuneAdapter extends BaseQuickAdapter<FortuneRecord, BaseViewHolder> {

    public FortuneAdapter(List<FortuneRecord> data) {
        super(R.layout.item_fortune, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FortuneRecord item) {
        // 有头部（走势图）时，数据下标要减去头部
        int rank = helper.getAdapterPosition() - getHeaderLayoutCount() + 1;
        helper.setText(R.id.tv_rank, String.valueOf(rank));
        helper.setText(R.id.tv_nick, item.nick);
        // For example, winNum 12 shows "x12".
        helper.setText(R.id.tv_win, "x" + item.winNum);
        ImageLoadUtils.loadAvatar(mContext, item.avatar, (ImageView) helper.getView(R.id.iv_avatar));
    }
}
