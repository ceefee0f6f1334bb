package com.evdeza.star.avroom.widget;

import android.view.View;

/**
 * Fills the room owner's name and charm fields in NewMicroView.
 */
class NewMicroViewNameCallback implements OnceMicroView.MicroDataListener {
    final NewMicroView newMicroView;

    NewMicroViewNameCallback(NewMicroView newMicroView) {
        this.newMicroView = newMicroView;
    }

    @Override
    public void onNickData(String nick, boolean tag) {
        // The name is set whatever the tag is.
        this.newMicroView.roomUserName.setText(nick);
    }

    @Override
    public void onCharmData(String charmNum, String contributeNum, boolean tag) {
        if (tag) {
            this.newMicroView.roomOwnCharmLayout.setVisibility(View.VISIBLE);
            this.newMicroView.roomOwnCharmValue.setText(charmNum);
        } else {
            // INVISIBLE rather than GONE keeps the layout's space when charm is hidden.
            this.newMicroView.roomOwnCharmLayout.setVisibility(View.INVISIBLE);
        }

    }
}
