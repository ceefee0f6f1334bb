/*
 * Stacks one full-size image per URL in a frame, so later images draw over earlier ones. The URL
 * list is kept in urls while the child views are thrown away when the view is hidden or detached,
 * and rebuilt from that list once it becomes visible with no children.
 */
package com.evdeza.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeza.star.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HatImageView extends FrameLayout {


    /**
     * Holds the last list passed to setImages, empty entries included, as the source for
     * rebuilding children.
     */
    private List<String> urls = new ArrayList<>();

    public HatImageView(@NonNull Context context) {
        this(context, null);
    }

    public HatImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HatImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HatImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    public void setImages(List<String> images) {
        removeAllViews();
        urls.clear();
        // A null or empty list leaves both the children and urls cleared.
        if (images == null || images.size() <= 0) {
            return;
        }
        urls.addAll(images);
        for (String url : images) {
            if (TextUtils.isEmpty(url)) {
                // Empty URLs stay in urls but get no ImageView.
                continue;
            }
            ImageView imageView = new ImageView(getContext());
            addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.loadImage(url, imageView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Children are dropped on detach; on API 24+ they are rebuilt from urls when reattached visible.
        removeAllViews();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Views removed while hidden are rebuilt from the kept URLs when the view becomes visible again.
        switch (visibility) {
            case VISIBLE:
                // The child-count check keeps an already populated view from loading its images
                // again.
                if (urls != null && !urls.isEmpty() && getChildCount() == 0) {
                    // A copy is passed because setImages clears urls before adding the new list;
                    // passing urls itself would empty it and load nothing.
                    setImages(new ArrayList<>(urls));
                }
                break;
            case INVISIBLE:
            case GONE:
                removeAllViews();
        }
    }
}
