/*
 * Shows a full-size status view and passes taps through onStatusClick to the registered listener.
 * Factories store drawable, string, message and optional layout ids in the arguments; onCreateView
 * reads them back and either inflates the given layout or builds a centred vertical column of an
 * optional image and a text.
 */
package com.evdeza.star.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 状态页：居中的图标与文字，点击回调重新加载。参数由各工厂方法放入 arguments。
 */
public class StatusFragment extends Fragment {
    static final String ARG_DRAWABLE = "drawable_res";
    static final String ARG_STRING = "string_res";
    static final String ARG_MESSAGE = "message";
    static final String ARG_LAYOUT = "layout_res";

    /**
     * Shared by setListener and setOnReloadListener; the later call replaces the earlier listener.
     */
    protected View.OnClickListener mListener;

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setOnReloadListener(View.OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 无参数时显示的默认文字
     */
    protected String defaultMessage() {
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments are treated as an empty bundle, so every key falls back to 0 or null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int layoutRes = args.getInt(ARG_LAYOUT, 0);
        // A non-zero layout id skips the built-in view entirely: no image or text is added and
        // only the click handler is attached.
        if (layoutRes != 0) {
            View view = inflater.inflate(layoutRes, container, false);
            view.setOnClickListener(this::onStatusClick);
            return view;
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int drawableRes = args.getInt(ARG_DRAWABLE, 0);
        if (drawableRes != 0) {
            ImageView image = new ImageView(inflater.getContext());
            image.setImageResource(drawableRes);
            root.addView(image);
        }
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        int stringRes = args.getInt(ARG_STRING, 0);
        CharSequence message = args.getCharSequence(ARG_MESSAGE);
        // Text priority is the string resource, then a non-empty message, then defaultMessage();
        // e.g. stringRes 0 with message "" shows the subclass default.
        if (stringRes != 0) {
            text.setText(stringRes);
        } else if (message != null && message.length() > 0) {
            text.setText(message);
        } else {
            text.setText(defaultMessage());
        }
        root.addView(text);
        root.setOnClickListener(this::onStatusClick);
        return root;
    }

    protected void onStatusClick(View v) {
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    /**
     * Writes all three keys, so a 0 resource id means none and a null message falls through to the
     * default text.
     */
    static Bundle args(int drawableRes, int stringRes, CharSequence message) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_DRAWABLE, drawableRes);
        bundle.putInt(ARG_STRING, stringRes);
        bundle.putCharSequence(ARG_MESSAGE, message);
        return bundle;
    }
}
