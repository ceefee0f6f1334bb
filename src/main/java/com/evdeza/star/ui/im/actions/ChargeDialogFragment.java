/*
 * Builds a two-button confirmation dialog that the back key and outside touches cannot close. The
 * title is kept in a field and also in the fragment arguments, so it survives when the system
 * recreates the dialog; the listener is kept only in a field, so it does not. instance() sets up
 * both. onViewCreated() reads the title back from the arguments when the field is empty and wires
 * both buttons to onClick(), which hands the clicked view and the dialog to the listener.
 */
package com.evdeza.star.ui.im.actions;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evladex.star.R;

/**
 * Two-button dialog that passes both clicks to its listener, which has to dismiss it. If the
 * listener was lost when the system recreated the dialog, a click only dismisses it.
 */
public class ChargeDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String ARG_TITLE = "title";
    /**
     * Set only by instance(); a copy rebuilt from the arguments has it null.
     */
    private ChargeDialogListener listener;
    private String title;
    TextView tvTitle;
    TextView btnCancel;
    TextView btnOk;

    public static ChargeDialogFragment instance(String title, ChargeDialogListener chargeDialogListener) {
        ChargeDialogFragment fragment = new ChargeDialogFragment();
        fragment.listener = chargeDialogListener;
        fragment.title = title;
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        // With cancel disabled, a button click is the only way the dialog ends.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view, this);
        } else {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ok_cancel_dialog, container, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvTitle = view.findViewById(R.id.message);
        // The field is set only by instance(); after recreation it is null, and the title comes
        // from the arguments, which the framework restores.
        if (title == null && getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
        }
        tvTitle.setText(title);
        // Both buttons share one handler; the listener tells them apart by view id.
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    public interface ChargeDialogListener {
        void onClick(View view, ChargeDialogFragment dialogFragment);
    }
}
