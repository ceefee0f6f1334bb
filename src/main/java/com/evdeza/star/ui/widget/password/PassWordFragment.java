/*
 * A dialog that takes a 6-digit payment password. As soon as the field holds exactly 6 characters,
 * it passes the password to its host activity's commit method and closes. An exchange-gold host
 * also receives the diamond count stored by newInstace; a withdraw host receives only the
 * password. The close button dismisses without submitting.
 */
package com.evdeza.star.ui.widget.password;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evdeza.star.ui.wallet.ExchangeGoldActivity;
import com.evdeza.star.ui.withdraw.WithdrawActivity;
import com.evladex.star.R;

/**
 * 输入 6 位支付密码；输满后交给所在页面提交（兑换金币带上钻石数，提现只带密码）并关闭
 */
public class PassWordFragment extends DialogFragment {

    /**
     * Argument key that carries the diamond count from newInstace to onPasswordFinished.
     */
    private static final String KEY_JEW_NUM = "jewNum";
    private static final int PASSWORD_LENGTH = 6;

    /**
     * @param jewNum 兑换的钻石数，提现时为 0
     */
    public static PassWordFragment newInstace(long jewNum) {
        // The count travels in arguments, so it is still available if the fragment is recreated.
        Bundle args = new Bundle();
        args.putLong(KEY_JEW_NUM, jewNum);
        PassWordFragment fragment = new PassWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_word, container, false);
        EditText pwdEdit = view.findViewById(R.id.et_password);
        // dismissAllowingStateLoss avoids an exception when the host has already saved its state.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismissAllowingStateLoss());
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length is exactly 6. If the text drops below 6 and then
                // returns to 6, a second submission is triggered.
                if (s.length() == PASSWORD_LENGTH) {
                    onPasswordFinished(s.toString());
                }
            }
        });
        return view;
    }

    /**
     * Dispatches on the host's concrete type. Any other host gets no commit call, but the dialog
     * is still dismissed.
     */
    private void onPasswordFinished(String password) {
        FragmentActivity activity = getActivity();
        // Missing arguments are treated as a count of 0, the same value used for withdrawal.
        long jewNum = getArguments() == null ? 0 : getArguments().getLong(KEY_JEW_NUM);
        if (activity instanceof ExchangeGoldActivity) {
            ((ExchangeGoldActivity) activity).commit(jewNum, password);
        } else if (activity instanceof WithdrawActivity) {
            ((WithdrawActivity) activity).commit(password);
        }
        // Closes after the hand-off, whatever the host type.
        dismissAllowingStateLoss();
    }
}
