// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo, not served): how a transcode ends.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
