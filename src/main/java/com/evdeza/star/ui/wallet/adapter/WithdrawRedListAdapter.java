/*
 * Fills each row of the withdrawal amount list. The row name is built from the item's packet
 * number, and the selection icon follows the item's selected flag.
 */
package com.evdeza.star.ui.wallet.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.xchat_core.redpacket.bean.WithdrawRedListInfo;
import com.evladex.star.R;

/**
 * 红包提现 金额页
 */
public class WithdrawRedListAdapter extends BaseQuickAdapter<WithdrawRedListInfo, BaseViewHolder> {

    public WithdrawRedListAdapter() {
        super(R.layout.list_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawRedListInfo item) {
        if (item == null) {
            return;
        }
        // The same packet number fills both placeholders of the format string.
        helper.setText(R.id.list_name, mContext.getString(
                R.string.withdraw_prod_name, item.getPacketNum(), item.getPacketNum())
        );
        ImageView selectWithdraw = helper.getView(R.id.select_withdraw);
        // The selected state switches the icon's state-based drawable.
        selectWithdraw.setSelected(item.isSelected);
    }
}
