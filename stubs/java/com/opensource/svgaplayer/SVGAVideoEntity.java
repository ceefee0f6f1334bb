// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served): a parsed animation. Only what playing
// needs is kept (canvas size, frame rate, frame count); the sprites and images are not decoded.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final double videoWidth;
    private final double videoHeight;
    private final int fps;
    private final int frames;
    private boolean antiAlias = true;

    public SVGAVideoEntity(double videoWidth, double videoHeight, int fps, int frames) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps;
        this.frames = frames;
    }

    public int getFrames() {
        return frames;
    }

    public double getVideoWidth() {
        return videoWidth;
    }

    public double getVideoHeight() {
        return videoHeight;
    }

    /** Length of one loop in milliseconds. */
    long getDurationMillis() {
        if (fps <= 0 || frames <= 0) {
            return 0;
        }
        return frames * 1000L / fps;
    }

    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }
}
