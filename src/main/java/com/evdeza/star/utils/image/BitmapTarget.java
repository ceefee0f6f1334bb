/*
 * Adapts a Glide bitmap request to ImageLoadCallback, calling onReady with the decoded bitmap or
 * onFailed when loading fails. The callback is used without a null check, so it must be non-null.
 */
package com.evdeza.star.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

final class BitmapTarget extends SimpleTarget<Bitmap> {
    final ImageLoader.ImageLoadCallback callback;

    BitmapTarget(ImageLoader.ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        callback.onFailed();
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        callback.onReady(resource);
    }
}
