/*
 * Moves HomePartyFragment's input bar to follow the soft keyboard. On show it sets the bar's
 * bottom margin from the available screen height minus the keyboard height, minus 48 dp more when
 * micEnabled is true. On hide it hides the bar.
 */
package com.evdeza.star.chatroom;

import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.star.roomaction.KeyboardWatcher;

class KeyboardHeightListener implements KeyboardWatcher.KeyboardListener {
    final HomePartyFragment owner;

    KeyboardHeightListener(HomePartyFragment this$0) {
        this.owner = this$0;
    }

    @Override
    public void keyBoardShow(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) owner.inputLayout.getLayoutParams();
        // For example, with 1800 px available, a 700 px keyboard and micEnabled at density 2 (48
        // dp = 96 px), the margin is 1800 - 700 - 96 = 1004 px.
        params.setMargins(0, 0, 0, ScreenUtil.getAvailableHeight(owner.getContext()) - height - (owner.micEnabled
                ? ScreenUtil.dip2px(48) : 0));
        owner.inputLayout.setLayoutParams(params);
    }

    @Override
    public void keyBoardHide(int height) {
        owner.inputLayout.setVisibility(View.GONE);
    }
}
