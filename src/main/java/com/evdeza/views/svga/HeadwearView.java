/*
 * Shows a headwear image in one of three ways, chosen once from the load_type attribute when the
 * view is built: an SVGA animation, a Fresco drawee, or a plain ImageView. init inflates the
 * layout, shows only the child for that mode and hides the other two. loadUrl then routes each url
 * to the matching loader. In SVGA mode it records the url in svgaUrl and asks SvgaCache, whose
 * callbacks draw into svgaImage.
 */
package com.evdeza.views.svga;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.star.views.R;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 头饰view
 */
public class HeadwearView extends LinearLayout {
    private Context mContext;
    /**
     * These values match the integers read from the load_type attribute; any value other than 1 or
     * 2 falls back to the plain image mode.
     */
    private final int TYPE_IMAGE = 0;
    private final int TYPE_DRAWEE = 1;
    private final int TYPE_SVGA = 2;
    private int loadType = TYPE_SVGA;
    private ImageView imageView;
    SVGAImageView svgaImage;
    private SimpleDraweeView draweeView;
    /**
     * The url of the newest SVGA load; a parse that finishes after a newer load is not shown.
     */
    String svgaUrl;


    public HeadwearView(Context context) {
        this(context, null);
    }

    @Override
    public void clearAnimation() {
        if (svgaImage != null) svgaImage.stopAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public HeadwearView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(
                attrs,
                R.styleable.HeadwearViewStyle,
                defStyleAttr, 0);
        // The field's current value is passed as the fallback, so a missing attribute keeps
        // TYPE_SVGA.
        loadType = a.getInteger(R.styleable.HeadwearViewStyle_load_type, loadType);
        inflate(context, R.layout.layout_head_wear, this);
        setOrientation(VERTICAL);
        imageView = (ImageView) findViewById(R.id.iv_view);
        svgaImage = (SVGAImageView) findViewById(R.id.svga_image);
        draweeView = (SimpleDraweeView) findViewById(R.id.simple_drawee_view);
        // Crop scaling is set on the SVGA child in every mode, even when it stays hidden.
        svgaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (loadType == TYPE_SVGA) {
            draweeView.setVisibility(GONE);
            imageView.setVisibility(GONE);
            svgaImage.setVisibility(VISIBLE);
        } else if (loadType == TYPE_DRAWEE) {
            draweeView.setVisibility(VISIBLE);
            imageView.setVisibility(GONE);
            svgaImage.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            draweeView.setVisibility(GONE);
            svgaImage.setVisibility(GONE);
        }
    }

    public HeadwearView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HeadwearView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public void loadUrl(@Nullable String url) {
        // Null or empty urls are ignored, leaving whatever is already shown in place.
        if (TextUtils.isEmpty(url)) return;
        if (loadType == TYPE_SVGA) {
            // The running animation is stopped and the url recorded before the lookup starts, so a
            // download that finishes later for an older url sees a mismatch and does not replace
            // this one.
            clearAnimation();
            svgaUrl = url;
            // A fresh callback for each load ties the result to this view.
            HeadwearSvgaCallback callback = new HeadwearSvgaCallback(this);
            SvgaCache.getInstance().loadFromSecondary(url, callback);
        } else if (loadType == TYPE_DRAWEE) {
            ImageLoader.loadFrescoImage(draweeView, url);
        } else {
            ImageLoader.loadImage(url, imageView);
        }
    }
}
