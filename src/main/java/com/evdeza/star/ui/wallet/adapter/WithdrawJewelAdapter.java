/*
 * Binds withdraw tiers to list rows: the product name, the diamonds needed formatted with
 * withdraw_diamond_need, and the selection mark taken from isSelected.
 */
package com.evdeza.star.ui.wallet.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;
import com.evladex.star.R;

/**
 * 钻石提现 金额页：每行一个提现档位（名称 + 所需钻石），选中状态由 WithdrawActivity 维护
 */
public class WithdrawJewelAdapter extends BaseQuickAdapter<WithdrwaListInfo, BaseViewHolder> {

    public WithdrawJewelAdapter() {
        super(R.layout.list_withdraw_jewel_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrwaListInfo item) {
        // A null item returns without binding, so the recycled row keeps its old content.
        if (item == null) {
            return;
        }
        helper.setText(R.id.list_name, item.cashProdName);
        helper.setText(R.id.tv_diamond_num, mContext.getString(R.string.withdraw_diamond_need, item.diamondNum));
        ImageView selectWithdraw = helper.getView(R.id.select_withdraw);
        // The mark only mirrors isSelected. Whoever changes the flag must also refresh the
        // adapter.
        selectWithdraw.setSelected(item.isSelected);
    }
}
