/*
 * Receives auction ranking lists of AuctionListUserInfo, one callback for the total list and one
 * for the weekly list; neither has a failure callback.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.auction.bean.AuctionListUserInfo;

import java.util.List;

public interface IAuctionListView extends MvpView {

    void onRequestTotalAuctionList(List<AuctionListUserInfo> accountWeekList);

    void onRequestWeekAuctionList(List<AuctionListUserInfo> accountWeekList);
}
