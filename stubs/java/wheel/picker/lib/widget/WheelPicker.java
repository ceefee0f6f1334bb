// Stand-in for wheel.picker.lib (a wheel picker library, not served): the bottom dialog every picker opens: a bar with
// cancel and confirm over the picker's wheels (Android NumberPickers). Confirm hands the choice to onSubmit.
package wheel.picker.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class WheelPicker {

    protected final Activity activity;
    private boolean canceledOnTouchOutside = true;
    private int topBackgroundColor = Color.WHITE;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    protected int textSize = 16;
    protected int selectedTextColor = Color.BLACK;
    protected int unselectedTextColor = Color.GRAY;
    protected int dividerColor = Color.LTGRAY;
    protected boolean dividerVisible = true;
    protected boolean shadowVisible = true;
    protected boolean cycleEnabled = true;
    private Dialog dialog;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        this.canceledOnTouchOutside = canceled;
    }

    public void setTopBackgroundColor(int color) {
        this.topBackgroundColor = color;
    }

    public void setCancelTextColor(int color) {
        this.cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        this.submitTextColor = color;
    }

    /** Size in sp of the wheel text. */
    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setUnselectedTextColor(int color) {
        this.unselectedTextColor = color;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
    }

    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
    }

    public void setShadowVisible(boolean visible) {
        this.shadowVisible = visible;
    }

    /** true: a wheel runs on from its last entry to its first. */
    public void setCycleEnabled(boolean enabled) {
        this.cycleEnabled = enabled;
    }

    /** The picker's wheels, in a horizontal row. */
    protected abstract View makeCenterView();

    /** Confirm was tapped: report the wheels' current choice. */
    protected abstract void onSubmit();

    protected NumberPicker makeWheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(cycleEnabled);
        return wheel;
    }

    protected TextView makeLabel(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(selectedTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            LinearLayout top = new LinearLayout(activity);
            top.setOrientation(LinearLayout.HORIZONTAL);
            top.setBackgroundColor(topBackgroundColor);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
            TextView cancel = button("取消", cancelTextColor, pad);
            cancel.setOnClickListener(v -> dialog.dismiss());
            TextView submit = button("确定", submitTextColor, pad);
            submit.setOnClickListener(v -> {
                dialog.dismiss();
                onSubmit();
            });
            View gap = new View(activity);
            top.addView(cancel);
            top.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
            top.addView(submit);
            root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (dividerVisible) {
                View line = new View(activity);
                line.setBackgroundColor(dividerColor);
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    private TextView button(String text, int color, int pad) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        return button;
    }
}
