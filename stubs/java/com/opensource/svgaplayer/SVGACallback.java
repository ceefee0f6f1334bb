// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served): what SVGAImageView reports while it
// plays. onPause has an empty default, so listeners that only care about the end need not write it.
package com.opensource.svgaplayer;

public interface SVGACallback {

    default void onPause() {
    }

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
