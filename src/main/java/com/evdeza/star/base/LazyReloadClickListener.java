/*
 * Forwards view clicks to the fragment's onReloadData, linking status-page reload buttons to
 * subclass reload logic.
 */
package com.evdeza.star.base;

import android.view.View;

class LazyReloadClickListener implements View.OnClickListener {
    final BaseMvpFragment2 fragment;

    LazyReloadClickListener(BaseMvpFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onReloadData();
    }
}
