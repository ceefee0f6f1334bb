/*
 * Plays a parsed SVGA animation in the decoration store's car preview, and shows a short
 * network-error toast when parsing fails.
 */
package com.evdeza.star.decoration.view;

import android.view.View;
import android.widget.Toast;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evladex.star.databinding.DecorationStoreBinding;

class DecorationStoreSvgaCallback implements SVGAParser.ParseCompletion {
    final DecorationStoreActivity activity;

    DecorationStoreSvgaCallback(DecorationStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        // A parse can finish after the preview panel is hidden. Returning here keeps the animation
        // from starting in a view that is not shown.
        if (((DecorationStoreBinding)activity.mBinding).layoutCarPreview.getVisibility() == View.GONE) {
            return;
        }
        // A loop count of -1 repeats the animation until it is stopped, and clearsAfterStop
        // empties the view once it stops.
        SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
        ((DecorationStoreBinding)activity.mBinding).svgaCar.setLoops(-1);
        ((DecorationStoreBinding)activity.mBinding).svgaCar.setImageDrawable(svgaDrawable);
        ((DecorationStoreBinding)activity.mBinding).svgaCar.startAnimation();
        ((DecorationStoreBinding)activity.mBinding).svgaCar.setClearsAfterStop(true);
    }

    @Override
    public void onError() {
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
