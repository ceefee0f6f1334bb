/*
 * Keeps parsed SVGA entities in two url-keyed maps, primary and secondary, plus one shared
 * SVGAParser, behind a process-wide singleton. Each load method checks its own map and either
 * hands a hit to the adapter's onComplete or reports a miss through noCacheSvga, which leaves the
 * download to the adapter. The put methods fill the maps.
 */
package com.evdeza.views.svga;

import com.evdeza.star.utils.ActivityStack;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.orhanobut.logger.Logger;

import java.util.WeakHashMap;

/**
 * svga缓存
 */
public class SvgaCache {
    private static SvgaCache instance = null;

    /**
     * 主要缓存
     */
    private WeakHashMap<String, SVGAVideoEntity> primaryCache = new WeakHashMap(5);
    private WeakHashMap<String, SVGAVideoEntity> secondaryCache = new WeakHashMap(9);
    private SVGAParser svgaParser;

    private SvgaCache() {

    }

    public static SvgaCache getInstance() {
        if (instance == null) {
            synchronized (SvgaCache.class) {
                if (instance == null) {
                    instance = new SvgaCache();
                }
            }
        }
        return instance;
    }

    /**
     * 主要缓存中获取svga
     *
     * @param url
     * @return
     */
    private SVGAVideoEntity getFromPrimary(String url) {
        return primaryCache.get(url);
    }

    /**
     * 保存到次要缓存中
     *
     * @param url
     * @param item
     */
    public void putToSecondary(String url, SVGAVideoEntity item) {
        secondaryCache.put(url, item);
    }

    public void loadFromSecondary(String url, SvgaCallbackAdapter adapter) {
        SVGAVideoEntity secondarySvga = getFromSecondary(url);
        if (secondarySvga != null) {
            // The callback runs synchronously on the caller's thread, before loadFromSecondary
            // returns.
            adapter.onComplete(secondarySvga);
        } else {
            adapter.noCacheSvga(url);
        }
    }

    public SVGAParser getParser() {
        // Created on first use with the context from ActivityStack, then reused for every decode.
        if (svgaParser == null) {
            svgaParser = new SVGAParser(ActivityStack.getContext());
        }
        return svgaParser;
    }

    /**
     * 保存到主要缓存中
     *
     * @param url
     * @param item
     */
    public void putToPrimary(String url, SVGAVideoEntity item) {
        primaryCache.put(url, item);
    }

    public SVGAVideoEntity getFromSecondary(String url) {
        return secondaryCache.get(url);
    }

    public void loadFromPrimary(String url, SvgaCallbackAdapter adapter) {
        SVGAVideoEntity primarySvga = getFromPrimary(url);
        if (primarySvga != null) {
            Logger.e("card svga used cache");
            adapter.onComplete(primarySvga);
        } else {
            adapter.noCacheSvga(url);
        }
    }
}
