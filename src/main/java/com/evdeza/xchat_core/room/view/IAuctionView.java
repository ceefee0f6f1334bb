package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.follow.IFollowView;

/**
 * 竞拍view
 */
public interface IAuctionView extends MvpView, IFollowView {

}
