/*
 * Re-runs measure and layout on a ReactNativeFragmentLayout at its current bounds, packaged as a
 * Runnable to be run later.
 */
package com.evdeza.star.reactnative.widget;

import android.view.View;

class FragmentLayoutRelayout implements Runnable {
    final ReactNativeFragmentLayout layout;

    FragmentLayoutRelayout(ReactNativeFragmentLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // EXACTLY specs hold the view to its present size, so only its children re-measure.
        layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.EXACTLY));

        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
    }
}
