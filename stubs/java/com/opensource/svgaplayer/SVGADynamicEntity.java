// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served): images that replace named layers of an
// animation (by bitmap, or by URL to be loaded). This stand-in draws no frames, so they are only kept by key.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    private final Map<String, Bitmap> dynamicImage = new HashMap<>();
    private final Map<String, String> dynamicImageUrl = new HashMap<>();

    public void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrl.put(forKey, url);
    }
}
