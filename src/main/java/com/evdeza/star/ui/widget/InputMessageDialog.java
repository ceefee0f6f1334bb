/*
 * Bottom sheet dialog with one text field and a confirm button. Confirming hands the typed text to
 * an OnConfirmListener, clears the field and closes the dialog. While the dialog is attached to a
 * window, it watches the soft keyboard and closes itself when the keyboard hides, then unregisters
 * the watcher when detached.
 */
package com.evdeza.star.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.roomaction.KeyboardWatcher;
import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evladex.star.R;

public class InputMessageDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private EditText etInput;
    private TextView tvConfirm;
    private Context context;
    private OnConfirmListener onConfirmListener;
    private KeyboardWatcher mSoftKeyBoardListener;

    /**
     * Only the hide event is handled; showing the keyboard needs no action.
     */
    private KeyboardWatcher.KeyboardListener mKeyBoardChangeListener = new KeyboardWatcher.KeyboardListener() {
        @Override
        public void keyBoardShow(int height) {

        }

        @Override
        public void keyBoardHide(int height) {
            dismiss();
        }
    };

    public InputMessageDialog(@NonNull Context context) {
        super(context, R.style.bottom_dialog_keyboard_visible);
        this.context = context;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The context given to the constructor must be an Activity, since it is cast here; any
        // other context type throws ClassCastException.
        mSoftKeyBoardListener = KeyboardWatcher.attach((Activity) context, mKeyBoardChangeListener);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {

            if (onConfirmListener != null) {
                // The listener is optional; without one the text is discarded, but the field is
                // still cleared and the dialog closed.
                onConfirmListener.onConfirm(etInput.getText().toString());
            }
            etInput.setText("");
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_message_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        etInput = (EditText) findViewById(R.id.et_input);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The watcher is only set once the dialog is attached, so the null check covers a detach
        // without a prior attach.
        if (mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.unregister();
        }
    }


    //提供1个接口给外面用于返回数据
    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
