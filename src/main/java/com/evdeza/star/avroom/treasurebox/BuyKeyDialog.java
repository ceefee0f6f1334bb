/*
 * Dialog for buying keys. The user sets a quantity with the text field or the add and subtract
 * buttons, the total price is shown beside it, and buying sends that quantity to the server. The
 * text watcher limits every edit to eight characters and to maxAmount, and it rewrites the field
 * with the normalised number. On success the dialog closes and the listener receives the returned
 * key info. A low balance is posted as "noBanlance" on RxBus, and other errors show a toast.
 */
package com.evdeza.star.avroom.treasurebox;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ResponseData;
import com.evdeza.xchat_core.utils.StringUtils;
import com.evdeza.xchat_core.utils.net.BalanceNotEnoughExeption;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;
import com.evladex.star.databinding.InputFormBaseBinding;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * 购买钥匙对话框
 */
@ContentLayout(R.layout.dialog_buy_key)
public class BuyKeyDialog extends BaseBindingDialog<InputFormBaseBinding>
        implements View.OnClickListener, TextWatcher {

    /**
     * The price of one key in gold, also shown per unit in tvFourth.
     */
    private int unitPrice;
    /**
     * The largest quantity whose total price still fits in an int.
     */
    private int maxAmount;
    private BuyKeyListener listener;
    /**
     * Either 0 or 1; it picks the icon and the source of the box type sent with the purchase.
     */
    private int keyType;
    private EditText amountInput;

    public BuyKeyDialog(Context context, int unitPrice, int keyType) {
        super(context);
        this.unitPrice = unitPrice;
        this.keyType = keyType;
        // unitPrice must be non-zero; with unitPrice 20 this gives 2147483647 / 20 = 107374182,
        // and 107374182 * 20 = 2147483640 stays within int range.
        maxAmount = Integer.MAX_VALUE / unitPrice;
    }

    @Override
    void initView() {
        binding.setClickListener(this);
        amountInput = binding.etInput;
        amountInput.setCursorVisible(false);
        // The total for the default quantity of 50 is set by hand, because the watcher is only
        // attached after setText("50").
        binding.tvSixth.setText("" + (Math.min(maxAmount, 50) * unitPrice));
        amountInput.setText("50");
        binding.tvFourth.setText(unitPrice + "金币/个");
        amountInput.addTextChangedListener(this);
        amountInput.setLongClickable(false);

        // 设置提示图片
        if (keyType == 0) {
            binding.ivIcon.setImageResource(R.drawable.icon_illusion_buy_show_key);
        } else {
            binding.ivIcon.setImageResource(R.drawable.icon_star_box_star);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入最多保留 8 位
        Editable editable = (Editable) s;
        // Text beyond eight characters is cut off; for example, typing a ninth digit gives start +
        // count = 9, and deleting from 8 to 9 leaves eight digits.
        if (start + count > 8) {
            editable.delete(8, start + count);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The field is rewritten only when it differs from the clamped number, because setText
        // fires this watcher again; the equality check ends that second pass. Example: with
        // unitPrice 100, maxAmount is 21474836, so typing 99999999 is rewritten to 21474836.
        String newNum = getAmount() + "";
        if (!newNum.equals(editable.toString())) {
            amountInput.setText(newNum);
        }
        // After a rewrite, the cursor is moved to the end of the field.
        amountInput.setSelection(newNum.length());
        binding.tvSixth.setText(getAmount() * unitPrice + "");
    }

    @Override
    public void onClick(View v) {
        int amount;
        switch (v.getId()) {
            case R.id.stv_close:
                dismiss();
                break;
            case R.id.edt_num:
                // The cursor stays hidden from initView until the field itself is tapped.
                amountInput.setCursorVisible(true);
                break;
            case R.id.btn_add:
                // Adds 10, capped at maxAmount; setText then runs afterTextChanged, which
                // refreshes the total.
                amount = getAmount() + 10;
                amount = Math.min(maxAmount, amount);
                amountInput.setText(amount + "");
                break;
            case R.id.btn_sub:
                amount = getAmount();
                // Subtracting never goes below 1: 25 becomes 15, while 10 or less becomes 1.
                amount = amount > 10 ? amount - 10 : 1;
                amountInput.setText(amount + "");
                break;
            case R.id.stv_buy:
                // A quantity of 0 (empty or unparsable text) sends no request.
                if (getAmount() == 0) {
                    return;
                }
                // keyType 1 takes the box type from StarBoxHelper and 0 takes it from
                // StarBoxConfigProvider; any other value sends 0.
                int type = 0;
                if (keyType == 1) {
                    type = StarBoxHelper.getBoxType();
                } else if (keyType == 0) {
                    type = StarBoxConfigProvider.getBoxType();
                }
                ApiManage.getServiceInstance()
                        .buyKey(getAmount(), SessionUtils.getUid(),keyType, type)
                        .compose(RxHelper.singleMainResult(true))
                        .doOnError((Consumer<Throwable>) throwable -> {
                            // HTTP errors carry a server body that handleBuyError decodes;
                            // BalanceNotEnoughExeption is reported directly as a low balance.
                            if (throwable instanceof HttpException) {
                                handleBuyError(throwable);
                            } else if (throwable instanceof BalanceNotEnoughExeption) {
                                RxBus.get().post("noBanlance");
                            } else {
                                ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), "网络错误,请稍后再试...");
                            }
                        })

                        .subscribe(keyInfo -> {
                            dismiss();
                            if (listener != null) {
                                listener.onKeyBought(keyInfo);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 获取输入的数量
     */
    private int getAmount() {
        // Parses the field with 0 as the fallback argument and caps the result at maxAmount, so
        // the quantity never exceeds maxAmount.
        return Math.min(StringUtils.toInt(amountInput.getText().toString(), 0), maxAmount);
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public BuyKeyDialog setOnBuyListener(BuyKeyListener listener) {
        this.listener = listener;
        return this;
    }

    private void handleBuyError(Throwable throwable) throws Exception {
        HttpException httpException = (HttpException) throwable;
        ResponseBody errorBody = httpException.response().errorBody();
        // The whole error body is read. Its result code decides between the balance event and a
        // toast, and the toast falls back to the generic network text when the message is empty.
        ResponseData responseData = new ResponseData(errorBody.bytes());
        if (responseData.getResult().getCode() == BalanceNotEnoughExeption.CODE) {
            RxBus.get().post("noBanlance");
        } else {
            String errorMsg = responseData.getResult().getMessage();
            ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), TextUtils.isEmpty(errorMsg) ? "网络错误,请稍后再试..." : errorMsg);
        }
    }
}
