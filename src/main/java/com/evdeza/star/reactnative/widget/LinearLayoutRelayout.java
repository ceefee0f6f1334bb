/*
 * Re-runs measure and layout on a ReactNativeLinearLayout at its current bounds, as a Runnable for
 * deferred execution.
 */
package com.evdeza.star.reactnative.widget;

import android.view.View;

class LinearLayoutRelayout implements Runnable {
    final ReactNativeLinearLayout layout;

    LinearLayoutRelayout(ReactNativeLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.EXACTLY));

        // Laying out at the unchanged edges applies the fresh measurement without moving the view.
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
    }
}
