/*
 * Sends a new post through ApiManage.releaseFeed and passes the outcome to the attached view:
 * either the created Dynamic or an error code with its message.
 */
package com.evdeza.xchat_core.feed.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.view.IFeedReleaseDynamicView;

public class FeedReleaseDynamicPresenter extends BaseMvpPresenter<IFeedReleaseDynamicView> {

    /**
     * These are the same numbers Dynamic and FeedBean use for stickType.
     */
    public static final int IMAGE_TYPE = 1;
    public static final int AUDIO_TYPE = 2;
    public static final int VIDEO_TYPE = 3;


    /**
     * Returns at once, and the result arrives later in the callback; each branch checks for an
     * attached view first, so a detached view receives nothing.
     */
    public void releaseFeed(int type, String content, String resources, String cover) {
        ApiManage.releaseFeed(type, content, resources, cover, new ResultCallback<Dynamic>() {
            @Override
            public void onSuccess(Dynamic json) {
                if (getMvpView() != null) {
                    getMvpView().releaseSuccess(json);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (getMvpView() != null) {
                    getMvpView().releaseFaile(code, msg);
                }
            }
        });
    }
}
