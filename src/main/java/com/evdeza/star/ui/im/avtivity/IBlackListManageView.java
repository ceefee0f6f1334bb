/*
 * Receives the result of a black-list load: the users' NIM profiles, or the error that stopped it.
 */
package com.evdeza.star.ui.im.avtivity;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.star.libcommon.base.MvpView;

import java.util.List;

public interface IBlackListManageView extends MvpView {
    void onGetBlackListInfoSuccess(List<NimUserInfo> userInfos);
    void onGetBlackListInfoFail(Throwable error);
}
