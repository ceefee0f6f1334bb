/*
 * Receives the outcome of a car list request: Decoration items, or a failure with no detail.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.Decoration;

import java.util.List;

public interface CarView extends MvpView {
    void requestCarListSuccess(List<Decoration> decorationList);
    void requestCarListFail();
}
