/*
 * Menu button action whose click does nothing; it stores the activity reference but never reads
 * it.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.star.libcommon.widget.ButtonItem;

class EmptyClickListener implements ButtonItem.ButtonItemAction {
    final LightChatOnlineActivity activity;

    EmptyClickListener(LightChatOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
    }
}
