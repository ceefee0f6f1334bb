/*
 * Lets the user withdraw red-packet balance in fixed tiers. On creation it requests the balance
 * and the tier list, and their events store packetNum and fill the adapter. Picking a tier sets
 * checkedItem. notifyBtnStatus then shows the active or the inactive withdraw button, depending on
 * whether packetNum covers that tier. withdraw sends the tier id and the password passed through
 * DESAndBase64, and the result events update the balance and close the progress dialog.
 */
package com.evdeza.star.ui.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.ui.setting.ModifyPwdActivity;
import com.evdeza.star.ui.wallet.adapter.WithdrawRedListAdapter;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.redpacket.IRedPacketCore;
import com.evdeza.xchat_core.redpacket.IRedPacketCoreClient;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfo;
import com.evdeza.xchat_core.redpacket.bean.WithdrawRedListInfo;
import com.evdeza.xchat_core.redpacket.bean.WithdrawRedSucceedInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.List;

/**
 * 描述: 红包提现（红包余额、提现档位、支付密码）
 */
public class RedPacketWithdrawActivity extends BaseActivity {
    private TextView redMoney;
    private RecyclerView recyclerView;
    private EditText passwordView;
    private TextView btnWithdraw;
    private TextView unBtnWithdraw;
    private WithdrawRedListAdapter adapter;
    /**
     * Red packet balance, 0 until onGetRedInfo arrives. It is compared against the chosen tier's
     * packet num.
     */
    private double packetNum;
    /**
     * Tier the user picked; null until a row is tapped.
     */
    private WithdrawRedListInfo checkedItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_withdraw);
        initTitleBar(getString(R.string.red_packet_withdraw));
        redMoney = findViewById(R.id.tv_red_money);
        recyclerView = findViewById(R.id.recyclerView);
        passwordView = findViewById(R.id.et_password);
        btnWithdraw = findViewById(R.id.btn_withdraw);
        unBtnWithdraw = findViewById(R.id.btn_withdraw_un);

        adapter = new WithdrawRedListAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> onItemChecked(position));
        btnWithdraw.setOnClickListener(v -> withdraw());

        CoreManager2.getCore(IRedPacketCore.class).getRedPacketInfo();
        CoreManager2.getCore(IRedPacketCore.class).getRedList();
    }

    private void onItemChecked(int position) {
        List<WithdrawRedListInfo> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Single choice: only the tapped row is marked selected, and every other row is
            // cleared.
            data.get(i).isSelected = i == position;
        }
        adapter.notifyDataSetChanged();
        checkedItem = data.get(position);
        notifyBtnStatus();
    }

    /**
     * 选中档位且红包余额足够时才可提现
     */
    private void notifyBtnStatus() {
        // For example, a balance of 50 with a tier needing 30 shows the active button, while a
        // balance of 20 shows the inactive one. A null tier always shows the inactive button.
        boolean enough = checkedItem != null && packetNum >= checkedItem.getPacketNum();
        btnWithdraw.setVisibility(enough ? View.VISIBLE : View.GONE);
        unBtnWithdraw.setVisibility(enough ? View.GONE : View.VISIBLE);
    }

    private void withdraw() {
        if (checkedItem == null) {
            return;
        }
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        // A null cached user skips this check and goes straight on to the password step.
        if (userInfo != null && !userInfo.isBindPaymentPwd()) {
            // 未设置支付密码，先去设置
            ModifyPwdActivity.start(this, ModifyPwdActivity.SET_PAY_PWD);
            return;
        }
        String pwd = passwordView.getText().toString().trim();
        // Only emptiness is checked before sending.
        if (TextUtils.isEmpty(pwd)) {
            toast(R.string.red_packet_input_pwd);
            return;
        }
        // onGetWithdraw or onGetWithdrawError closes this dialog.
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
        CoreManager2.getCore(IRedPacketCore.class).getRedWithdraw(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                checkedItem.getPacketId(), DESAndBase64(pwd));
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedInfo(RedPacketInfo redPacketInfo) {
        // A null info keeps the old balance. A new balance re-runs the button check, because it
        // can change whether the tier is covered.
        if (redPacketInfo != null) {
            packetNum = redPacketInfo.getPacketNum();
            redMoney.setText(String.valueOf(packetNum));
            notifyBtnStatus();
        }
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedInfoError(String error) {
        toast(error);
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedList(List<WithdrawRedListInfo> list) {
        // A null list keeps the current rows.
        if (list != null) {
            adapter.setNewData(list);
        }
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedListError(String error) {
        toast(error);
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetWithdraw(WithdrawRedSucceedInfo info) {
        getDialogManager().dismissDialog();
        // Clears the entered password after a success. The new balance is taken from the response
        // when one is present, and the button state is recomputed even when it is not.
        passwordView.setText("");
        if (info != null) {
            packetNum = info.getPacketNum();
            redMoney.setText(String.valueOf(packetNum));
        }
        notifyBtnStatus();
        getDialogManager().showConfirmDialog(getString(R.string.exchange_success), null);
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetWithdrawError(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }
}
