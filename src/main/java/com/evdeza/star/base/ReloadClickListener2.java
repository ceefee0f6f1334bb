package com.evdeza.star.base;

import android.view.View;

/**
 * Forwards a status-page click to the activity's onReloadDate.
 */
class ReloadClickListener2 implements View.OnClickListener {
    final BaseActivity activity;

    ReloadClickListener2(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onReloadDate();
    }
}
