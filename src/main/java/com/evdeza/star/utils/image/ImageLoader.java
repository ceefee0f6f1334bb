/*
 * Wraps Glide, Fresco and the SVGA parser behind static helpers that load URLs or resources into
 * views, warm caches ahead of display, or deliver decoded bitmaps through ImageLoadCallback.
 * Display helpers take their Glide context from the target view, while loadBitmap and
 * loadBitmapInto use the current context from ActivityStack. Only loadImage checks for a destroyed
 * activity.
 */
package com.evdeza.star.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.star.utils.ActivityUtils;
import com.opensource.svgaplayer.SVGAParser;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class ImageLoader {

    public static void loadImage(String url, ImageView view) {
        Context context = view.getContext();
        // Glide refuses to start a request for a destroyed activity, so the call returns early and
        // leaves the view unchanged.
        if (context instanceof Activity && ActivityUtils.isActivityDestroyed((Activity) context)) {
            return;
        }
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(context).load(url).apply(options).into(view);
    }

    public static void preloadImage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Fills Fresco's disk cache only; the application context keeps the prefetch from
            // holding an activity. Null or empty URLs are skipped.
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), context.getApplicationContext());
        }
    }

    public static void loadImageFitCenter(String url, ImageView view) {
        RequestOptions options = new RequestOptions().optionalFitCenter();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void preloadSvga(Context context, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                SVGAParser svgaParser = new SVGAParser(context.getApplicationContext());
                // The parsed result is discarded; a malformed URL is caught below and only logged.
                svgaParser.decodeFromURL(new URL(url), new EmptySvgaCallback());
            }
        } catch (Exception e) {
            Logger.e("预加载svga异常");
        }
    }

    public static void loadCircleImage(String url, ImageView view) {
        // 不使用缓存
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        // Skipping both memory and disk caches means every call downloads the image again.
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    public static void loadResourceImage(@DrawableRes int resourceId, ImageView view) {
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(view.getContext()).load(resourceId).apply(options).into(view);
    }

    /**
     * 预存图片
     */
    public static void prefetchImage(Context context, String bannerPic) {
        if (TextUtils.isEmpty(bannerPic)) return;
        RequestOptions options = new RequestOptions().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Unlike preloadImage, this warms Glide's own caches, so later Glide loads of the same URL
        // can be served from disk.
        Glide.with(context.getApplicationContext()).load(bannerPic).apply(options).preload();
    }

    public static void loadBitmap(String url, ImageLoadCallback callback) {
        Glide.with(ActivityStack.getCurrentContext())
                .asBitmap()
                .load(url)
                .into(new BitmapTarget(callback));
    }

    public static void loadBitmapInto(ImageView imageView, Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The bitmap is re-encoded as lossless PNG bytes and handed to Glide, which decodes them
        // again rather than showing the bitmap directly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        Glide.with(ActivityStack.getCurrentContext())
                .load(bytes)
                .into(imageView);
    }

    public static void loadFrescoImage(SimpleDraweeView simpleDraweeView, String url) {
        // The cast relies on Fresco's default builder being the pipeline builder.
        PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setUri(url);
        builder.setAutoPlayAnimations(true);
        // Passing the old controller lets Fresco reuse it instead of building a new one on each
        // call.
        builder.setOldController(simpleDraweeView.getController());
        simpleDraweeView.setController(builder.build());
    }

    /**
     * Receives the result of loadBitmap through BitmapTarget: onReady with the bitmap, or
     * onFailed.
     */
    public interface ImageLoadCallback {
        void onFailed();

        void onReady(Bitmap bitmap);
    }
}
