/*
 * Gift-income bills screen: after super.onCreate it passes its title to the inherited initBills,
 * and billType gives the base class IBillsCore.BILL_GIFT_INCOME.
 */
package com.evdeza.star.ui.bills;

import android.os.Bundle;

import com.evdeza.xchat_core.bills.IBillsCore;
import com.evladex.star.R;

/**
 * 收礼记录（IBillsCore.BILL_GIFT_INCOME）
 */
public class BillGiftInComeActivity extends BaseBillsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBills(getString(R.string.bill_gift_income));
    }

    @Override
    protected int billType() {
        return IBillsCore.BILL_GIFT_INCOME;
    }
}
