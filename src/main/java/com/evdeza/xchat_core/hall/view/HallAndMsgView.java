package com.evdeza.xchat_core.hall.view;

import com.evdeza.star.libcommon.base.MvpView;

/**
 * 房间内的“大厅 + 私聊”面板
 */
public interface HallAndMsgView extends MvpView {
}
