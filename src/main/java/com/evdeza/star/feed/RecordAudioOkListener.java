/*
 * The confirm action of a FeedRecordAudioActivity dialog: it deletes the recorded audio file when
 * a path is set, clears the path so the deleted file is not referenced again, and then closes the
 * activity.
 */
package com.evdeza.star.feed;

import android.text.TextUtils;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.utils.StorageUtils;

class RecordAudioOkListener extends DialogManager.AbsOkDialogListener {
    final FeedRecordAudioActivity activity;

    RecordAudioOkListener(FeedRecordAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        if (!TextUtils.isEmpty(activity.audioPath)) {
            StorageUtils.deleteFile(activity.audioPath);
            activity.audioPath = "";
        }
        activity.finish();
    }
}
