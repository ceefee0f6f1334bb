/*
 * Turns a click on whatever view it is attached to into a call to the fragment's onReloadData, so
 * a retry view can trigger a reload.
 */
package com.evdeza.star.base;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final BaseMvpFragment target;

    ReloadClickListener(BaseMvpFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        target.onReloadData();
    }

}
