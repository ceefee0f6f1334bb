/*
 * Reports whether saving the room notice succeeded, passing a message string either way.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;

/**
 * notice view
 */
public interface IRoomNoticeView extends MvpView {

    void settingNoticeSuccess(String message);
    void settingNoticeFaile(String message);
}
