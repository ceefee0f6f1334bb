/*
 * Reports an infinite PK request: a message on success, a code and message on failure.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface IPkRoomFunctionByInfiniteView extends MvpView {

    void infinitePkSuccess(String message);

    void infinitePkFaile(int code, String message);
}
