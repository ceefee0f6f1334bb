/*
 * Countdown callback with the same effect as EnabledStatusListener. On each update it writes the
 * time after an "enabled" label into the settings status text, whatever the ended flag says.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.utils.CountDownTimer2;

class EnabledStatusUpdater implements CountDownTimer2.CountdownCallback {

    final RoomSettingActivity activity;

    EnabledStatusUpdater(RoomSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusUpdate(String time, boolean ended) {
        activity.statusText.setText("已开启 " + time);
        activity.statusText.setTextColor(0xFF25B4FF);
    }
}
