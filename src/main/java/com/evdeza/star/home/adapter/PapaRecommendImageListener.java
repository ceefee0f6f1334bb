/*
 * Glide listener that sizes an image view to the loaded drawable's aspect ratio. The height is
 * fixed at the adapter's cardMargin, and the listener then shows the drawable itself.
 */
package com.evdeza.star.home.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class PapaRecommendImageListener implements RequestListener<Drawable> {
    final PapaRecommendAdapter adapter;
    final ImageView imageView;

    PapaRecommendImageListener(PapaRecommendAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide handle the failure as usual, for example by showing any error
        // drawable.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean i) {
        // For a 200×100 drawable, h is 0.5, so a cardMargin of 60 gives a view 120 wide and 60
        // tall.
        float h = (resource.getIntrinsicHeight() + 0F) / resource.getIntrinsicWidth();
        int w = Math.round(adapter.cardMargin / h);
        int height = adapter.cardMargin;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(resource);
        // Returning true tells Glide the resource was handled here, so Glide does not update the
        // target.
        return true;
    }
}
