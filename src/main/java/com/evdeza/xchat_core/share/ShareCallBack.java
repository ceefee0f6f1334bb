/*
 * Outcome callbacks for a share request: success, cancel, or failure.
 */
package com.evdeza.xchat_core.share;

public interface ShareCallBack {
    void shareSuccess();
    void shareCancle();
    void shareFaile();
}
