/*
 * Title bar action that saves the room notice. It copies the edit box text into the activity's
 * notice field, shows a progress dialog, then sends the room and the notice to the presenter.
 */
package com.evdeza.star.avroom.activity;

import android.view.View;

import com.evdeza.star.base.TitleBar;

class NoticeSaveAction extends TitleBar.TitleBarAction {

    final RoomNoticeActivity activity;

    NoticeSaveAction(RoomNoticeActivity activity, String title) {
        super(title);
        this.activity = activity;
    }

    @Override
    public void performAction(View view) {
        activity.notice = activity.noticeEdit.getText().toString();
        activity.showProgressDialog();
        activity.getMvpPresenter().settingRoomNotice(activity.roomInfo, activity.notice);
    }
}
