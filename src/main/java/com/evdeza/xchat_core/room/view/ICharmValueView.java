/*
 * Success and failure callbacks for two requests, the charm switch state and charm info; each
 * failure passes only a message string.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RequestCharmSwitch;

public interface ICharmValueView extends MvpView {

    void requestCharmSwitchSuccess(RequestCharmSwitch data);

    void requestCharmSwitchFaile(String message);

    void requestCharmInfoSuccess(CharmValueBean data);

    void requestCharmInfoFaile(String message);
}
