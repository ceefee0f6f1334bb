/*
 * Manages one app AlertDialog at a time plus a separate, reusable ProgressDialog for a single
 * Context. Each public show method builds an AlertDialog.Builder and passes it to the private
 * show(). show() checks that the context can still host a window, closes the previous alert and
 * any progress dialog, applies the cancel flags and keeps the new dialog in the dialog field.
 * Button callbacks clear that field before notifying the listener. Progress-dialog methods take
 * their own Context argument and reuse one ProgressDialog while that context stays the same.
 */
package com.evdeza.star.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.libcommon.widget.ButtonItem;

import java.util.List;

/**
 * 页面内的对话框管理：同一时间只显示一个对话框，新对话框会先关闭旧的。
 */
public class DialogManager {
    /**
     * Builds every alert and resolves string resources; isContextValid() also checks it, even for
     * the progress dialog, which may use a different context.
     */
    private final Context context;
    private Dialog dialog;
    private ProgressDialog progressDialog;
    /**
     * Global switch for closing on an outside touch; show() applies it only when the dialog itself
     * is cancelable.
     */
    private boolean canceledOnClickOutside = true;

    public DialogManager(Context context) {
        this.context = context;
    }

    public void setCanceledOnClickOutside(boolean canceledOnClickOutside) {
        this.canceledOnClickOutside = canceledOnClickOutside;
    }

    /**
     * An Activity is usable only while it is neither finishing nor destroyed, so windows are not
     * shown on or dismissed from a closing Activity; any other non-null context counts as usable.
     */
    private boolean isContextValid() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    /**
     * The field is cleared even when nothing is dismissed (not showing, or the context is gone),
     * so the old dialog is not kept. The progress dialog is hidden as well, so opening any alert
     * also removes a visible progress dialog.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing() && isContextValid()) {
            dialog.dismiss();
        }
        dialog = null;
        hideProgressDialog();
    }

    /**
     * Returns null and shows nothing when the context is unusable, so callers that change the
     * result must check for null. The previous dialog is dismissed before the new one is created,
     * so two alerts never overlap.
     */
    private Dialog show(AlertDialog.Builder builder, boolean cancelable) {
        if (!isContextValid()) {
            return null;
        }
        dismissDialog();
        builder.setCancelable(cancelable);
        dialog = builder.create();
        // Example: cancelable true with canceledOnClickOutside false means Back closes the dialog
        // but an outside touch does not; cancelable false blocks both.
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnClickOutside);
        dialog.show();
        return dialog;
    }

    /**
     * A null or empty title is skipped, so no empty title bar appears; a null listener is allowed,
     * and the button then just closes the dialog.
     */
    private AlertDialog.Builder okCancelBuilder(CharSequence title, CharSequence message, CharSequence okLabel,
                                                CharSequence cancelLabel, OkCancelDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // The field is cleared before the listener runs: if the listener opens a new dialog
        // through this manager, that new reference stays in the field instead of being wiped
        // afterwards.
        builder.setPositiveButton(okLabel, (d, which) -> {
            dialog = null;
            if (listener != null) {
                listener.onOk();
            }
        });
        builder.setNegativeButton(cancelLabel, (d, which) -> {
            dialog = null;
            if (listener != null) {
                listener.onCancel();
            }
        });
        return builder;
    }

    // ========== 进度框 ==========

    public void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, false);
    }

    /**
     * The one flag controls both Back and outside-touch cancelling, and no dismiss listener is
     * set.
     */
    public void showProgressDialog(Context context, String message, boolean cancelable) {
        showProgressDialog(context, message, cancelable, cancelable, null);
    }

    public void showProgressDialog(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside,
                                   DialogInterface.OnDismissListener onDismissListener) {
        // For a finishing or destroyed Activity the call does nothing.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // The existing ProgressDialog is reused only for the same context; for another context the
        // old one is hidden and replaced.
        if (progressDialog == null || progressDialog.getContext() != context) {
            hideProgressDialog();
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Passing null clears a dismiss listener left on a reused dialog by an earlier call.
        progressDialog.setOnDismissListener(onDismissListener);
        // Calling this again while the dialog is shown only updates its message and flags.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The instance is kept after hiding so the next show call with the same context can reuse it.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && isContextValid()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    // ========== 确定 / 取消 ==========

    public void showOkCancelDialog(CharSequence message, boolean cancelable, OkCancelDialogListener listener) {
        // Uses the default OK and Cancel labels.
        showOkCancelDialog(message, "确定", "取消", cancelable, listener);
    }

    public void showOkCancelDialog(CharSequence message, CharSequence okLabel, CharSequence cancelLabel,
                                   boolean cancelable, OkCancelDialogListener listener) {
        show(okCancelBuilder(null, message, okLabel, cancelLabel, listener), cancelable);
    }

    public void showOkCancelWithTitleDialog(CharSequence title, CharSequence message, CharSequence okLabel,
                                            CharSequence cancelLabel, OkCancelDialogListener listener) {
        // This variant is always cancelable.
        show(okCancelBuilder(title, message, okLabel, cancelLabel, listener), true);
    }

    public void showConfirmByDialog(CharSequence title, CharSequence message, CharSequence cancelLabel,
                                    CharSequence okLabel, boolean cancelable, OkCancelDialogListener listener) {
        // The label parameters arrive cancel-first and are passed to the builder in OK-then-cancel
        // order.
        show(okCancelBuilder(title, message, okLabel, cancelLabel, listener), cancelable);
    }

    /**
     * 标题 + 副标题的确认框
     */
    public void showConfirmDialog(CharSequence title, CharSequence message, boolean cancelable, OkCancelDialogListener listener) {
        show(okCancelBuilder(title, message, "确定", "取消", listener), cancelable);
    }

    public void showConfirmDialog(CharSequence title, CharSequence message, boolean cancelable,
                                  OkCancelDialogListener listener, int okLabelRes) {
        // The OK label is read from a string resource through the manager's context.
        show(okCancelBuilder(title, message, context.getString(okLabelRes), "取消", listener), cancelable);
    }

    /**
     * 只有“确定”按钮的提示
     */
    public void showConfirmDialog(CharSequence message, OkDialogListener listener) {
        // Only an OK button is shown, and the dialog can always be cancelled.
        showOkDialog(null, message, true, listener);
    }

    // ========== 单按钮 ==========

    private void showOkDialog(CharSequence title, CharSequence message, boolean cancelable, OkDialogListener listener) {
        // Title and OK handling work as in okCancelBuilder; the field is cleared before the
        // listener runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton("确定", (d, which) -> {
            dialog = null;
            if (listener != null) {
                listener.onOk();
            }
        });
        show(builder, cancelable);
    }

    public void showOkBigTips(CharSequence title, CharSequence message, boolean cancelable, OkDialogListener listener) {
        showOkDialog(title, message, cancelable, listener);
    }

    public void showOkAndLabelDialog(CharSequence message, CharSequence label, boolean cancelable, boolean canceledOnTouchOutside,
                                     boolean showCancel, boolean showClose, OkDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Unlike okCancelBuilder, the label is set as the title without an empty check.
        builder.setTitle(label);
        builder.setMessage(message);
        builder.setPositiveButton("确定", (d, which) -> {
            dialog = null;
            if (listener != null) {
                listener.onOk();
            }
        });
        if (showCancel) {
            // This Cancel button has no listener: it closes the dialog without a callback and
            // leaves the field set; the next dismissDialog finds it no longer showing.
            builder.setNegativeButton("取消", null);
        }
        Dialog shown = show(builder, cancelable);
        if (shown != null) {
            // This overrides the outside-touch setting made in show(), so canceledOnClickOutside
            // is ignored for this dialog.
            shown.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * The only button is labelled Cancel, but pressing it calls the listener's onOk.
     */
    public void showCancelDialog(CharSequence message, boolean cancelable, OkDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton("取消", (d, which) -> {
            dialog = null;
            if (listener != null) {
                listener.onOk();
            }
        });
        show(builder, cancelable);
    }

    public void showBuyCarSucDialog(CharSequence message) {
        // Shows a plain OK dialog with no title and no callback, like the three wrappers below.
        showOkDialog(null, message, true, null);
    }

    public void showAlertDialog(CharSequence title, CharSequence message, boolean cancelable) {
        showOkDialog(title, message, cancelable, null);
    }

    public void showChatHallDialog(CharSequence title, CharSequence message, boolean cancelable) {
        showOkDialog(title, message, cancelable, null);
    }

    public void showRoomNoticeDialog(CharSequence title, CharSequence notice) {
        showOkDialog(title, notice, true, null);
    }

    /**
     * 带“不再提示”勾选的提示框，确定后回调勾选状态
     */
    public void showIndexNoticeDialog(CharSequence message, CharSequence okLabel, boolean cancelable,
                                      OkCancelDialogListener listener, OnNoticeCheckedListener checkedListener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding of 20dp converted to pixels, for example 40px at density 2.0; the bottom gets
        // none because the buttons follow.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        layout.addView(messageView);
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText("不再提示");
        layout.addView(checkBox);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setPositiveButton(okLabel, (d, which) -> {
            dialog = null;
            if (checkedListener != null) {
                // noticeAgain is the inverse of the box: ticking the "do not remind" box reports
                // false. The checked listener runs before onOk, and Cancel never reports the box.
                checkedListener.onChecked(d, !checkBox.isChecked());
            }
            if (listener != null) {
                listener.onOk();
            }
        });
        builder.setNegativeButton("取消", (d, which) -> {
            dialog = null;
            if (listener != null) {
                listener.onCancel();
            }
        });
        show(builder, cancelable);
    }

    /**
     * 底部按钮列表，最后一项为取消
     */
    public void showCommonPopupDialog(List<ButtonItem> buttonItems, String cancelLabel) {
        // A null list shows nothing; an empty list shows a dialog with only the cancel button.
        if (buttonItems == null) {
            return;
        }
        String[] titles = new String[buttonItems.size()];
        for (int i = 0; i < buttonItems.size(); i++) {
            titles[i] = buttonItems.get(i).text;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(titles, (d, which) -> {
            dialog = null;
            // which indexes titles, which were filled in list order, so it maps straight to the
            // same ButtonItem.
            ButtonItem item = buttonItems.get(which);
            if (item.action != null) {
                item.action.onClick();
            }
        });
        // Cancel closes the dialog with no callback.
        builder.setNegativeButton(cancelLabel, null);
        show(builder, true);
    }

    // ========== 回调 ==========

    public interface OkDialogListener {
        void onOk();
    }

    public interface OkCancelDialogListener {
        void onCancel();

        void onOk();
    }

    /**
     * 只需处理确定的监听
     */
    public abstract static class AbsOkDialogListener implements OkCancelDialogListener {
        /**
         * Lets a subclass handle only OK: cancelling does nothing.
         */
        @Override
        public void onCancel() {
        }
    }

    public interface OnNoticeCheckedListener {
        /**
         * noticeAgain is true when the box is left unticked.
         */
        void onChecked(DialogInterface dialog, boolean noticeAgain);
    }
}
