/*
 * Binds each charge product to a list_item_charge row: the name, the price formatted with the
 * charge_number string, an optional description and the selection state. ChargeActivity writes
 * isSelected on the beans before each refresh.
 */
package com.evdeza.star.ui.pay;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evladex.star.R;

/**
 * 充值的列表
 */
public class ChargeAdapter extends BaseQuickAdapter<ChargeBean, BaseViewHolder> {

    /**
     * Package-private, so only code in this package, such as ChargeActivity, creates it.
     */
    ChargeAdapter() {
        super(R.layout.list_item_charge);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChargeBean chargeBean) {
        // A null bean leaves the recycled row showing its previous content.
        if (chargeBean == null) {
            return;
        }

        //数据
        holder.setText(R.id.tv_money_gold, chargeBean.prodName)
                .setText(R.id.cb_money, mContext.getString(R.string.charge_number, chargeBean.money))
                .setText(R.id.tv_gif, chargeBean.prodDesc)
                .setVisible(R.id.tv_gif, !TextUtils.isEmpty(chargeBean.prodDesc));

        // 状态
        RelativeLayout itemCharge = holder.getView(R.id.item_charge);
        // Applied on every rebind, so the row's selected state always follows the bean flag after
        // notifyDataSetChanged.
        itemCharge.setSelected(chargeBean.isSelected);
    }
}
