// Stand-in for RollViewPager (com.jude.rollviewpager, not served): dp to px for the banner's hint drawables.
package com.jude.rollviewpager;

import android.content.Context;

public class Util {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
