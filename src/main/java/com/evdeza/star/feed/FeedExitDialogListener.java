package com.evdeza.star.feed;

import com.evdeza.star.common.widget.dialog.DialogManager;

/**
 * Leaves the video release screen, dropping the chosen video, once the user confirms.
 */
class FeedExitDialogListener extends DialogManager.AbsOkDialogListener {
    final FeedReleaseVideoActivity activity;

    FeedExitDialogListener(FeedReleaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.finish();
    }
}
