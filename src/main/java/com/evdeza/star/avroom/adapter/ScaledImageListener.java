/*
 * A Glide listener that resizes an image view to the adapter's fixed imageHeight and a width that
 * keeps the drawable's aspect ratio, then sets the drawable itself.
 */
package com.evdeza.star.avroom.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ScaledImageListener implements RequestListener<Drawable> {
    final MicroAdapter.ImageHolder holder;

    ScaledImageListener(MicroAdapter.ImageHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // The ratio is height over width. A 200-wide by 100-high drawable gives 0.5, so a 60 pixel
        // imageHeight gives a width of round(60 / 0.5) = 120.
        float ratio = (resource.getIntrinsicHeight() + 0.0f) / resource.getIntrinsicWidth();
        int height = holder.adapter.imageHeight;
        int width = Math.round(height / ratio);

        // The cast requires the image view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.imageView.setLayoutParams(layoutParams);
        holder.imageView.setImageDrawable(resource);
        // Returning true tells Glide the resource has been handled, so Glide does not also set it
        // on the target.
        return true;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide's normal failure handling run on the target.
        return false;
    }
}
