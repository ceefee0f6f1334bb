// Stand-in for wheel.picker.lib (a wheel picker library, not served): picks one entry of a list (shown by toString).
package wheel.picker.lib.widget;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import wheel.picker.lib.listener.OnItemPickListener;

public class SinglePicker<T> extends WheelPicker {

    private final T[] items;
    private int selectedIndex;
    private OnItemPickListener<T> onItemPickListener;
    private NumberPicker wheel;

    public SinglePicker(Activity activity, T[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.length) {
            this.selectedIndex = index;
        }
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.onItemPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        wheel = makeWheel();
        String[] names = new String[Math.max(1, items.length)];
        for (int i = 0; i < items.length; i++) {
            names[i] = String.valueOf(items[i]);
        }
        if (items.length == 0) {
            names[0] = "";
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(selectedIndex);
        wheel.setWrapSelectorWheel(cycleEnabled);
        return wheel;
    }

    @Override
    protected void onSubmit() {
        if (items.length == 0) {
            return;
        }
        selectedIndex = wheel.getValue();
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(selectedIndex, items[selectedIndex]);
        }
    }
}
