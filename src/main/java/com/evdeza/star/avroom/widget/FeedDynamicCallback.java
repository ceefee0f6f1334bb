/*
 * Receives a fetched Dynamic for a FeedGiftView. If the result is non-null and its id equals the
 * view's targetId, the callback replaces the view's rankings with its ranks and posts
 * RefreshFeedDynamic on EventBus. Failures are ignored.
 */
package com.evdeza.star.avroom.widget;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.bean.RefreshFeedDynamic;

import org.greenrobot.eventbus.EventBus;

class FeedDynamicCallback implements ResultCallback<Dynamic> {

    final FeedGiftView feedGiftView;

    FeedDynamicCallback(FeedGiftView feedGiftView) {
        this.feedGiftView = feedGiftView;
    }


    @Override
    public void onSuccess(Dynamic dynamic) {
        if (dynamic == null || dynamic.id != feedGiftView.targetId) {
            return;
        }
        feedGiftView.rankings.clear();
        feedGiftView.rankings.addAll(dynamic.ranks);
        EventBus.getDefault().post(new RefreshFeedDynamic(dynamic));
    }

    @Override
    public void onFail(int code, String error) {

    }
}
