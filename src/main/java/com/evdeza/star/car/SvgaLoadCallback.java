/*
 * Parse callback that plays a loaded SVGA preview in the car activity's overlay, or shows a
 * network error toast if loading fails.
 */
package com.evdeza.star.car;

import android.view.View;
import android.widget.Toast;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaLoadCallback implements SVGAParser.ParseCallback {

    private final CarActivity activity;

    SvgaLoadCallback(CarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // The user may close the overlay while parsing runs. In that case the result is dropped
        // instead of starting an animation in a hidden view.
        if (activity.carDetailView.getVisibility() == View.GONE) {
            return;
        }
        SVGADrawable drawable = new SVGADrawable(videoItem);
        // -1 makes the preview loop until it is stopped.
        activity.svgaImage.setLoops(-1);
        activity.svgaImage.setImageDrawable(drawable);
        activity.svgaImage.startAnimation();
        activity.svgaImage.setClearsAfterStop(true);
    }

    @Override
    public void onError() {
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
