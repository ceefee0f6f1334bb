/*
 * Implements a bottom-sheet comment box with an emoji picker. The confirm button, the Done action
 * and the Enter key all run the same check: the trimmed text must be non-empty, or a toast
 * appears. Valid text is passed with the comment type and reply user id to OnConfirmListener, and
 * the sheet is dismissed only if a listener is set. A KeyboardWatcher is attached when the window
 * attaches and unregistered when it detaches. When the keyboard hides, the sheet is dismissed
 * unless the emoji panel is open. showEmojiDialog swaps between the panel and the soft keyboard.
 * It sets isShowEmotionView before hiding the keyboard, so the resulting hide event does not close
 * the sheet.
 */
package com.evdeza.star.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.business.session.emoji.EmoticonPickerView;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.evdeza.star.roomaction.KeyboardWatcher;
import com.evladex.star.R;

/**
 * Describe: 输入评论弹窗
 */
public class InputCommentDialog extends BaseBottomSheetDialog implements View.OnClickListener, IEmoticonSelectedListener {

    /**
     * The comment type is passed back unchanged to the listener on confirm.
     */
    private int mCommentType;
    private String mReplyUser;
    private Context mContext;
    private OnConfirmListener onConfirmListener;
    private EditText etInput;
    private TextView confirmView;
    private EmoticonPickerView emotionView;
    /**
     * When true, the keyboard-invisible theme is used and the emoji panel is toggled in onCreate.
     */
    private boolean mShowEmojiDialog = false;
    private KeyboardWatcher mSoftKeyBoardListener;
    /**
     * This stays 0 when the first constructor is used, and it is sent to onConfirm as is.
     */
    private long mReplyUserId;
    /**
     * The keyboard listener reads this flag. True means a keyboard hide comes from switching to
     * the emoji panel and must not dismiss the sheet.
     */
    private boolean isShowEmotionView;

    public InputCommentDialog(@NonNull Context context, int commentType, boolean showEmojiDialog) {
        super(context, showEmojiDialog ? R.style.bottom_dialog_keyboard_invisible : R.style.bottom_dialog_keyboard_visible);
        this.mContext = context;
        this.mCommentType = commentType;
        this.mShowEmojiDialog = showEmojiDialog;
    }

    /**
     * A reply always uses the keyboard-visible theme. A non-empty nickname becomes part of the
     * input hint in onCreate.
     */
    public InputCommentDialog(@NonNull Context context, int commentType, long replyUserId, String replyUserNickname) {
        super(context, R.style.bottom_dialog_keyboard_visible);
        this.mContext = context;
        this.mCommentType = commentType;
        this.mReplyUser = replyUserNickname;
        this.mReplyUserId = replyUserId;
    }

    /**
     * The field takes focus before showSoftInput so the input method has a focused target. If the
     * service is unavailable, the method returns without showing anything.
     */
    private void showSoftKeyBoard() {
        //请求获取焦点
        etInput.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.showSoftInput(etInput, 0);
    }

    public void hideSoftKeyBoard() {
        etInput.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mContext is cast to Activity, so a non-Activity context throws ClassCastException here.
        mSoftKeyBoardListener = KeyboardWatcher.attach((Activity) mContext,
                mKeyBoardChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_emoji:
                showEmojiDialog();
                break;
            case R.id.tv_confirm:
                // Because the text is trimmed, whitespace-only input counts as empty: a toast is
                // shown and the sheet stays open.
                String input = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Without a listener the input is dropped and the sheet stays open.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(input, mCommentType, mReplyUserId);
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_comment_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        etInput = findViewById(R.id.et_input);
        confirmView = findViewById(R.id.tv_confirm);
        emotionView = findViewById(R.id.emoticon_picker_view);
        emotionView.setWithSticker(true);
        emotionView.show(this);
        confirmView.setOnClickListener(this);
        findViewById(R.id.iv_emoji).setOnClickListener(this);
        if (!TextUtils.isEmpty(mReplyUser)) {
            etInput.setHint("回复" + mReplyUser + "："
            );
        }
        // Returning true consumes the event, so the input method does not run its default action.
        // This applies whether the input was sent or rejected as empty.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String input = v.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(input, mCommentType, mReplyUserId);
                    dismiss();
                }

                return true;
            }
            return false;
        });

        // onTextChanged records where the changed text starts and how many characters it has.
        // afterTextChanged passes that range to MoonUtil.replaceEmoticons. For example, pasting 7
        // characters at index 5 gives start 5 and count 7.
        etInput.addTextChangedListener(new TextWatcher() {
            private int _start;
            private int _count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                _start = start;
                _count = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String inputText = s.toString();
                if (TextUtils.isEmpty(inputText)) {
                    // The confirm button is hidden while the field is empty and shown once it
                    // holds any character.
                    confirmView.setVisibility(View.GONE);
                } else {
                    confirmView.setVisibility(View.VISIBLE);
                }
                MoonUtil.replaceEmoticons(mContext, s, _start, _count);
            }
        });

        // This toggles the panel, so its final state depends on the panel's initial visibility in
        // the layout.
        if (mShowEmojiDialog) {
            showEmojiDialog();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach that happens without attachment having created the
        // watcher.
        if (mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.unregister();
        }
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = etInput.getText();
        // The picker sends "/DEL" for delete. The method dispatches a DEL key-down event, so the
        // field handles it as a backspace.
        if (key.equals("/DEL")) {
            etInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = etInput.getSelectionStart();
            int end = etInput.getSelectionEnd();
            // Selection indexes can be negative when the field has no selection, so they are
            // clamped to 0. The emoji key then replaces the selected range, or is inserted at the
            // cursor.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEditable.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private KeyboardWatcher.KeyboardListener mKeyBoardChangeListener
            = new KeyboardWatcher.KeyboardListener() {
        @Override
        public void keyBoardShow(int height) {
        }

        @Override
        public void keyBoardHide(int height) {
            // A keyboard hide closes the whole sheet unless the emoji panel is what replaced the
            // keyboard.
            if (!isShowEmotionView) {
                dismiss();
            }
        }
    };

    /**
     * The flag is set before hideSoftKeyBoard, so the keyboard listener sees it when the hide
     * event arrives.
     */
    public void showEmojiDialog() {
        if (emotionView.getVisibility() == View.VISIBLE) {
            isShowEmotionView = false;
            emotionView.setVisibility(View.GONE);
            showSoftKeyBoard();
        } else {
            isShowEmotionView = true;
            hideSoftKeyBoard();
            emotionView.setVisibility(View.VISIBLE);
        }
    }


    public interface OnConfirmListener {
        void onConfirm(@NonNull String content, int commentType, long replyUser);
    }
}
