/*
 * Caps the audio description at 30 characters and keeps the activity's counter in step, turning it
 * red at the limit and grey below it.
 */
package com.evdeza.star.feed;

import android.text.Editable;
import android.text.TextWatcher;

class ReleaseAudioTextWatcher implements TextWatcher {
    final FeedReleaseAudioActivity activity;

    ReleaseAudioTextWatcher(FeedReleaseAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Over-long input, such as a 35-character paste, is cut to its first 30 characters and the
        // cursor is moved to the end; setText re-enters this method with length 30, which then
        // shows 30 in red.
        if (s.length() > 30) {
            activity.wordCountText.setText("30");
            activity.descriptionEdit.setText(s.toString().substring(0, 30));
            activity.descriptionEdit.setSelection(30);
        } else {
            activity.wordCountText.setText(s.length() + "");
            activity.wordCountText.setTextColor(s.length() == 30 ? 0xFFF64C4C : 0xFFDDDDDD);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
