/*
 * Callbacks a presenter uses to deliver a page of feed stickers, along with type and skip values,
 * or an error text, to the feed screen.
 */
package com.evdeza.xchat_core.home.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.feed.bean.Sticker;

import java.util.List;

/**
 * 动态流
 */
public interface IFeedView extends MvpView {

    void requestFeedListSuccess(int type, List<Sticker> stickers, int skip);

    void requestFeedListFail(String error);
}
