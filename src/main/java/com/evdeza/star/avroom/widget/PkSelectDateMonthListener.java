/*
 * Stores the wheel's selected index in PkSelectDateDialog.selectedHour each time the user picks an
 * item.
 */
package com.evdeza.star.avroom.widget;

import cn.qqtheme.framework.widget.WheelView;

class PkSelectDateMonthListener implements WheelView.OnItemSelectListener {
    final PkSelectDateDialog dialog;

    PkSelectDateMonthListener(PkSelectDateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelected(int selectedIndex) {
        this.dialog.selectedHour = selectedIndex;
    }
}
