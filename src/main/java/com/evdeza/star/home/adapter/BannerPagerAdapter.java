/*
 * Supplies the pages of the home banner carousel. Each page inflates a rounded cover image for one
 * BannerInfo and sets a click that navigates according to the banner's skip type. The list is held
 * by reference, and getCount treats a null list as zero pages.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evladex.star.R;

import java.util.List;

public class BannerPagerAdapter extends StaticPagerAdapter {

    private List<BannerInfo> banners;
    private Context context;

    public BannerPagerAdapter(Context context, List<BannerInfo> banners) {
        this.banners = banners;
        this.context = context;
    }

    @Override
    public int getCount() {
        return banners != null ? banners.size() : 0;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.list_item_other_banner_cover, container, false);
        ImageView bannerImage = layout.findViewById(R.id.banner_image);
        // Banner and URL are captured as finals, so the click handler uses the values seen when
        // the page was built.
        final BannerInfo banner = banners.get(position);
        final String url = banner.getSkipUri();
        ImageLoadUtils.loadRectImage(context, banner.getBannerPic(), bannerImage, R.drawable.default_cover, context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size));
        bannerImage.setOnClickListener(v -> {
            // An empty skip URI makes the banner inert for every skip type.
            if (TextUtils.isEmpty(url)) return;
            // Type 3 opens the URI in CommonWebViewActivity under the "url" extra. Type 2 parses
            // it as a long and starts AVRoomActivity with it. Any other type does nothing.
            if (banner.getSkipType() == 3) {
                Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            } else if (banner.getSkipType() == 2) {
                if (TextUtils.isEmpty(url)) return;
                try {
                    long uid = Long.valueOf(url);
                    AVRoomActivity.start(context, uid);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
        return layout;
    }
}
