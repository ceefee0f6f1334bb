/*
 * Shows a centered dialog with the auctioned user's nickname and avatar, read from the user cache
 * by uid, plus a duration choice and a begin button. onCreate builds and wires the views. onClick
 * routes head and begin taps to the OnClickItemListener, passing the duration that selectedSeconds
 * reads from durationGroup. The dialog closes after every click it handles.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

/**
 * 发起竞拍：显示被拍卖的用户，选竞拍时长后开始；点头像看资料
 */
public class AuctionDialog extends AppCompatDialog implements View.OnClickListener {

    private final Context context;
    private final long uid;
    /** 只看资料，不能发起竞拍 */
    private final boolean onlyShowUser;
    /**
     * Optional; when it is null, any click only dismisses the dialog.
     */
    private OnClickItemListener onClickItemListener;
    /**
     * Kept as a field because selectedSeconds reads it on click, after onCreate has assigned it.
     */
    private RadioGroup durationGroup;

    public AuctionDialog(Context context, long uid, boolean onlyShowUser) {
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
        this.uid = uid;
        this.onlyShowUser = onlyShowUser;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.onClickItemListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auction);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Fixed width derived from 280 dp through DensityUtil.dip2px; height follows the
            // content.
            layoutParams.width = DensityUtil.dip2px(context, 280.0F);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        ImageView head = findViewById(R.id.iv_head);
        TextView nick = findViewById(R.id.tv_nick);
        durationGroup = findViewById(R.id.rg_duration);
        TextView begin = findViewById(R.id.tv_begin);
        // Cache lookup only; when the user is not cached, the uid itself is shown as the nickname
        // and no avatar is loaded.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
        if (userInfo != null) {
            nick.setText(userInfo.getNick());
            ImageLoadUtils.loadAvatar(context, userInfo.getAvatar(), head);
        } else {
            nick.setText(String.valueOf(uid));
        }
        head.setOnClickListener(this);
        begin.setOnClickListener(this);
        // In view-only mode the begin button and the duration choices are hidden, but the avatar
        // stays clickable.
        begin.setVisibility(onlyShowUser ? View.GONE : View.VISIBLE);
        durationGroup.setVisibility(onlyShowUser ? View.GONE : View.VISIBLE);
    }

    /** 选中的竞拍时长（秒） */
    private int selectedSeconds() {
        int id = durationGroup.getCheckedRadioButtonId();
        // Any other state, including no button checked, falls through to 30 seconds.
        if (id == R.id.rb_duration_60) {
            return 60;
        } else if (id == R.id.rb_duration_120) {
            return 120;
        }
        return 30;
    }

    @Override
    public void onClick(View v) {
        // Without a listener nothing is forwarded, and the tap just closes the dialog.
        if (onClickItemListener == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.iv_head) {
            onClickItemListener.onClickHead();
        } else if (v.getId() == R.id.tv_begin) {
            onClickItemListener.onClickBegin(selectedSeconds());
        }
        // Runs after both handled views, so the dialog never stays open after a tap.
        dismiss();
    }

    public interface OnClickItemListener {
        /** 开始竞拍，参数为时长（秒） */
        void onClickBegin(int second);

        void onClickHead();
    }
}
