/*
 * Bottom-anchored dialog with one number field for picking a quantity capped at
 * SeedBeanConfig.maxNumber. MagicBeanInputWatcher clamps the text while the user types. onClick
 * clamps again on confirm, passes the number to NumberConfirmListener, clears the field and
 * dismisses.
 */
package com.evdeza.star.avroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.avroom.seedbean.config.SeedBeanConfig;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.DisplayMetricsUtils;
import com.evladex.star.R;

public class MagicBeanDialog extends Dialog implements View.OnClickListener {
    private NumberConfirmListener   numberListener;
    private View                    dialogView;
    /**
     * Public because MagicBeanInputWatcher rewrites its text when it exceeds the maximum.
     */
    public  EditText                inputField;
    private TextView                confirmView;
    private Context                 context;

    public MagicBeanDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog_keyboard_visible);
        this.context = context;
        this.initView();
    }

    private void initView() {
        // Inflated once with no parent; show attaches it with explicit layout params.
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.layout_magic_bean_dialog, (ViewGroup)null);
        this.inputField = (EditText)this.dialogView.findViewById(R.id.et_input_number);
        this.confirmView = (TextView)this.dialogView.findViewById(R.id.tv_input_confirm);
        this.confirmView.setOnClickListener(this);
        // The hint includes the current maximum.
        this.inputField.setHint((CharSequence)("输入数量,最多"+ SeedBeanConfig.maxNumber));
        this.inputField.addTextChangedListener(new MagicBeanInputWatcher(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_input_confirm) {
            String numberStr = this.inputField.getText().toString().trim();
            // An empty field confirms 1. A value above the maximum is lowered to it; for example,
            // with a maximum of 99, "150" confirms 99.
            int number = Integer.parseInt(TextUtils.isEmpty(numberStr) ? "1" : numberStr);
            int maxNumber = SeedBeanConfig.maxNumber;
            if (number > maxNumber){
                number = maxNumber;
            }
            // Cleared before the callback, so the next time the dialog opens it shows the hint
            // again.
            inputField.setText("");
            if (numberListener != null) {
                numberListener.onNumberConfirmed(number);
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // 80 is Gravity.BOTTOM. The content is full screen width and 60 dp tall.
        this.getWindow().setGravity(80);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayMetricsUtils.getScreenWidth(), DensityUtils.dpToPx(60.0F));
        this.setContentView(this.dialogView, layoutParams);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // Reads maxNumber again on every show, so the hint follows the current config value rather
        // than the value at construction.
        this.inputField.setHint((CharSequence)("输入数量,最多"+ SeedBeanConfig.maxNumber));

        super.show();
    }

    public void setNumberListener(NumberConfirmListener numberListener) {
        this.numberListener = numberListener;
    }

    public interface NumberConfirmListener {
        void onNumberConfirmed(int number);
    }
}
