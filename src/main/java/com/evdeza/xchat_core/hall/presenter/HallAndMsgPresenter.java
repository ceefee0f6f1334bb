package com.evdeza.xchat_core.hall.presenter;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.hall.view.HallAndMsgView;

/**
 * 房间内的“大厅 + 私聊”面板，界面只读本地数据，没有自己的请求
 */
public class HallAndMsgPresenter extends BaseMvpPresenter<HallAndMsgView> {
}
