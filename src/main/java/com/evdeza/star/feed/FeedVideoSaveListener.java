package com.evdeza.star.feed;

import com.orhanobut.logger.Logger;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

/**
 * End of the video transcode started by FeedReleaseVideoActivity.processVideo. On success the
 * transcoded file becomes the video to upload; on failure or cancel the original file stays. The
 * transcoder may report from a worker thread, so the screen is updated on the main thread.
 */
class FeedVideoSaveListener implements PLVideoSaveListener {
    final FeedReleaseVideoActivity activity;

    FeedVideoSaveListener(FeedReleaseVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveVideoSuccess(String filePath) {
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            // Only when a video is still chosen; the close button may have cleared it meanwhile.
            if (!activity.videoPath.isEmpty()) {
                activity.videoPath = filePath;
            }
        });
    }

    @Override
    public void onSaveVideoFailed(int errorCode) {
        Logger.e("视频压缩失败：" + errorCode);
        activity.runOnUiThread(() -> {
            activity.hideProgressDialog();
            activity.toast("视频处理失败，将上传原视频");
        });
    }

    @Override
    public void onSaveVideoCanceled() {
        activity.runOnUiThread(activity::hideProgressDialog);
    }

    @Override
    public void onProgressUpdate(float percentage) {
    }
}
