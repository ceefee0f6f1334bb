/*
 * Feeds a rolling banner carousel: it keeps its own copy of the banner list, builds one inflated
 * page per entry, loads the banner picture into it and wires up a tap that routes by skip type.
 * Type 2 opens a room by numeric id. Types 3 and 4 open the skip URI in one of two web view
 * screens. Any other type does nothing.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.Util;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.utils.UrlParamUtils;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * 滚动轮播图适配器
 *
 */
public class BannerPagerAdapter2 extends StaticPagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Only the constructor fills this list and nothing changes it afterwards, so getCount stays
     * fixed for the adapter's lifetime.
     */
    private List<BannerInfo> banners = new ArrayList<>();

    public BannerPagerAdapter2(List<BannerInfo> data, Context context) {
        this.context = context;
        banners.clear();
        if (data != null && data.size() > 0) {
            // Only the entries are copied into the adapter's own list, so adding to or removing
            // from the caller's list later does not change the pages; null or empty input gives
            // zero pages.
            banners.addAll(data);
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public View getView(ViewGroup container, int position) {
        BannerInfo info = banners.get(position);
        // Read once per page and captured by the click lambda below; an empty URI makes the tap do
        // nothing whatever the skip type.
        String skipUri = info.getSkipUri();
        FrameLayout bannerLayout = (FrameLayout) inflater.inflate(R.layout.banner_page_item, container, false);
        ImageView imgBanner = bannerLayout.findViewById(R.id.img_banner);
        ImageLoadUtils.loadRectImage(context, info.getBannerPic(), imgBanner, R.drawable.monster_default_image, Util.dip2px(context, 12));
        imgBanner.setOnClickListener(v -> {
            if (TextUtils.isEmpty(skipUri)) return;
            switch (info.getSkipType()) {//2：房间，3、4：网页
                case 2:
                    try {
                        // Room skips need a numeric URI: for example "12345" opens room 12345,
                        // while a non-numeric value throws NumberFormatException, which is
                        // printed, and no screen opens.
                        AVRoomActivity.start(context, Long.valueOf(skipUri));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                case 4:
                    if (!TextUtils.isEmpty(skipUri)) {
                        String hiddenUrl = UrlParamUtils.getUrlParam(skipUri, "hiddenNavBar");
                        // Only a hiddenNavBar value of exactly "0" picks WebViewActivity; any
                        // other result of the lookup sends the URI to CommonWebViewActivity.
                        if ("0".equals(hiddenUrl)) {
                            WebViewActivity.start(context, skipUri);
                        } else {
                            CommonWebViewActivity.start(context, skipUri);
                        }
                    }
                    break;
            }
        });
        return bannerLayout;
    }
}
