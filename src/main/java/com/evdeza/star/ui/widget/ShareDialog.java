/*
 * Shows a bottom-sheet menu of share targets plus report, delete and cancel rows, and forwards
 * each tap to an optional OnShareDialogItemClick. Every handled row closes the dialog after its
 * callback runs; with no listener set the rows just dismiss. The layout_sticker_actions group is
 * shown only when the two-argument constructor received showDeleteAction true.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evladex.star.R;

public class ShareDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private static final String TAG = "ShareDialog";

    private OnShareDialogItemClick onShareDialogItemClick;
    /**
     * Defaults to false, so the one-argument constructor hides the layout_sticker_actions group.
     */
    private boolean showDeleteAction = false;
    private Context context;
    private LinearLayout stickerActionLayout;

    @Override
    public void onClick(View view) {
        // Each platform row passes its fixed code to onSharePlatformClick: tv_weixin 1,
        // tv_weixinpy 2, tv_qq 3, tv_qq_zone 4. An id outside these cases falls through without
        // dismissing.
        switch (view.getId()) {
            case R.id.tv_report://举报
                // The listener is checked on each tap, so it may be set or replaced at any point
                // before the click.
                if (onShareDialogItemClick != null) {
                    onShareDialogItemClick.onReportItemClick();
                }
                dismiss();
                break;
            case R.id.tv_delete://删除
                if (onShareDialogItemClick != null) {
                    onShareDialogItemClick.onDeleteItemClick();
                }
                dismiss();
                break;
            case R.id.tv_weixin://微信好友
                if (onShareDialogItemClick != null) {
                    onShareDialogItemClick.onSharePlatformClick(1);
                }
                dismiss();
                break;
            case R.id.tv_weixinpy://朋友圈
                if (onShareDialogItemClick != null) {
                    onShareDialogItemClick.onSharePlatformClick(2);
                }
                dismiss();
                break;
            case R.id.tv_qq://QQ好友
                if (onShareDialogItemClick != null) {
                    onShareDialogItemClick.onSharePlatformClick(3);
                }
                dismiss();
                break;
            case R.id.tv_qq_zone://QQ空间
                if (onShareDialogItemClick != null) {
                    onShareDialogItemClick.onSharePlatformClick(4);
                }
                dismiss();
                break;
            case R.id.tv_cancel://取消
                dismiss();
                break;
        }

    }

    public interface OnShareDialogItemClick {
        /**
         * 举报item点击事件回调
         */
        void onReportItemClick();

        /**
         * 删除item点击事件回调
         */
        void onDeleteItemClick();

        /**
         * 分享item点击事件回调
         *
         * @param SSType 3：qq  4：qqZone  1：微信朋友  2：微信朋友圈
         */
        void onSharePlatformClick(int SSType);
    }

    public ShareDialog(Context context) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
    }

    public ShareDialog(Context context, boolean showDeleteAction) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
        this.showDeleteAction = showDeleteAction;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, which look up views
        // from dialog_share.
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(true);
        stickerActionLayout = (LinearLayout) findViewById(R.id.layout_sticker_actions);
        findViewById(R.id.tv_weixin).setOnClickListener(this);
        findViewById(R.id.tv_weixinpy).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_qq_zone).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Read once at creation, so the group reflects the constructor argument.
        stickerActionLayout.setVisibility(showDeleteAction ? View.VISIBLE : View.GONE);
    }


    /**
     * Stored without a null check; passing null makes every row only dismiss.
     */
    public void setOnShareDialogItemClick(OnShareDialogItemClick onShareDialogItemClick) {
        this.onShareDialogItemClick = onShareDialogItemClick;
    }
}
