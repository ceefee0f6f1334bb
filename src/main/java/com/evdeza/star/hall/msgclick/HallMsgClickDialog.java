/*
 * A small popup shown near a tapped hall message, offering four actions on one target user: open
 * their profile, open the mall for them, open a gift picker, or toggle following. Building it
 * inflates the view and asks the praise core whether the current user already follows the target.
 * The answer and later follow or unfollow results come back as IPraiseClient events, which update
 * the follow button only while the popup is showing. The dialog registers with CoreManager2 in
 * onCreate and unregisters on detach. GiftDialogListener calls back into showChargeDialog when a
 * gift fails for lack of balance.
 */
package com.evdeza.star.hall.msgclick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evdeza.star.ui.im.actions.ChargeDialogFragment;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.widget.ChatGiftDialog;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

public class HallMsgClickDialog extends Dialog implements View.OnClickListener {
    /**
     * Package-visible so GiftDialogListener can start the charge screen and cast it for fragment
     * transactions.
     */
    Context context;
    private View contentView;
    private LinearLayout indexLayout, dressLayout, giftLayout, followLayout;
    private ImageView followIcon;
    private TextView followText;
    private long targetUid;

    private ChatGiftDialog giftDialog;
    /**
     * Set while a recharge prompt is open, so repeated failed sends do not stack prompts.
     */
    private boolean chargePending;
    /**
     * Last known follow state; it decides whether a follow tap cancels or adds the follow.
     */
    private boolean praised = false;
    private int positionX;
    private int positionY;

    public HallMsgClickDialog(@NonNull Context context, int x, int y, long targetUid) {
        super(context, R.style.bottom_dialog_keyboard_invisible);
        this.context = context;
        this.positionX = x;
        // The anchor sits 20dp below the tap point, so the popup does not cover the tapped item.
        this.positionY = y + DensityUtils.dp2px(20.0F);
        this.targetUid = targetUid;

        initViews();
    }

    private void showGiftDialog() {
        // A fresh gift session may prompt for recharge again even if an earlier prompt was never
        // answered.
        chargePending = false;
        if (giftDialog == null) {
            giftDialog = new ChatGiftDialog(context, targetUid);
            giftDialog.setGiftDialogBtnClickListener(new GiftDialogListener(this));
            // Dropping the reference on dismiss makes the next open build a new picker.
            giftDialog.setOnDismissListener(dialog -> giftDialog = null);
        }
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCanceledPraise(long uid) {
        if (isShowing()) {
            ToastUtils.showToast("取消关注成功");
            updateFollowState(false);
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCanceledPraiseFaith(String msg) {
        if (isShowing()) {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == indexLayout.getId()) {
            UserIndexActivity.start(context, targetUid);
            dismiss();
        } else if (id == dressLayout.getId()) {
            ShoppingMallActivity.startInHallRoom(context, targetUid, 2, true);
            dismiss();
        } else if (id == giftLayout.getId()) {
            showGiftDialog();
            // The popup closes, but the gift picker keeps a listener that points back to this
            // dialog for recharge prompts.
            dismiss();
        } else if (id == followLayout.getId()) {
            // The tap only sends the request; the icon and text change when onPraise or
            // onCanceledPraise arrives.
            if (praised) {
                CoreManager2.getCore(IPraiseCore.class).cancelPraise(targetUid);
            } else {
                CoreManager2.getCore(IPraiseCore.class).praise(targetUid);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog runs onCreate on its first show, so event delivery starts then.
        CoreManager2.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreManager2.unregister(this);
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onIsLiked(boolean likeed, long uid) {
        if (isShowing()) {
            updateFollowState(likeed);
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onIsLikedFail(String msg) {
        if (isShowing()) {
            ToastUtils.showToast(msg);
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraise(long uid) {
        if (isShowing()) {
            ToastUtils.showToast("关注成功，相互关注可成为好友哦！");
            updateFollowState(true);
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraiseFaith(String msg) {
        if (isShowing()) {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // With top-left gravity, lp.y is an offset from the top of the screen.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        setContentView(contentView, params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // If fewer than 180dp remain below the anchor, the popup moves up 140dp. At 3px per dp the
        // limit is 540 and the shift is 420, so y 1500 on a 1920 screen becomes 1080.
        if (ScreenUtil.screenHeight - positionY < DensityUtils.dp2px(180.0F)) {
            positionY -= DensityUtils.dp2px(140.0F);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = positionY;
        Logger.v("positinY=" + positionY + "   positionX=" + positionX);
        // Horizontal position is fixed at the left edge; positionX is only logged.
        lp.x = 0;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialog_hall_msg_click_show);
        super.show();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hall_msg_head_click, null);

        indexLayout = contentView.findViewById(R.id.ll_index);
        dressLayout = contentView.findViewById(R.id.ll_dress);
        giftLayout = contentView.findViewById(R.id.ll_gift);
        followLayout = contentView.findViewById(R.id.ll_follow);
        followIcon = contentView.findViewById(R.id.iv_follow);
        followText = contentView.findViewById(R.id.tv_follow);

        indexLayout.setOnClickListener(this);
        dressLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        // This initial follow query is answered through onIsLiked or onIsLikedFail.
        CoreManager2.getCore(IPraiseCore.class).isPraised(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), targetUid);
    }

    final void showChargeDialog() {
        if (chargePending) {
            return;
        }
        chargePending = true;

        // Either button clears chargePending, so a later failed send can prompt again.
        ChargeDialogFragment fragment = ChargeDialogFragment.instance("余额不足，是否充值", (v, f) -> {
            if (v.getId() == R.id.btn_cancel) {
                f.dismiss();
            } else if (v.getId() == R.id.btn_ok) {
                ChargeActivity.start(context);
                f.dismiss();
            }
            chargePending = false;
        });
        // This cast requires the dialog to have been built with an Activity context.
        fragment.show(((Activity) context).getFragmentManager(), "charge");
    }

    private void updateFollowState(boolean isPraised) {
        // This keeps praised in step with the visible state, so the next follow tap picks the
        // right request.
        praised = isPraised;
        if (isPraised) {
            followIcon.setImageResource(R.drawable.btn_dialog_hall_msg_click_follow);
            followText.setText("已关注");
        } else {
            followIcon.setImageResource(R.drawable.btn_dialog_hall_msg_click_unfollow);
            followText.setText("未关注");
        }
    }
}
