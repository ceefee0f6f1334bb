/*
 * Status page whose text defaults to a loading message, with a progress spinner placed above the
 * icon and text, and whose taps do nothing.
 */
package com.evdeza.star.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载中状态页，点击不触发重新加载
 */
public class LoadingFragment extends StatusFragment {

    public static LoadingFragment newInstance(int drawableRes, int stringRes) {
        LoadingFragment fragment = new LoadingFragment();
        fragment.setArguments(args(drawableRes, stringRes, null));
        return fragment;
    }

    public static LoadingFragment newInstanceWithLayout(int drawableRes, int stringRes, int layoutId) {
        LoadingFragment fragment = newInstance(drawableRes, stringRes);
        // Reuses newInstance's arguments and adds a layout id, which makes StatusFragment inflate
        // that layout instead of building its own.
        fragment.getArguments().putInt(ARG_LAYOUT, layoutId);
        return fragment;
    }

    @Override
    protected String defaultMessage() {
        return "加载中...";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Only the built-in LinearLayout gets the spinner, at index 0 so it comes first; a custom
        // layout is returned unchanged.
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).addView(new ProgressBar(inflater.getContext()), 0);
        }
        return view;
    }

    /**
     * Left empty so taps never reach the reload listener.
     */
    @Override
    protected void onStatusClick(View v) {
    }
}
