/*
 * Dialog OK listener that finishes the owning FeedReleaseImageActivity when the user confirms; it
 * holds only that activity.
 */
package com.evdeza.star.feed;

import com.evdeza.star.common.widget.dialog.DialogManager;

class FinishOnOkListener extends DialogManager.AbsOkDialogListener {
    final FeedReleaseImageActivity activity;

    FinishOnOkListener(FeedReleaseImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.finish();
    }
}
