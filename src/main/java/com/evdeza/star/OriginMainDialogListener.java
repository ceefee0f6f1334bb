/*
 * Ok/cancel handler for the recommend notice dialog shown by OriginMainActivity.
 */
package com.evdeza.star;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.xchat_core.manager.RecommendsDataManager;

class OriginMainDialogListener implements DialogManager.OkCancelDialogListener {

    final OriginMainActivity mainActivity;

    /**
     * 外部类传递过来的
     */
    OriginMainDialogListener(OriginMainActivity mainActivity) {
        this.mainActivity =  mainActivity;
    }

    /**
     * Cancel selects mainPosition in the tab layout again and sets shouldNoticeIntoRecommend back
     * to true.
     */
    @Override
    public void onCancel() {
        mainActivity.mainTabLayout.select(mainActivity.mainPosition);
        RecommendsDataManager.get().setShouldNoticeIntoRecommend(true);
    }

    /**
     * Ok builds the recommend fragment and then saves the current notice flag through
     * SessionUtils.
     */
    @Override
    public void onOk() {
        mainActivity.initRecommendFragment();
        SessionUtils.recordRecommendNotice(RecommendsDataManager.get().isShouldNoticeIntoRecommend());
    }
}
