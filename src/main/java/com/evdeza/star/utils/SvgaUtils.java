/*
 * Loads SVGA animations into an SVGAImageView. decode chooses URL or asset parsing. start wraps
 * the parsed item in an SVGADrawable, with a dynamic entity when one is given to swap image
 * layers. When play is true, start also sets the loop count and callback and starts the animation.
 * The public methods fix those arguments: the play methods pass loops 0 unless given a count, and
 * loadAsset and loadUrl set the drawable without starting. Parse errors are ignored and leave the
 * view as it was.
 */
package com.evdeza.star.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * SVGA 加载与播放。source 含 "://" 时按网络地址加载，否则按 assets 文件名加载。
 */
public class SvgaUtils {

    private static void decode(SVGAImageView view, String source, SVGAParser.ParseCompletion completion) {
        // A null view or empty source does nothing, and no completion callback fires.
        if (view == null || TextUtils.isEmpty(source)) {
            return;
        }
        // A new parser is built for each call, from the view's context.
        SVGAParser parser = new SVGAParser(view.getContext());
        if (source.contains("://")) {
            try {
                parser.decodeFromURL(new URL(source), completion);
            } catch (MalformedURLException e) {
                // A malformed URL goes to the same empty onError as a parse failure.
                completion.onError();
            }
        } else {
            parser.decodeFromAssets(source, completion);
        }
    }

    private static void start(SVGAImageView view, String source, int loops, SVGACallback callback, SVGADynamicEntity dynamicEntity, boolean play) {
        decode(view, source, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = dynamicEntity == null ? new SVGADrawable(videoItem) : new SVGADrawable(videoItem, dynamicEntity);
                view.setImageDrawable(drawable);
                // The loop count and callback are applied only when playing.
                if (play) {
                    view.setLoops(loops);
                    // A null callback leaves any callback set earlier on the view in place.
                    if (callback != null) {
                        view.setCallback(callback);
                    }
                    view.startAnimation();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 加载并循环播放
     */
    public static void play(SVGAImageView view, String source) {
        start(view, source, 0, null, null, true);
    }

    public static void playAsset(SVGAImageView view, String assetName) {
        // Same as play. A name containing "://" still loads from the network.
        play(view, assetName);
    }

    public static void playAsset(SVGAImageView view, String assetName, int loops, SVGACallback callback) {
        start(view, assetName, loops, callback, null, true);
    }

    public static void playSvga(SVGAImageView view, String source) {
        play(view, source);
    }

    /**
     * 种豆子开奖动画：播放下发的 svgaUrl
     */
    public static void playSvga(SVGAImageView view, com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean.SvgaInfo svgaInfo) {
        if (svgaInfo != null) {
            // A null svgaInfo is skipped. An empty svgaUrl is stopped inside decode.
            play(view, svgaInfo.svgaUrl);
        }
    }

    public static void playSvga(SVGAImageView view, String source, int loops, SVGACallback callback) {
        start(view, source, loops, callback, null, true);
    }

    /**
     * 只加载第一帧，不播放
     */
    public static void loadAsset(SVGAImageView view, String assetName) {
        start(view, assetName, 0, null, null, false);
    }

    public static void loadUrl(SVGAImageView view, String url) {
        // Goes through the same "://" check as loadAsset, so both methods accept either kind of
        // source.
        start(view, url, 0, null, null, false);
    }

    /**
     * 用网络图片替换动画中 key 对应的图层后播放
     */
    public static void playWithImage(SVGAImageView view, String source, String key, String imageUrl) {
        SVGADynamicEntity entity = new SVGADynamicEntity();
        // With an empty imageUrl the entity has no images, so the animation plays unchanged.
        if (!TextUtils.isEmpty(imageUrl)) {
            entity.setDynamicImage(imageUrl, key);
        }
        start(view, source, 0, null, entity, true);
    }

    public static void loadSvga(SVGAImageView view, String source, String key, String imageUrl) {
        // Despite its name, this plays the animation.
        playWithImage(view, source, key, imageUrl);
    }

    public static void loadSvga(SVGAImageView view, String source, String key, Bitmap bitmap) {
        SVGADynamicEntity entity = new SVGADynamicEntity();
        if (bitmap != null) {
            // A null bitmap leaves the layer unchanged, and playback still starts.
            entity.setDynamicImage(bitmap, key);
        }
        start(view, source, 0, null, entity, true);
    }
}
