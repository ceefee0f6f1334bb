// Stand-in for the resource class of BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served). A library's R
// carries the app's values in a real build; here it points at the app's own R entries of the same names.
package com.chad.library;

public final class R {
    public static final class id {
        public static final int BaseQuickAdapter_databinding_support = com.evladex.star.R.id.BaseQuickAdapter_databinding_support;
    }

    public static final class string {
        public static final int app_name = com.evladex.star.R.string.app_name;
    }
}
