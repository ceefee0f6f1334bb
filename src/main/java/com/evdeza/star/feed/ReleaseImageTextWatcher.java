/*
 * Caps the image post description at 30 characters and keeps the activity's counter in step,
 * turning it red at the limit and grey below it.
 */
package com.evdeza.star.feed;

import android.text.Editable;
import android.text.TextWatcher;

class ReleaseImageTextWatcher implements TextWatcher {
    final FeedReleaseImageActivity activity;

    ReleaseImageTextWatcher(FeedReleaseImageActivity activity) {
        this.activity = activity;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Over-long input, such as a 35-character paste, is cut to its first 30 characters with
        // the cursor at the end; setText re-enters this method with length 30, which then shows 30
        // in red.
        if (s.length() > 30) {
            activity.wordCountView.setText("30");
            activity.describeEdit.setText(s.toString().substring(0, 30));
            activity.describeEdit.setSelection(30);
        } else {
            activity.wordCountView.setText(s.length() + "");
            activity.wordCountView.setTextColor(s.length() == 30 ? 0xFFF64C4C : 0xFFDDDDDD);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
