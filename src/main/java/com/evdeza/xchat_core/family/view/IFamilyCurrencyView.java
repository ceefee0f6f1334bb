/*
 * Callbacks that deliver one page of bill items with its page number and size, a bare refresh
 * signal, or an error message.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.family.bean.VMBillItemInfo;

import java.util.List;

public interface IFamilyCurrencyView extends MvpView {
    void onLoadData(List<VMBillItemInfo> vmBillItemInfo, int page, int currentPageSize);

    void refreshData();

    void showErrorView(String message);
}
