/*
 * Fills NewMicroView's room owner name and charm views from OnceMicroView seat data callbacks,
 * switching between occupied and empty display on the tag flag.
 */
package com.evdeza.star.avroom.widget;

import android.graphics.Color;
import android.view.View;

import com.evladex.star.R;

class NewMicroViewNameCallback implements OnceMicroView.MicroDataListener {
    final NewMicroView newMicroView;

    NewMicroViewNameCallback(NewMicroView newMicroView) {
        this.newMicroView = newMicroView;
    }

    @Override
    public void onNickData(String nick, boolean tag) {
        // When the tag is set, the nickname is shown in opaque white.
        if (tag) {
            this.newMicroView.roomUserName.setText(nick);
            this.newMicroView.roomUserName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // The empty seat shows its word in 60% white, as the host seat shows 未上坐.
            this.newMicroView.roomUserName.setText(R.string.micro_owner_seat);
            this.newMicroView.roomUserName.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    @Override
    public void onCharmData(String charmNum, String contributeNum, boolean tag) {
        // Shows only charmNum and ignores contributeNum. INVISIBLE rather than GONE keeps the
        // layout's space reserved when the seat is empty.
        if (tag) {
            this.newMicroView.roomOwnCharmLayout.setVisibility(View.VISIBLE);
            this.newMicroView.roomOwnCharmValue.setText(charmNum);
        } else {
            this.newMicroView.roomOwnCharmLayout.setVisibility(View.INVISIBLE);
        }

    }
}
