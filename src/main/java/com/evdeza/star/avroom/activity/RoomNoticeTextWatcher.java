/*
 * Limits a room notice field to 300 characters and keeps its counter up to date.
 */
package com.evdeza.star.avroom.activity;

import android.text.Editable;
import android.text.TextWatcher;

class RoomNoticeTextWatcher implements TextWatcher {

    final RoomNoticeActivity activity;

    RoomNoticeTextWatcher(RoomNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the activity's field, not s. Setting the trimmed text fires this watcher again:
        // for example, 305 characters become 300, and the second pass shows "300/300".
        String content = activity.noticeEdit.getText().toString();
        int selectIndex = content.length();
        if (selectIndex > 300) {
            content = content.substring(0, 300);
            activity.noticeEdit.setText(content);
            activity.noticeEdit.setSelection(content.length());
            activity.toast("最大输入300个字");
        } else {
            activity.fontNumView.setText(content.length() + "/300");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
