// Stand-in for wheel.picker.lib (a wheel picker library, not served): told which entry a SinglePicker confirmed.
package wheel.picker.lib.listener;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
