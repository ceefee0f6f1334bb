/*
 * Builds Glide image requests for ImageViews through static helpers that share no mutable state,
 * only the two URL constants. Most helpers that take a remote URL first check whether it contains
 * ACCESS_URL. If it does, they append PIC_PROCESSING (when the URL has no '?') and a width/height
 * suffix. They then hand the string to Glide with a placeholder, an error drawable and a crop,
 * circle, rounded-corner or blur transformation. Avatar and thumbnail helpers reuse
 * loadCircleImage and the four-argument loadImage. Every request except the callback-based blur
 * load is started with the application context, so it is not tied to an activity's lifecycle.
 */
package com.evdeza.star.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.utils.BlurTransformation;
import com.evdeza.xchat_core.utils.SystemUtils;
import com.evladex.star.R;

import java.io.File;

/**
 * <p> 图片加载工具类
 */
public class ImageLoadUtils {
    /**
     * Host marker: only URLs containing this text get the processing and size suffixes appended by
     * the helpers below.
     */
    private static final String ACCESS_URL = "cdn.photos.example";
    /**
     * Appended only when the URL has no '?' yet, so the size suffix that follows is joined to an
     * existing query instead of opening a second one.
     */
    private static final String PIC_PROCESSING = "?imageslim";


    /**
     * 清除内存缓存(仅主线程)
     *
     * @param context
     */
    public static void clearMemory(Context context) {
        // Glide's memory clearing must run on the main thread; called from any other thread, this
        // method does nothing.
        if (SystemUtils.isMainThread()) {
            Glide.get(context.getApplicationContext()).clearMemory();
        }
    }

    /**
     * 加载用户头像信息
     *
     * @param context
     * @param userAvatar
     * @param imageView
     */
    public static void laodUsrInfoAvatar(Context context, String userAvatar, ImageView imageView) {
        // Delegates with the default head drawable as placeholder and error image, and applies no
        // URL rewriting or size suffix.
        loadCircleImage(context, userAvatar, imageView, R.drawable.default_user_head);
    }

    /**
     * 加载用户头像信息
     *
     * @param context
     * @param imageUrl
     * @param imageView
     */
    public static void loadAvatar(Context context, String imageUrl, ImageView imageView, boolean isCircle) {
        // A null or empty URL shows the default head from resources instead of starting a network
        // request, then returns.
        if (StringUtil.isEmpty(imageUrl)) {
            loadDefaultImage(context, imageView, R.drawable.default_user_head);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(imageUrl);
        // Example: a URL on the ACCESS_URL host ending in 'a.jpg' becomes
        // 'a.jpg?imageslim|imageView2/1/w/100/h/100', while one ending in 'a.jpg?v=2' becomes
        // 'a.jpg?v=2|imageView2/1/w/100/h/100'; URLs from other hosts pass through unchanged.
        if (imageUrl.contains(ACCESS_URL)) {
            if (!imageUrl.contains("?")) stringBuilder.append(PIC_PROCESSING);
            stringBuilder.append("|imageView2/1/w/100/h/100");
        }
        // Both branches use the same default head; the circle path goes through loadCircleImage's
        // listener, the square path through plain placeholder and error handling.
        if (isCircle) {
            loadCircleImage(context, stringBuilder.toString(), imageView, R.drawable.default_user_head);
        } else {
            loadImage(context, stringBuilder.toString(), imageView, R.drawable.default_user_head);
        }
    }

    /**
     * Convenience overload that always loads a square, non-circular avatar.
     */
    public static void loadAvatar(Context context, String imageUrl, ImageView imageView) {
        loadAvatar(context, imageUrl, imageView, false);
    }

    /**
     * 加载sdcard文件
     *
     * @param context
     * @param f
     * @param imageView
     */
    public static void loadImage(Context context, File f, ImageView imageView) {
        // No placeholder or error drawable is given; dontAnimate skips Glide's cross-fade when the
        // file is shown.
        GlideApp.with(context.getApplicationContext()).load(f)
                .dontAnimate().into(imageView);
    }

    public static void loadImage(Context context, String Url, ImageView view) {
        // A null or empty URL, or a null view, ends the call without touching the view.
        if (!TextUtils.isEmpty(Url) && view != null) {
            GlideApp.with(context.getApplicationContext())
                    .load(Url)
                    .dontAnimate()
                    .into(view);
        }
    }

    /**
     * 加载系统中资源
     *
     * @param context
     * @param resId
     * @param view
     */
    public static void loadDefaultImage(Context context, ImageView view, int resId) {
        // The resource id serves as the model, the placeholder and the error drawable, so the view
        // shows that drawable whether or not decoding succeeds.
        GlideApp.with(context.getApplicationContext())
                .load(resId)
                .placeholder(resId)
                .error(resId)
                .into(view);
    }

    /**
     * 加载图片(可以指定默认图)
     *
     * @param context
     * @param imgUrl             图片地址
     * @param imageView          ImageView控件
     * @param defaultDrawableRes 默认图
     */
    public static void loadImage(Context context, String imgUrl, ImageView imageView, int defaultDrawableRes) {
        // Unlike the three-argument overload, this one does no empty check; the default drawable
        // covers both the wait and any failure.
        GlideApp.with(context.getApplicationContext()).load(imgUrl).dontAnimate()
                .placeholder(defaultDrawableRes)
                .error(defaultDrawableRes)
                .into(imageView);
    }

    /**
     * 加载图片(圆形)
     * 可以指定默认图
     *
     * @param context            上下文
     * @param imgUrl             图片地址
     * @param imageView          ImageView控件
     * @param defaultDrawableRes 默认图
     */
    public static void loadCircleImage(final Context context, String imgUrl, final ImageView imageView, final int defaultDrawableRes) {
        // laodUsrInfoAvatar, loadAvatar and loadBigAvatar call this method when a circle is
        // requested.
        GlideApp.with(context.getApplicationContext())
                .load(imgUrl)
                .transform(new CircleCrop())
                .placeholder(defaultDrawableRes)
                .error(defaultDrawableRes)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Sets the default drawable directly because returning true below tells
                        // Glide the failure is handled, so Glide's own error-drawable handling is
                        // skipped.
                        imageView.setImageResource(defaultDrawableRes);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true means Glide does not set the resource on the target
                        // itself, so the circle-cropped drawable is set here by hand.
                        imageView.setImageDrawable(resource);
                        return true;
                    }
                })
                .into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context            上下文
     * @param imgUrl             图片地址
     * @param imageView          ImageView控件
     * @param defaultDrawableRes 默认图
     * @param roundPixels        圆角半径
     */
    public static void loadRectImage(Context context, String imgUrl, ImageView imageView, int defaultDrawableRes, int roundPixels) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
        // image; roundPixels is the corner radius in pixels.
        GlideApp.with(context.getApplicationContext()).load(imgUrl)
                .dontAnimate()
                .placeholder(defaultDrawableRes)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(roundPixels)))
                .error(defaultDrawableRes)
                .into(imageView);
    }


    /**
     * 加载圆角图片
     *
     * @param context            上下文
     * @param imgId              图片资源
     * @param imageView          ImageView控件
     * @param defaultDrawableRes 默认图
     * @param roundPixels        圆角半径
     */
    public static void loadRectImage(Context context, @DrawableRes int imgId, ImageView imageView, int defaultDrawableRes, int roundPixels) {
        // Same chain as the String overload, but loads a drawable resource id, so no URL suffix
        // logic applies.
        GlideApp.with(context.getApplicationContext()).load(imgId)
                .dontAnimate()
                .placeholder(defaultDrawableRes)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(roundPixels)))
                .error(defaultDrawableRes)
                .into(imageView);
    }

    /**
     * 加载模糊变换的图片
     *
     * @param context
     * @param imgUrl        图片url
     * @param imageView     ImageView控件
     * @param roundPixels
     * @param sampling
     */
    public static void loadBlurTransformation(
            final Context context,
            String imgUrl,
            final ImageView imageView,
            int roundPixels,
            int sampling) {
        // The fixed 75-pixel size is used both in the URL suffix and in override, so the
        // server-side thumbnail and the decoded bitmap match.
        final int size = 75;//固定width
        // A null or empty URL returns before any request is made, leaving the view unchanged.
        if (StringUtil.isEmpty(imgUrl)) return;
        StringBuffer buffer = new StringBuffer(imgUrl);
        if (imgUrl.contains(ACCESS_URL)) {
            if (!imgUrl.contains("?")) buffer.append(PIC_PROCESSING);
            buffer.append("|imageView2/1/w/").append(size).append("/h/").append(size);
        }
        // DiskCacheStrategy.RESOURCE stores the decoded, transformed result on disk, so repeat
        // loads skip both the download and the blur.
        GlideApp.with(context.getApplicationContext()).load(buffer.toString())
                .dontTransform()
                .dontAnimate()
                .override(size, size)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        imageView.setImageDrawable(resource);
                        // Fades the view in over 500 ms only when Glide reports the resource as
                        // not the first one for this request; a first resource appears at once.
                        if (!isFirstResource) {
                            imageView.setAlpha(0f);
                            imageView.animate().alpha(1f).setDuration(500).start();
                        }
                        // Returning true stops Glide from setting the drawable again, since it was
                        // already set above.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false leaves Glide's normal failure handling in place; no
                        // error drawable is configured for this request.
                        return false;
                    }
                })
                .transforms(new BlurTransformation(context, roundPixels, sampling))
                .into(imageView);
    }

    /**
     * 按链接创建缓存图片的请求
     *
     * @param context
     * @param imgUrl
     */
    public static void loadCacheImage(Context context, String imgUrl) {
        // A null or empty URL skips the preload.
        if (StringUtil.isEmpty(imgUrl)) return;
        // preload fetches into Glide's caches without a view; DiskCacheStrategy.ALL keeps both the
        // source data and the decoded resource, so a later load of the same URL can come from
        // disk.
        GlideApp.with(context.getApplicationContext())
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
    }

    /**
     * 加载房间背景图
     *
     * @param context
     * @param roomBg
     * @param iv_bg
     */
    public static void loadRoomBgBackground(Context context, String roomBg, ImageView iv_bg) {
        if (StringUtil.isEmpty(roomBg)) return;
        StringBuilder stringBuilder = new StringBuilder(roomBg);
        // Requests a 720×1280 version from the ACCESS_URL host; the blur-loading drawable covers
        // both the wait and any failure.
        if (roomBg.contains(ACCESS_URL)) {
            if (!roomBg.contains("?")) stringBuilder.append(PIC_PROCESSING);
            stringBuilder.append("|imageView2/1/w/720/h/1280");
        }
        GlideApp.with(context.getApplicationContext())
                .load(stringBuilder.toString())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.room_blur_loading)
                .placeholder(R.drawable.room_blur_loading)
                .into(iv_bg);
    }

    /**
     * Like loadAvatar, but with a 150×150 size suffix, and an empty URL returns without showing
     * the default head.
     */
    public static void loadBigAvatar(Context context, String imgUrl, ImageView iv_img, boolean isCircle) {
        if (StringUtil.isEmpty(imgUrl)) return;
        StringBuffer stringBuffer = new StringBuffer(imgUrl);
        if (imgUrl.contains(ACCESS_URL)) {
            if (!imgUrl.contains("?")) stringBuffer.append(PIC_PROCESSING);
            stringBuffer.append("|imageView2/1/w/150/h/150");
        }
        if (isCircle) {
            loadCircleImage(context, stringBuffer.toString(), iv_img, R.drawable.default_user_head);
        } else {
            loadImage(context, stringBuffer.toString(), iv_img, R.drawable.default_user_head);
        }
    }

    /**
     * 加载图片--正方形
     *
     * @param context            上下文
     * @param url                图片地址
     * @param imageView          ImageView控件
     */
    public static void loadPhotoThumbnail(Context context, String url, ImageView imageView) {
        // An empty URL leaves the view untouched; otherwise a 150×150 suffix is added to
        // ACCESS_URL images.
        if (StringUtil.isEmpty(url)) return;
        StringBuffer buffer = new StringBuffer(url);
        if (url.contains(ACCESS_URL)) {
            if (!url.contains("?")) buffer.append(PIC_PROCESSING);
            buffer.append("|imageView2/1/w/150/h/150");
        }
        // Falls back to default_cover rather than the user head used by the avatar helpers.
        loadImage(context, buffer.toString(), imageView, R.drawable.default_cover);
    }

    /**
     * Does no empty check, no URL rewriting and sets no error drawable; width and height go to
     * override to set the decoded size.
     */
    public static void loadSpecSizeCircleImage(Context context, String imgUrl, ImageView imageview, int defaultDrawableRes, int width, int height) {
        GlideApp.with(context.getApplicationContext())
                .load(imgUrl)
                .centerCrop()
                .transform(new CircleCrop())
                .override(width, height)
                .placeholder(defaultDrawableRes)
                .into(imageview);
    }

    /**
     * 加载转换为模糊图
     *
     * @param context
     * @param imgUrl
     * @param imageView
     */
    public static void loadImageWithBlurTransformation(Context context, String imgUrl, final ImageView imageView) {
        // Same 75-pixel pipeline as loadBlurTransformation, with the blur arguments fixed at 10
        // and 1.
        final int size = 75;
        if (StringUtil.isEmpty(imgUrl)) return;
        StringBuffer buffer = new StringBuffer(imgUrl);
        if (imgUrl.contains(ACCESS_URL)) {
            if (!imgUrl.contains("?")) buffer.append(PIC_PROCESSING);
            buffer.append("|imageView2/1/w/").append(size).append("/h/").append(size);
        }

        GlideApp.with(context.getApplicationContext()).load(buffer.toString())
                .dontTransform()
                .dontAnimate()
                .override(size, size)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imageView.setImageDrawable(resource);
                        if (!isFirstResource) {
                            imageView.setAlpha(0f);
                            imageView.animate().alpha(1f).setDuration(500).start();
                        }
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .transforms(new BlurTransformation(context, 10, 1))
                .into(imageView);
    }

    /**
     * 加载图片--(圆角+模糊)
     *
     * @param context
     * @param imgUrl
     * @param imageView
     */
    public static void loadImageWithBlurTransformationAndCorner(Context context, String imgUrl, ImageView imageView) {
        // Unlike the other blur loaders, this one uses no listener or override; size only shapes
        // the URL suffix.
        final int size = 75;
        if (StringUtil.isEmpty(imgUrl)) return;
        StringBuffer buffer = new StringBuffer(imgUrl);
        if (imgUrl.contains(ACCESS_URL)) {
            if (!imgUrl.contains("?")) {
                buffer.append(PIC_PROCESSING);
            }
            buffer.append("|imageView2/1/w/").append(size).append("/h/").append(size);
        }

        // Transformations run in order: center crop, blur with arguments 25 and 3, then rounded
        // corners sized by common_cover_round_size, so the corners are clipped after blurring.
        GlideApp.with(context.getApplicationContext()).load(buffer.toString())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(), new BlurTransformation(context, 25, 3),
                        new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size)))
                .into(imageView);
    }

    /**
     * Loads the URL as given, with no suffix rewriting, and binds the request to the view's own
     * context instead of the application context.
     */
    public static void loadImageWithBlurTransformation(ImageView imageView, String imgUrl, ImageLoadCallBack callBack) {
        final int size = 75;
        if (StringUtil.isEmpty(imgUrl)) return;
        GlideApp.with(imageView.getContext()).load(imgUrl)
                .dontTransform()
                .dontAnimate()
                .override(size, size)
                .centerInside()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // callBack may be null; returning false leaves Glide's own failure
                        // handling in place after the callback is told.
                        if (callBack != null) callBack.loadFaile();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The drawable is set by hand because returning true stops Glide from
                        // doing it; success is reported only after the view holds the image.
                        imageView.setImageDrawable(resource);
                        if (callBack != null) callBack.loadSuccess();
                        return true;
                    }
                })
                .transforms(new BlurTransformation(imageView.getContext(), 10, 1))
                .into(imageView);
    }


    /**
     * 加载首页banner中圆角背景
     *
     * @param context
     * @param imgUrl
     * @param imageView
     */
    public static void loadBannerRoundBackground(Context context, String imgUrl, final ImageView imageView) {
        // Example: an ACCESS_URL image gets '|imageView2/1/w/660/h/220' appended, a 3:1 banner
        // size.
        final int widthSize = 660;
        final int heightSize = 220;
        if (StringUtil.isEmpty(imgUrl)) return;
        StringBuffer buffer = new StringBuffer(imgUrl);
        if (imgUrl.contains(ACCESS_URL)) {
            if (!imgUrl.contains("?")) buffer.append(PIC_PROCESSING);
            buffer.append("|imageView2/1/w/").append(widthSize).append("/h/").append(heightSize);
        }

        // The placeholder is default_cover; no error drawable is set, unlike in
        // loadSmallRoundBackground.
        GlideApp.with(context.getApplicationContext()).load(buffer.toString())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(),
                        new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size)))
                .placeholder(R.drawable.default_cover)
                .into(imageView);
    }

    /**
     * 加载首页小房间背景图
     *
     * @param context
     * @param roomBg
     * @param iv_bg
     */
    public static void loadSmallRoundBackground(Context context, String roomBg, ImageView iv_bg) {
        // Square 220-pixel suffix, for example 'a.jpg?imageslim|imageView2/1/w/220/h/220' for an
        // ACCESS_URL image without a query.
        final int size = 220;
        if (StringUtil.isEmpty(roomBg)) return;

        StringBuilder stringBuilder = new StringBuilder(roomBg);
        if (roomBg.contains(ACCESS_URL)) {
            if (!roomBg.contains("?")) stringBuilder.append(PIC_PROCESSING);
            stringBuilder.append("|imageView2/1/w/").append(size).append("/h/").append(size);
        }

        // Uses the same rounded-corner radius resource as the banner and blurred cover helpers,
        // with default_cover shown while loading and on failure.
        GlideApp.with(context.getApplicationContext())
                .load(stringBuilder.toString())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new CenterCrop(),
                        new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size)))
                .placeholder(R.drawable.default_cover)
                .error(R.drawable.default_cover)
                .into(iv_bg);
    }

    /**
     * 加载本地文件图片(可以指定占位图)
     *
     * @param context
     * @param uri
     * @param imageView
     */
    public static void loadImage(Context context, File uri, ImageView imageView, int resId) {
        // Local file overload with a placeholder but no error drawable.
        GlideApp.with(context.getApplicationContext())
                .load(uri)
                .dontAnimate()
                .placeholder(resId)
                .into(imageView);
    }

    /**
     * 加载圆角图片
     *
     * @param context            上下文
     * @param imgUrl             图片地址
     * @param imageView          ImageView控件
     * @param defaultDrawableRes 默认图
     * @param roundPixels        圆角半径
     */
    public static void loadRectImage(Context context, Uri imgUrl, ImageView imageView, int defaultDrawableRes, int roundPixels) {
        // Uri variant of loadRectImage, with the same center crop, rounded corners and default
        // drawable handling as the String and resource overloads.
        GlideApp.with(context.getApplicationContext()).load(imgUrl)
                .dontAnimate()
                .placeholder(defaultDrawableRes)
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(roundPixels)))
                .error(defaultDrawableRes)
                .into(imageView);
    }
}
