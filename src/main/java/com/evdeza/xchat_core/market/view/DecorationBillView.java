/*
 * Receives the outcome of a bill list request: DecorationBill entries, or a failure with no
 * detail.
 */
package com.evdeza.xchat_core.market.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.market.bean.DecorationBill;

import java.util.List;

public interface DecorationBillView extends MvpView {
    void requestBillListSuccess(List<DecorationBill> decorationList);
    void requestBillListFail();
}
