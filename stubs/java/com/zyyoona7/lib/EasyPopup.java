// Stand-in for EasyPopup 1.0.x (com.zyyoona7.lib, not served): a PopupWindow built from a layout and shown next to an
// anchor view. Vertical gravity: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom; horizontal gravity:
// 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
package com.zyyoona7.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds the PopupWindow lazily: getView gives null until createPopup has inflated the layout, and
 * showAtAnchorView creates it if needed, measures the content unconstrained and turns the gravity
 * codes into offsets from the anchor's bottom-left; vertical centring with a 40 px anchor and a
 * 100 px popup moves it up (40 + 100) / 2 = 70, 30 px above the anchor's top.
 */
public class EasyPopup {

    private final Context context;
    private int layoutId;
    private int animationStyle;
    private boolean focusAndOutsideEnable = true;
    private View contentView;
    private PopupWindow popupWindow;

    public EasyPopup(Context context) {
        this.context = context;
    }

    public EasyPopup setContentView(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public EasyPopup setAnimationStyle(@StyleRes int animationStyle) {
        this.animationStyle = animationStyle;
        if (popupWindow != null) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        return this;
    }

    /** true: the popup takes focus and a touch outside it closes it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        if (popupWindow != null) {
            applyFocus();
        }
        return this;
    }

    public EasyPopup createPopup() {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyFocus();
        return this;
    }

    private void applyFocus() {
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        return contentView == null ? null : (T) contentView.findViewById(viewId);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        showAtAnchorView(anchor, vertGravity, horizGravity, 0, 0);
    }

    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity, int x, int y) {
        if (popupWindow == null) {
            createPopup();
        }
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();
        // showAsDropDown places the popup's top-left at the anchor's bottom-left; move it from there.
        switch (vertGravity) {
            case 1: y -= anchorHeight + height; break;
            case 3: y -= anchorHeight; break;
            case 4: y -= height; break;
            case 0: y -= (anchorHeight + height) / 2; break;
            default: break;
        }
        switch (horizGravity) {
            case 1: x -= width; break;
            case 2: x += anchorWidth; break;
            case 4: x += anchorWidth - width; break;
            case 0: x += (anchorWidth - width) / 2; break;
            default: break;
        }
        popupWindow.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
