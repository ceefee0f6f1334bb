// Stand-in for AndroidPicker (cn.qqtheme.framework, not served): a vertical wheel of WheelItem names. The selected
// entry sits in the middle row; dragging turns the wheel, which settles on the nearest entry and reports its index
// to the OnItemSelectListener.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.qqtheme.framework.entity.WheelItem;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    /** The line drawn around the middle row; null draws none. */
    public static class DividerConfig {
        protected int color = 0xFF83CDE6;
        protected boolean visible = true;
    }

    private final List<WheelItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;
    private int selectedIndex;
    private boolean cycleDisable = true;
    private float textSizePx;
    private int textPadding;
    private int visibleItemCount = 5;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF0288CE;
    private boolean useWeight;

    private float lastY;
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
        textPadding = dp(5);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setItems(List<? extends WheelItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        if (selectedIndex >= items.size()) {
            selectedIndex = Math.max(0, items.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setSelectedIndex(int index) {
        if (index < 0 || (index >= items.size() && !items.isEmpty())) {
            return;
        }
        selectedIndex = index;
        scrollOffset = 0;
        invalidate();
    }

    public void setDividerConfig(DividerConfig config) {
        this.dividerConfig = config;
        invalidate();
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** Size in sp. */
    public void setTextSize(float size) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paint.setTextSize(textSizePx);
        requestLayout();
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
        requestLayout();
    }

    /** Padding in dp above and below each entry. */
    public void setTextPadding(int padding) {
        this.textPadding = dp(padding);
        requestLayout();
    }

    public void setVisibleItemCount(int count) {
        // An odd count keeps one row in the middle.
        this.visibleItemCount = count % 2 == 0 ? count + 1 : Math.max(1, count);
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setTextColor(int normalColor, int focusColor) {
        this.textColorNormal = normalColor;
        this.textColorFocus = focusColor;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    private int itemHeight() {
        return (int) (textSizePx + textPadding * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && !useWeight) {
            float widest = 0;
            for (WheelItem item : items) {
                widest = Math.max(widest, paint.measureText(String.valueOf(item.getName())));
            }
            int wanted = (int) widest + getPaddingLeft() + getPaddingRight() + dp(16);
            width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        int wantedHeight = itemHeight() * visibleItemCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        int itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        int half = visibleItemCount / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedIndex + i;
            if (cycleDisable) {
                if (index < 0 || index >= items.size()) {
                    continue;
                }
            } else {
                index = ((index % items.size()) + items.size()) % items.size();
            }
            float y = centerY + i * itemHeight + scrollOffset;
            paint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2f ? textColorFocus : textColorNormal);
            float baseline = y - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(items.get(index).getName()), centerX, baseline, paint);
        }
        if (dividerConfig != null && dividerConfig.visible) {
            paint.setColor(dividerConfig.color == 0 ? Color.LTGRAY : dividerConfig.color);
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                settle(false);
                invalidate();
                return true;
            // Releasing snaps straight to the nearest row in this stub, with no fling.
            // AndroidPicker's wheel keeps turning after a fling and eases into place.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(true);
                return true;
            default:
                return true;
        }
    }

    /** Moves the selection by whole rows dragged past; on release snaps to the nearest row and reports it. */
    private void settle(boolean release) {
        int itemHeight = Math.max(1, itemHeight());
        int oldIndex = selectedIndex;
        while (scrollOffset >= itemHeight / 2f) {
            if (!step(-1)) {
                scrollOffset = 0;
                break;
            }
            scrollOffset -= itemHeight;
        }
        while (scrollOffset <= -itemHeight / 2f) {
            if (!step(1)) {
                scrollOffset = 0;
                break;
            }
            scrollOffset += itemHeight;
        }
        if (release) {
            scrollOffset = 0;
            invalidate();
            if (onItemSelectListener != null) {
                onItemSelectListener.onSelected(selectedIndex);
            }
        } else if (oldIndex != selectedIndex) {
            invalidate();
        }
    }

    private boolean step(int delta) {
        int next = selectedIndex + delta;
        if (next < 0 || next >= items.size()) {
            if (cycleDisable) {
                return false;
            }
            next = (next + items.size()) % items.size();
        }
        selectedIndex = next;
        return true;
    }
}
