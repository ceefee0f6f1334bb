/*
 * Supplies the pages of a rolling pager, one per string in the list. Each page is an inflated item
 * layout whose image is loaded from that string, with a default cover drawable passed to the
 * loader. The image is sized to a square of the configured width when that width is positive.
 */
package com.evdeza.star.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class FloatViewBannerAdapter extends StaticPagerAdapter {

    private Context mContext;

    /**
     * Marker width meaning no fixed image size.
     */
    public static final int NO_CALCULATION_SIZE = -1;

    private List<String> mBannerList = new ArrayList<>();
    private LayoutInflater mInflater;
    private int bannerWidth = NO_CALCULATION_SIZE;

    public FloatViewBannerAdapter(Context context, List<String> listBanner){
        // Defaults the image side to 80 dp.
        this(context, listBanner, 80);
    }

    public FloatViewBannerAdapter(Context context, List<String> listBanner, int width){
        mContext = context;
        // Width converted from dp to pixels; getView resizes the image only when this result is
        // positive.
        bannerWidth = DensityUtils.dp2px(width);
        // The list is copied, so later changes to the caller's list do not change the page count;
        // a null or empty list gives zero pages.
        this.mBannerList.clear();
        if (listBanner != null && listBanner.size() > 0) {
            this.mBannerList.addAll(listBanner);
        }
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        String bannerImage = mBannerList.get(position);
        FrameLayout bannerView = (FrameLayout) mInflater.inflate(R.layout.layout_float_banner_item, parent, false);
        ImageView imageView = bannerView.findViewById(R.id.img_banner);
        // Uses the same pixel value for width and height; otherwise the item layout's own size is
        // kept.
        if (bannerWidth > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = bannerWidth;
            layoutParams.height = bannerWidth;
            imageView.setLayoutParams(layoutParams);
        }
        ImageLoadUtils.loadImage(mContext, bannerImage, imageView, R.drawable.default_cover);
        return bannerView;
    }
}
