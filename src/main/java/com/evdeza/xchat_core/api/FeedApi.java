/*
 * Runs the feed requests for posting, deleting, listing and commenting on posts, and for listing a
 * post's comments. Every method follows the same pattern: it gets the shared RequestService from
 * ApiManage, builds the call, runs it on the io scheduler and observes on the Android main thread.
 * It then passes the stream and callback to the inherited canCancleExecute, whose Disposable goes
 * back through ApiManage to the caller for cancellation.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.feed.bean.Comments;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.bean.Sticker;
import com.evdeza.xchat_core.manager.BaseMvpModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FeedApi extends BaseMvpModel {
    public static Disposable releaseFeed(int feedType,String titleString, String coverImages
            , String videoUrls, ResultCallback<Dynamic> callback) {
        // The arguments reach RequestService.releaseFeed in the order feedType, titleString,
        // coverImages, videoUrls.
        return canCancleExecute(ApiManage.getServiceInstance().releaseFeed(feedType,titleString,coverImages,videoUrls)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static Disposable deleteSticker( int feedId, ResultCallback<String> callback) {
        return canCancleExecute(ApiManage.getServiceInstance().deleteSticker(feedId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    /**
     * The order is type, page, pageSize. All are ints, so a swapped argument still compiles.
     */
    public static Disposable requestFeedIndex( int type, int page, int pageSize, ResultCallback<List<Sticker>> callback) {
        return canCancleExecute(ApiManage.getServiceInstance().requestFeedIndex(type,page,pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    /**
     * The fourth value is named topCommentId here, and ApiManage.addComment fills it from its own
     * score parameter.
     */
    public static Disposable addComment(int concernType,long feedId,String content, int topCommentId, ResultCallback<String> callback) {
        return canCancleExecute(ApiManage.getServiceInstance().addComment(concernType,feedId,content,topCommentId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static Disposable requestComments(int feedId, int minId, int pageSize, ResultCallback<Comments> callback) {
        // Calls requestFeedComments on the service, and the Comments result, paged by minId, is
        // delivered on the main thread.
        return canCancleExecute(ApiManage.getServiceInstance().requestFeedComments(feedId,minId,pageSize)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }
}
