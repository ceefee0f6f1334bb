package com.evdeza.star.common.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.libcommon.widget.ButtonItem;

import java.util.List;

/**
 * 底部按钮菜单：可选标题、按钮列表、取消按钮。点击按钮先关闭再执行动作。
 */
public class CommonDialog extends BottomSheetDialog {

    public CommonDialog(Context context, String title, List<ButtonItem> buttonItems, String cancelText) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = createItem(context, title);
            titleView.setTextColor(0xFF999999);
            root.addView(titleView);
        }
        if (buttonItems != null) {
            for (ButtonItem item : buttonItems) {
                TextView itemView = createItem(context, item.text);
                if (item.iconRes != ButtonItem.NO_ICON && item.iconRes != 0) {
                    itemView.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
                }
                itemView.setOnClickListener(v -> {
                    dismiss();
                    if (item.action != null) {
                        item.action.onClick();
                    }
                });
                root.addView(itemView);
            }
        }
        TextView cancelView = createItem(context, TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        cancelView.setOnClickListener(v -> dismiss());
        root.addView(cancelView);
        setContentView(root);
    }

    private static TextView createItem(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return textView;
    }
}
