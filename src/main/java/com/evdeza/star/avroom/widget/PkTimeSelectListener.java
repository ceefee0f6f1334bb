/*
 * Whenever the wheel settles on an item, stores that item's index in the dialog's selectedIndex
 * field for the dialog to read later.
 */
package com.evdeza.star.avroom.widget;

import cn.qqtheme.framework.widget.WheelView;

class PkTimeSelectListener implements WheelView.OnItemSelectListener {
    final PkSelectTimeDialog dialog;

    PkTimeSelectListener(PkSelectTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override // cn.qqtheme.framework.widget.WheelView.OnItemSelectListener
    public void onSelected(int i) {
        this.dialog.selectedIndex = i;
    }
}
