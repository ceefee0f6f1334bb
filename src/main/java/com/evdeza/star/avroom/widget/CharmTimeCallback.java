/*
 * Forwards each CountDownTimer2 tick to CharmValueView by writing the time string into its timer
 * label; the onFinish flag is ignored.
 */
package com.evdeza.star.avroom.widget;

import com.evdeza.star.utils.CountDownTimer2;

class CharmTimeCallback implements CountDownTimer2.CountdownCallback {

    final CharmValueView charmView;

    CharmTimeCallback(CharmValueView charmView) {
        this.charmView = charmView;
    }

    @Override
    public void onTimeChanged(String time, boolean onFinish) {
        charmView.timerText.setText(time);
    }
}
