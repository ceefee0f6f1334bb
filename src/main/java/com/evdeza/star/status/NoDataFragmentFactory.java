/*
 * Builds no-data status pages from an icon and a message, with the string resource left at 0 so
 * the message shows, or the default empty-state text when it is empty; create is an alias.
 */
package com.evdeza.star.status;

/**
 * 无数据状态页
 */
public class NoDataFragmentFactory {

    public static StatusFragment newInstance(int drawableRes, CharSequence message) {
        StatusFragment fragment = new NoDataFragment();
        fragment.setArguments(StatusFragment.args(drawableRes, 0, message));
        return fragment;
    }

    public static StatusFragment create(int drawableRes, CharSequence message) {
        return newInstance(drawableRes, message);
    }

    public static class NoDataFragment extends StatusFragment {
        @Override
        protected String defaultMessage() {
            return "暂无数据";
        }
    }
}
