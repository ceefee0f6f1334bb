/*
 * Gift-expense bills screen: after super.onCreate it passes its title to the inherited initBills,
 * and billType gives the base class IBillsCore.BILL_GIFT_EXPEND.
 */
package com.evdeza.star.ui.bills;

import android.os.Bundle;

import com.evdeza.xchat_core.bills.IBillsCore;
import com.evladex.star.R;

/**
 * 送礼记录（IBillsCore.BILL_GIFT_EXPEND）
 */
public class BillGiftExpendActivity extends BaseBillsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBills(getString(R.string.bill_gift_expend));
    }

    @Override
    protected int billType() {
        return IBillsCore.BILL_GIFT_EXPEND;
    }
}
