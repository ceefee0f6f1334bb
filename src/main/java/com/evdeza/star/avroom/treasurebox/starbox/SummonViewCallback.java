/*
 * Handles the result view's callbacks for GoldStarBoxActivity. onAgain runs another draw with the
 * stored pending count. onFinish shows the result once the presenter reports success and otherwise
 * only logs. onCallBack brings back the bottom panel and the star views. Both onFinish and
 * onCallBack return early when the activity's context is invalid.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.view.View;

import com.evdeza.star.avroom.widget.StarSummonSuccessView;
import com.evdeza.star.utils.ActivityUtils;
import com.orhanobut.logger.Logger;

class SummonViewCallback implements StarSummonSuccessView.SummonListener {

    private final GoldStarBoxActivity activity;

    SummonViewCallback(GoldStarBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgain() {
        activity.summon(activity.pendingSummonCount);
    }

    @Override
    public void onFinish() {
        if (ActivityUtils.isContextInvalid(activity.mContext)) {
            return;
        }
        if (activity.getMvpPresenter().summonSuccess()) {
            activity.summonSuccessView.setVisibility(View.VISIBLE);
            activity.summonSuccessView.showResult(activity.lastOpenResult, activity.closeEffectBox.isChecked(), activity.summonMode);
        } else {
            Logger.e("砸蛋接口请求失败");
        }
    }

    @Override
    public void onCallBack() {
        if (ActivityUtils.isContextInvalid(activity.mContext)) {
            return;
        }
        // When the effects box is checked, the panel appears at once instead of sliding in over
        // 750ms.
        if (!activity.closeEffectBox.isChecked()) {
            StarBoxAnimator.getInstance().expandView(activity.bottomContent, activity.animDistance);
        } else {
            activity.bottomContent.setVisibility(View.VISIBLE);
        }
        activity.showStarViews();
    }
}
