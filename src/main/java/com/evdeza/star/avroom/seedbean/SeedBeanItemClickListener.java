/*
 * Handles a tap on a bean-count option. The picked count is capped at the number of beans the user
 * has, stored on both the activity and the shared manager, and shown in the count text, and then
 * the popup closes.
 */
package com.evdeza.star.avroom.seedbean;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.room.bean.MagicBeanNumBean;

class SeedBeanItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    final SeedBeanActivity activity;

    SeedBeanItemClickListener(SeedBeanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MagicBeanNumBean mb = (MagicBeanNumBean) adapter.getData().get(position);
        if (mb != null) {
            // For example, a user holding 30 beans who picks 100 selects 30.
            activity.selectedBeansNum =
                    Math.min(SeedBeanManager.getInstance().getHaveBeansNum(), mb.magicNum);
            SeedBeanManager.getInstance().setSelectBeansNum(activity.selectedBeansNum);
            activity.beanNumberText.setText(activity.selectedBeansNum + "");
            activity.popupDialog.dismiss();
        }
    }
}
