/*
 * Lets the user bind or change the bank card used for withdrawals, confirmed by an SMS code sent
 * to the logged-in user's phone. onCreate reads a WithdrawInfo extra, fills the form from it,
 * wires the buttons and picks the heading from whether an account already exists. A code request
 * goes through CodeModel; on success it starts a countdown on the button and shows a masked phone
 * hint. Submitting validates the form and hands it to the withdraw core, whose result comes back
 * through the two IWithdrawCoreClient callbacks at the end.
 */
package com.evdeza.star.ui.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.libcommon.util.StringUtils;
import com.evdeza.star.ui.login.CodeDownTimer;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.smscode.CodeModel;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient;
import com.evdeza.xchat_core.withdraw.bean.RefreshInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.text.MessageFormat;

public class BindBankActivity extends BaseActivity {
    private EditText etBankAccount;
    private EditText etBankName;
    private EditText etSmsCode;
    private TextView btnGetCode;
    private TextView btnBinder;
    private TextView tvSendSmsCodeResult;
    private TextView tvBindBank;
    /**
     * Data passed in under the "withdrawInfo" key; start() attaches no extra, so it is null on
     * that path, and every read checks for null first.
     */
    private WithdrawInfo info;

    public static void start(Context context) {
        Intent intent = new Intent(context, BindBankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setBgColor() {
        return R.color.white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_alipay);

        // The key must match the one WithdrawActivity uses when it opens this screen.
        info = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");

        initView();

        initData();

        onSetListener();

        // Runs after initView so the header view exists; an existing non-empty bankAccount selects
        // the change label, and anything else selects the bind label.
        tvBindBank.setText(info != null && !TextUtils.isEmpty(info.bankAccount) ? "修改银行卡" : "绑定银行卡");
    }

    private void initData() {
        if (info != null) {
            if (!TextUtils.isEmpty(info.bankAccount)) {
                etBankAccount.setText(info.bankAccount);
                // Cursor moves to the end of the text.
                etBankAccount.setSelection(info.bankAccount.length());//将光标移至文字末尾
            }
            if (!TextUtils.isEmpty(info.bankAccountName)) {
                etBankName.setText(info.bankAccountName);
            }
        }
    }

    private void initView() {
        etBankAccount = findViewById(R.id.et_bank_card);
        etBankName = findViewById(R.id.et_name);
        etSmsCode = findViewById(R.id.et_smscode);
        tvBindBank = findViewById(R.id.tv_bind_bank);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnBinder = findViewById(R.id.btn_binder);
        tvSendSmsCodeResult = findViewById(R.id.tv_send_sms_code_result);


    }

    private void onSetListener() {
        btnGetCode.setOnClickListener(view -> {
            requestSmsCode();
        });
        btnBinder.setOnClickListener(view -> {
            checkEdits();
        });
        findViewById(R.id.iv_close).setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * The checks run in a fixed order: empty card, then card format via NickFormatUtil.isBankCard,
     * then empty name, then empty code. The first failure shows a toast and returns, so binderBank
     * only ever receives a non-empty, format-checked card, a name and a code. Its outcome arrives
     * later through onBinderBank or onBinderBankFail, not as a return value.
     */
    private void checkEdits() {
        String bank_card = etBankAccount.getText().toString().trim();
        String name = etBankName.getText().toString().trim();
        String code = etSmsCode.getText().toString().trim();

        if (TextUtils.isEmpty(bank_card)) {
            ToastUtils.show(getString(R.string.input_bank_card));
            return;
        }
        if (!NickFormatUtil.isBankCard(bank_card)) {
            ToastUtils.show(getString(R.string.input_correct_bank_card));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(getString(R.string.input_bank_card_name));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getString(R.string.input_verification_code));
            return;
        }

        CoreManager2.getCore(IWithdrawCore.class).binderBank(bank_card, name, code);

    }

    /**
     * The code always goes to the phone cached for the logged-in user; with no phone on record the
     * user is told to bind one and nothing is sent.
     */
    private void requestSmsCode() {
        String phone = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().getPhone();
        if (TextUtils.isEmpty(phone)) {
            toast(R.string.bind_phone);
            return;
        }

        CodeModel.get().sendCode(phone, 5)
                .compose(this.<String>bindToLifecycle())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        onGetSmsCode(phone);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetSmsCodeFail(e.getMessage());
                    }
                });

        // Clears the previous result text whenever a new code is requested.
        tvSendSmsCodeResult.setText("");
    }

    public void onGetSmsCode(String phone) {
        // Counts down 60 000 ms in 1 000 ms ticks on the get-code button, which gives 60 ticks.
        new CodeDownTimer(btnGetCode, 60 * 1000, 1000).start();
        // Only a masked form of the number, built by StringUtils.mask with bounds 3 and 7, goes
        // into the hint.
        String phoneHint = StringUtils.mask(phone, 3, 7);
        String resultTxt = MessageFormat.format(getResources().getString(R.string.tips_bind_alipay_sms_code), phoneHint);
        tvSendSmsCodeResult.setText(resultTxt);
    }

    public void onGetSmsCodeFail(String errorMsg) {
        toast(errorMsg);
    }

    /**
     * On success, RefreshInfo is posted on the default EventBus so that
     * WithdrawActivity.refreshEvent reloads the bank info before this screen closes.
     */
    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onBinderBank() {
        toast("绑定成功");
        EventBus.getDefault().post(new RefreshInfo());
        finish();
    }

    /**
     * On failure the screen stays open with the entered data, so the user can correct it and
     * submit again.
     */
    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onBinderBankFail(String error) {
        toast(error);
    }

}
