/*
 * The dialog confirm action for FeedReleaseAudioActivity, which simply closes the activity without
 * deleting any file.
 */
package com.evdeza.star.feed;

import com.evdeza.star.common.widget.dialog.DialogManager;

class ReleaseAudioOkListener extends DialogManager.AbsOkDialogListener {
    final FeedReleaseAudioActivity activity;

    ReleaseAudioOkListener(FeedReleaseAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.finish();
    }
}
