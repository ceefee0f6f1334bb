// Stand-in for the NetEase IM UI kit (never published): how a P2P chat screen is set up — the actions
// under the input box, the emoticon panel's stickers, extra toolbar buttons. Travels in the Intent.
package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    public ArrayList<BaseAction> actions;
    public boolean withSticker;
    public ArrayList<OptionsButton> buttons;

    /** A button at the right of the chat screen's toolbar. */
    public abstract static class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String sessionId);
    }

    /** Results of activities the screen's actions started. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
