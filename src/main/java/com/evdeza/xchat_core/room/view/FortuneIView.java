/*
 * Callbacks that deliver the fortune list and the king list of FortuneRecord items, each with a
 * data-carrying success and a message-carrying failure.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.FortuneRecord;

import java.util.List;

public interface FortuneIView extends MvpView {

    void requestFortuneListSuccess(List<Fortune> fortuneList);

    void requestFortuneListFail(String error);

    void requestKingListSuccess(List<FortuneRecord> data);

    void requestKingListFail(String error);
}
