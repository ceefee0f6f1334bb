/*
 * Recharge bills screen: after super.onCreate it passes its title to the inherited initBills, and
 * billType gives the base class IBillsCore.BILL_CHARGE.
 */
package com.evdeza.star.ui.bills;

import android.os.Bundle;

import com.evdeza.xchat_core.bills.IBillsCore;
import com.evladex.star.R;

/**
 * 充值记录（IBillsCore.BILL_CHARGE）
 */
public class ChargeBillsActivity extends BaseBillsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBills(getString(R.string.charge_bills));
    }

    @Override
    protected int billType() {
        return IBillsCore.BILL_CHARGE;
    }
}
