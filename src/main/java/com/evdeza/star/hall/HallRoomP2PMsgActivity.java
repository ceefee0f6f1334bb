/*
 * Chat activity for one-to-one messages opened from the hall list. It reuses the NIM peer-to-peer
 * message screen in a bottom panel covering 66% of the screen height. There is no navigate or
 * right image button, and touches on the outside or invisible views close it.
 */
package com.evdeza.star.hall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.utils.ScreenUtils;
import com.evladex.star.R;

public class HallRoomP2PMsgActivity extends NimP2PMessageActivity {

    private LinearLayout messageContainer;

    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.putExtra("account", account);
        intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
        intent.setClass(context, HallRoomP2PMsgActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of stacking a
        // second chat screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new NimToolBarOptions();
        // No navigation button is shown, so the panel is closed by tapping outside it or pressing
        // back.
        options.isNeedNavigate = false;
        setToolBar(R.id.toolbar, options);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageContainer = findViewById(R.id.message_fragment_container);
        ViewGroup.LayoutParams layoutParams = messageContainer.getLayoutParams();
        // Matches the 66% panel height used by the hall overlay, so both screens line up.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight() * 0.66);

        // Both the outside area and the invisible view dismiss the panel like a tap on a dialog
        // backdrop.
        findViewById(R.id.outside).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.invisible_view).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected boolean showRightImageBtn() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_hall_room_p2p_msg;
    }
}
