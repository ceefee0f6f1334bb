/*
 * Caps the activity's description field at 30 characters and shows the current count, in a
 * highlight colour once it reaches the cap.
 */
package com.evdeza.star.feed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Word counter of the video description, with the same 30-character cap as the image screen.
 */
class FeedDescriptionWatcher implements TextWatcher {
    final FeedReleaseVideoActivity activity;

    FeedDescriptionWatcher(FeedReleaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Over the cap, the text is cut to its first 30 characters and the cursor moved to the
        // end. setText fires this watcher again with length 30, and that pass takes the else
        // branch and applies the highlight colour. Example: pasting 35 characters keeps 30 and
        // shows "30".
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
