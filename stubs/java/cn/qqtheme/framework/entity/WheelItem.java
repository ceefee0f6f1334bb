// Stand-in for AndroidPicker (cn.qqtheme.framework, not served): an entry of a WheelView, shown by its name.
package cn.qqtheme.framework.entity;

public interface WheelItem {
    String getName();
}
