/*
 * Callbacks in which either a FamilyCustomServiceInfo result or a failure message is handed to the
 * view.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.family.bean.FamilyCustomServiceInfo;

public interface IFamilyPlazaActivityView extends MvpView {
    void onCustomServiceInfo(FamilyCustomServiceInfo data);

    void onCustomServiceFail(String msg);
}
