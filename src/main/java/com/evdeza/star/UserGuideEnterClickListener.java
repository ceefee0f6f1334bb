/*
 * Enter-button handler that marks the user as no longer first-time, opens MainRnActivity and
 * finishes the guide so Back does not return to it.
 */
package com.evdeza.star;

import android.view.View;

import com.evdeza.xchat_core.PreferencesUtils;

class UserGuideEnterClickListener implements View.OnClickListener {

    final UserGuideActivity mainActivity;

    /**
     * 外部类传递过来的
     */
    UserGuideEnterClickListener(UserGuideActivity mainActivity) {
        this.mainActivity =  mainActivity;
    }

    @Override
    public void onClick(View v) {
        PreferencesUtils.setFristUser(false);
        MainRnActivity.start(mainActivity);
        mainActivity.finish();
    }
}
