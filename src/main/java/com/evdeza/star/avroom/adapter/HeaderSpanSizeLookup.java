/*
 * Makes the first grid position span 4 columns and every other position a single column, so item 0
 * fills a whole row above the items.
 */
package com.evdeza.star.avroom.adapter;

import android.support.v7.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final MicroAdapter owner;

    HeaderSpanSizeLookup(MicroAdapter adapter) {
        owner = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        if (position == 0) {
            return 4;
        } else {
            return 1;
        }
    }
}
