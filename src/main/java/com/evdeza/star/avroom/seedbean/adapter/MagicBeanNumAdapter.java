/*
 * Shows each option's magicText and marks its row selected from the bean's isSelected flag. The
 * adapter never changes that flag, so callers must set the flags and refresh to move the
 * selection.
 */
package com.evdeza.star.avroom.seedbean.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.xchat_core.room.bean.MagicBeanNumBean;
import com.evladex.star.R;

import java.util.List;

/**
 * 数量选项列表（种豆子下注数量、兑换数量）
 */
public class MagicBeanNumAdapter extends BaseQuickAdapter<MagicBeanNumBean, BaseViewHolder> {

    public MagicBeanNumAdapter(List<MagicBeanNumBean> data) {
        super(R.layout.item_magic_bean_num, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicBeanNumBean item) {
        helper.setText(R.id.tv_num, item.magicText);
        // The whole row's selected state follows the flag on every bind.
        helper.itemView.setSelected(item.isSelected);
    }
}
