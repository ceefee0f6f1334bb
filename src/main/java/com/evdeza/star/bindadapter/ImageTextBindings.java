/*
 * Static data-binding adapters that let layouts load avatar, circular and plain images by URL, and
 * show a formatted time or hide the view. Because requireAll is false, each attribute works on its
 * own.
 */
package com.evdeza.star.bindadapter;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.TimeUtils;
import com.evladex.star.R;

public class ImageTextBindings {

    @BindingAdapter(requireAll = false, value = {"avatarUrl"})
    public static void bindAvatarUrl(ImageView view, String url) {
        ImageLoadUtils.loadAvatar(view.getContext(), url, view);
    }

    @BindingAdapter(requireAll = false, value = {"circleUrl"})
    public static void bindCircleUrl(ImageView view, String url) {
        // Unlike the other two image bindings, this one also passes the default user head drawable
        // to the loader.
        ImageLoadUtils.loadCircleImage(view.getContext(), url, view, R.drawable.default_user_head);
    }

    @BindingAdapter(requireAll = false, value = {"nomalUrl"})
    public static void bindNormalUrl(ImageView view, String url) {
        ImageLoadUtils.loadImage(view.getContext(), url, view);
    }

    @BindingAdapter(requireAll = false, value = {"drawTime"})
    public static void bindDrawTime(TextView textView, String drawabletimeStr) {
        // Stays 0 when the string is null or not a number, because the parse exception is caught
        // and only logged. For example, both "abc" and "0" hide the view.
        long drawableTime = 0;
        try {
            drawableTime = Long.parseLong(drawabletimeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (drawableTime == 0) {
            textView.setVisibility(View.GONE);
        } else {
            // The text is set here and the view is made visible again.
            String str = TimeUtils.formatTime(BasicConfig.INSTANCE.getAppContext(), drawableTime, true, false);
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
