/*
 * Forwards single-file upload results to FeedReleaseDynamicBaseActivity after the base class
 * handler runs: a failed upload calls onReleasePrepared, and a successful one passes the returned
 * URL to onFileUploaded.
 */
package com.evdeza.star.feed;

import com.evdeza.xchat_core.file.FileUploadCallBack;

class DynamicUploadCallback extends FileUploadCallBack {
    final FeedReleaseDynamicBaseActivity activity;

    DynamicUploadCallback(FeedReleaseDynamicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadFaile() {
        super.onUploadFaile();
        activity.onReleasePrepared();
    }

    @Override
    public void onUploadSuccess(String url) {
        super.onUploadSuccess(url);
        activity.onFileUploaded(url);
    }
}
