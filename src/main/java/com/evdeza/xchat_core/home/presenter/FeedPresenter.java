/*
 * Presenter that loads a page of feed stickers through ApiManage. It forwards either the list or
 * the error text to the attached IFeedView, skipping the call when no view is attached.
 */
package com.evdeza.xchat_core.home.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.feed.bean.Sticker;
import com.evdeza.xchat_core.home.view.IFeedView;

import java.util.List;

/**
 * @describe 动态 presenter
 */
public class FeedPresenter extends BaseMvpPresenter<IFeedView> {

    /**
     * Request kinds that are echoed back in requestFeedListSuccess so the view can tell which kind
     * of load produced a list.
     */
    public static final int TYPE_REQUEST_FEED_INDEX = 0;
    public static final int TYPE_REQUEST_FEED_INDEX_WITH_PUBLISHED = 1;

    /**
     * Default entry point, which always uses TYPE_REQUEST_FEED_INDEX.
     */
    public void requestFeedIndex(int skip, int limit) {
        requestFeedIndex(TYPE_REQUEST_FEED_INDEX, skip, limit);
    }

    public void requestFeedIndex(int type, int skip, int limit) {
        ApiManage.requestFeedIndex(type, skip, limit, new ResultCallback<List<Sticker>>() {
            @Override
            public void onSuccess(List<Sticker> list) {
                if (getMvpView() != null) {
                    // type and skip are captured from the call, so the view gets the exact values
                    // of the request that produced this list.
                    getMvpView().requestFeedListSuccess(type, list, skip);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    // Only the message reaches the view; the numeric code is dropped.
                    getMvpView().requestFeedListFail(error);
                }
            }
        });
    }
}
