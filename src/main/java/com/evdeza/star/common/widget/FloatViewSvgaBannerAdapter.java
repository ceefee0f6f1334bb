package com.evdeza.star.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.SvgaUtils;
import com.evladex.star.R;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Room banner: one page per URL. URLs ending in ".svga" play as SVGA animations, anything else
 * loads as an image. width is in dp; -1 keeps the item layout's own size.
 */
public class FloatViewSvgaBannerAdapter extends StaticPagerAdapter {

    private final Context mContext;
    private final List<String> mBannerList = new ArrayList<>();
    private final LayoutInflater mInflater;
    private final int bannerWidth;

    public FloatViewSvgaBannerAdapter(Context context, List<String> listBanner, int width) {
        mContext = context;
        bannerWidth = width > 0 ? DensityUtils.dp2px(width) : FloatViewBannerAdapter.NO_CALCULATION_SIZE;
        if (listBanner != null) {
            mBannerList.addAll(listBanner);
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        String url = mBannerList.get(position);
        FrameLayout bannerView = (FrameLayout) mInflater.inflate(R.layout.layout_float_banner_item, parent, false);
        ImageView imageView = bannerView.findViewById(R.id.img_banner);
        SVGAImageView svgaView = bannerView.findViewById(R.id.svga_banner);
        boolean isSvga = url != null && url.toLowerCase().endsWith(".svga");
        View shown = isSvga ? svgaView : imageView;
        if (bannerWidth > 0) {
            ViewGroup.LayoutParams layoutParams = shown.getLayoutParams();
            layoutParams.width = bannerWidth;
            layoutParams.height = bannerWidth;
            shown.setLayoutParams(layoutParams);
        }
        if (isSvga) {
            imageView.setVisibility(View.GONE);
            svgaView.setVisibility(View.VISIBLE);
            SvgaUtils.play(svgaView, url);
        } else {
            ImageLoadUtils.loadImage(mContext, url, imageView, R.drawable.default_cover);
        }
        return bannerView;
    }
}
