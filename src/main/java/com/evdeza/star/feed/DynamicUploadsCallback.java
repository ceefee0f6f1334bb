/*
 * Relays the outcome of a multi-file upload to FeedReleaseDynamicBaseActivity, always running the
 * base handler first: on success the whole URL map goes to onUploadComplete, and on failure the
 * map of URLs obtained so far goes to onUploadFailed.
 */
package com.evdeza.star.feed;

import com.evdeza.xchat_core.file.FileUploadCallBack;

import java.util.Map;

class DynamicUploadsCallback extends FileUploadCallBack {
    final FeedReleaseDynamicBaseActivity activity;

    DynamicUploadsCallback(FeedReleaseDynamicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadsSuccess(Map<String, String> urls) {
        super.onUploadsSuccess(urls);
        activity.onUploadComplete(urls);
    }

    @Override
    public void onUplodasFaile(Map<String, String> currentUrls) {
        super.onUplodasFaile(currentUrls);
        activity.onUploadFailed(currentUrls);
    }
}
