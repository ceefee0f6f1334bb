/*
 * Whenever the wheel settles on an item, stores that item's index in the dialog's selectedMinute
 * field for the dialog to read later.
 */
package com.evdeza.star.avroom.widget;

import cn.qqtheme.framework.widget.WheelView;

class PkDateSelectListener implements WheelView.OnItemSelectListener {
    final PkSelectDateDialog dialog;

    PkDateSelectListener(PkSelectDateDialog dialog) {
        this.dialog = dialog;
    }

    @Override // cn.qqtheme.framework.widget.WheelView.OnItemSelectListener
    public void onSelected(int i) {
        this.dialog.selectedMinute = i;
    }
}
