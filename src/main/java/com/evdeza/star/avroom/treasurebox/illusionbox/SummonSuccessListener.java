/*
 * Handles the result view's three callbacks for IllusionBoxActivity: it shows results, returns to
 * the box screen, or opens the box again with the same count.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.view.View;

import com.evdeza.star.utils.ActivityUtils;

class SummonSuccessListener implements IllusionBoxSummonSuccessView.SummonSuccessCallback {

     final IllusionBoxActivity activity;

     SummonSuccessListener(IllusionBoxActivity illusionBoxActivity) {
        activity = illusionBoxActivity;
    }

    @Override
    public void onAgainSummon() {
        /**再开,默认再开同样的次数;次数>剩余钥匙数且没有开启自动补充时,先恢复宝箱界面*/
        if (activity.keyNum < activity.callCount && !StarBoxConfigProvider.isAutoBuyKey()) {
            if (ActivityUtils.isActivityInvalid(activity.mContext)) {
                return;
            }
            // With effects closed the bottom panel appears at once; otherwise it slides in over
            // 750 ms.
            if (!activity.closeEffectCheck.isChecked()) {
                IllusionBoxAnimHelper.getInstance().expandView(activity.bottomContent, activity.bottomHeight);
            } else {
                activity.bottomContent.setVisibility(View.VISIBLE);
            }
            activity.showBoxViews();
        }
        activity.startOpenBox(activity.callCount);
    }

    @Override
    public void onShowResult() {
        if (ActivityUtils.isActivityInvalid(activity.mContext)) {
            return;
        }
        // Only a successful presenter state shows results; otherwise the failure is logged and
        // nothing is shown.
        if (activity.getMvpPresenter().summonSuccess()) {
            /**
             * 显示抽取结果
             */
            activity.summonSuccessView.setVisibility(View.VISIBLE);
            activity.summonSuccessView.showResult(activity.openBoxResult, activity.closeEffectCheck.isChecked(), activity.summonType);
        } else {
            com.orhanobut.logger.Logger.e("砸蛋接口请求失败");
        }
    }

    @Override
    public void onCallBack() {
        if (ActivityUtils.isActivityInvalid(activity.mContext)) {
            return;
        }
        if (!activity.closeEffectCheck.isChecked()) {
            IllusionBoxAnimHelper.getInstance().expandView(activity.bottomContent, activity.bottomHeight);
        } else {
            activity.bottomContent.setVisibility(View.VISIBLE);
        }
        activity.showBoxViews();
    }
}
