/*
 * Declares the praise and like callbacks in success and failure pairs. The success callbacks carry
 * the feed id or user id concerned, onIsLiked carries a boxed Boolean and the uid, and
 * onGetAllFans carries the fan list. Each failure callback carries only a message string.
 */
package com.evdeza.xchat_core.praise;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import java.util.List;


/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IPraiseClient extends ICoreClient {
    void onAddLikeFail(String error);

    void onAddLikeSuccess(long feedId);

    void onCancelLikeFail(String error);

    void onCancelLikeSuccess(long feedId);

    void onCanceledPraise(long uid);

    void onCanceledPraiseFaith(String errorMessage);

    void onGetAllFans(List<AttentionInfo> attentionInfos);

    void onGetAllFansFaith(String error);

    void onIsLiked(Boolean isPraised, long uid);

    void onIsLikedFail(String errorMessage);

    void onPraise(long uid);

    void onPraiseFaith(String error);
}
