/*
 * Builds reload status pages from an icon and a string resource with a null message; with string
 * resource 0 the page shows the default load-failed retry text. createReload is an alias of
 * newInstance.
 */
package com.evdeza.star.status;

/**
 * 重新加载状态页
 */
public class StatusFragmentFactory {

    public static StatusFragment newInstance(int drawableRes, int stringRes) {
        StatusFragment fragment = new ReloadFragment();
        fragment.setArguments(StatusFragment.args(drawableRes, stringRes, null));
        return fragment;
    }

    public static StatusFragment createReload(int drawableRes, int stringRes) {
        return newInstance(drawableRes, stringRes);
    }

    public static class ReloadFragment extends StatusFragment {
        @Override
        protected String defaultMessage() {
            return "加载失败，点击重试";
        }
    }
}
