/*
 * Non-cancelable dialog for typing a picture verification code. newInstance stores the title and
 * labels in the arguments, and onCreate reads back the title and confirm label. onCreateView
 * inflates and finds the views, and onViewCreated focuses the input, styles the window and binds
 * the clicks. The buttons only report through the Callback2 set by setCallback and never dismiss
 * the dialog, so the callback's owner must close it.
 */
package com.evdeza.star.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.star.R;

/**
 * 图形验证码dialog
 */
public class InputDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the user's choice: onConfirm gets the trimmed input, which can be an empty string,
     * and onCancel reports the cancel button.
     */
    public interface Callback2 {
        void onConfirm(String validCode);
        void onCancel();
    }

    private View rootView;
    private TextView titleView;
    private EditText inputView;
    private TextView confirmView;
    private ImageView cancelView;
    /**
     * When this is null, both buttons do nothing.
     */
    private Callback2 callback;

    private String title;
    private String okLabel;

    public static InputDialogFragment newInstance(String title, String okLabel, String cancelLabel) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("okLabel", okLabel);
        bundle.putString("cancelLabel", cancelLabel);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_confirm:
                // Surrounding whitespace is removed, so "  ab12 " is passed on as "ab12".
                String content = inputView.getText().toString().trim();
                if (callback != null) callback.onConfirm(content);
                break;
            case R.id.btn_cancel:
                if (callback != null) callback.onCancel();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
            okLabel = bundle.getString("okLabel");
        }
        // Back presses and outside taps do not close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_pic_login_dialog, container);
        titleView = rootView.findViewById(R.id.pic_login_title);
        inputView = rootView.findViewById(R.id.pic_login_input);
        confirmView = rootView.findViewById(R.id.btn_confirm);
        cancelView = rootView.findViewById(R.id.btn_cancel);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Focusing the input first lets the keyboard target it; ADJUST_RESIZE makes the window
        // shrink instead of being covered when the keyboard opens.
        inputView.requestFocus();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setBackgroundDrawableResource(R.drawable.hall_bg_shape_corners_white);
        }
        titleView.setText(title);
        confirmView.setText(okLabel);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * A plain field that is not stored in the arguments, so a recreated fragment has no callback
     * until this is called again.
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }
}
