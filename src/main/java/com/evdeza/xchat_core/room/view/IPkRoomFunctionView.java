/*
 * Result callbacks for PK room actions: toggling a switch, whose success also reports the new on
 * state, making and cancelling an appointment, and reading the PK switch as FindPkSwitchBean.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;

public interface IPkRoomFunctionView extends MvpView {
    void swirchSuccess(String message, boolean isOn);

    void swirchFaile(int code, String message);


    void appointmentSuccess(String message);

    void appointmentFaile(int code, String message);

    void cancelAppointmentSuccess(String message);

    void cancelAppointmentFaile(int code, String message);

    void pkSwitchSuccess(FindPkSwitchBean data);

    void pkSwitchFaile(int code, String message);
}
