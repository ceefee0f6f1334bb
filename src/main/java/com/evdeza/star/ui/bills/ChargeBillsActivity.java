package com.evdeza.star.ui.bills;

import android.os.Bundle;

import com.evdeza.star.base.BaseActivity;
import com.evladex.star.R;

/**
 * 充值记录。第一版代码里没有这类账单的接口（IBillsCore 只有提现记录），所以只显示标题和空状态。
 */
public class ChargeBillsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bills);
        initTitleBar(getString(R.string.charge_bills));
        showNoData(getString(R.string.bill_no_data_text));
    }
}
