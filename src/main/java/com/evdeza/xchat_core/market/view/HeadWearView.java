/*
 * Receives the outcome of a head-wear list request: Decoration items, or a failure with no detail.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;

import java.util.List;

public interface HeadWearView extends MvpView {
    void requestHeadWearListSuccess(List<Decoration> decorationList);
    void requestHeadWearListFail();
}
