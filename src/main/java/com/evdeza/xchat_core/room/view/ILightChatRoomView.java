/*
 * Reports kick-down success and praise results; both praise outcomes carry the target uid.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface ILightChatRoomView extends MvpView {

    void kickDownMicroPhoneSuccess();

    void praiseSuccess(int praiseNum, long uid);

    void praiseFail(int code , long uid);

}
