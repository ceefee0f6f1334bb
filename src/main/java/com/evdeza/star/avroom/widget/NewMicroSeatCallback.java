/*
 * Fills NewMicroView's host seat name and charm views from OnceMicroView seat data callbacks,
 * switching between occupied and empty display on the tag flag.
 */
package com.evdeza.star.avroom.widget;

import android.graphics.Color;
import android.view.View;

class NewMicroSeatCallback implements OnceMicroView.MicroDataListener {
    final NewMicroView newMicroView;

    NewMicroSeatCallback(NewMicroView newMicroView) {
        this.newMicroView = newMicroView;
    }

    @Override
    public void onNickData(String nick, boolean tag) {
        // An occupied seat shows the nickname in opaque white. An empty one shows a fixed
        // placeholder in white with alpha 0x99, about 60%.
        if (tag) {
            this.newMicroView.hostName.setText(nick);
            this.newMicroView.hostName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            this.newMicroView.hostName.setText("未上坐");
            this.newMicroView.hostName.setTextColor(Color.parseColor("#99ffffff"));
        }

    }
    @Override
    public void onCharmData(String charmNum, String contributeNum, boolean tag) {
        // Only charmNum is shown here. INVISIBLE rather than GONE keeps the charm layout's space
        // reserved.
        if (tag) {
            this.newMicroView.hostCharmLayout.setVisibility(View.VISIBLE);
            this.newMicroView.hostCharmValue.setText(charmNum);
        } else {
            this.newMicroView.hostCharmLayout.setVisibility(View.INVISIBLE);
        }

    }
}
