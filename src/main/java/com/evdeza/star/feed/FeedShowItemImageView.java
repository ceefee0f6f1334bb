/*
 * Custom RelativeLayout that pages through a post's images in a RollPagerView. Every constructor
 * ends in initViews, which inflates the layout, adds FeedPageChangeListener and installs an
 * ImageAdapter over this view's own imagePaths list. setImages refills that list in place and
 * notifies the adapter, so the adapter and the view always read the same list object.
 * getSelectPosition exposes selectPosition to callers.
 */
package com.evdeza.star.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class FeedShowItemImageView extends RelativeLayout {
    public RollPagerView rollPagerView;
    FeedIndicatorView indicatorView;

    private ImageAdapter imageAdapter;
    /**
     * Shared with the adapter. Replace its contents, never the list itself, or the pager stops
     * seeing updates.
     */
    private List<String> imagePaths = new ArrayList<>();
    //图片数量
    private int imageCount = 0;
    int selectPosition = 0;
    boolean showIndicator = false;


    public FeedShowItemImageView(Context context) {
        this(context, null);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public FeedShowItemImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedShowItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_feed_show_item_image, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rollPagerView = findViewById(R.id.roll_view_room);
        rollPagerView.setHintView(null);
        rollPagerView.getViewPager().addOnPageChangeListener(new FeedPageChangeListener(this));
        // Keeping 9 pages alive on each side of the current one means a post with up to nine
        // images keeps every page after its first bind.
        rollPagerView.getViewPager().setOffscreenPageLimit(9);
        imageAdapter = new ImageAdapter(context, imagePaths);
        rollPagerView.setAdapter(imageAdapter);
        rollPagerView.setAnimationDurtion(500);
    }

    public void setImages(List<String> images, boolean showIndicator, FeedIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        this.imageCount = images.size();
        this.showIndicator = showIndicator;
        // An empty images list leaves the pager with zero pages.
        imagePaths.clear();
        imagePaths.addAll(images);
        imageAdapter.notifyDataSetChanged();
    }


    public class ImageAdapter extends StaticPagerAdapter {
        /**
         * The constructor replaces this initial empty list with the caller's list, which is the
         * outer view's imagePaths.
         */
        private List<String> imagePaths = new ArrayList<>();
        private Context context;

        public ImageAdapter(Context context, List<String> imagePaths) {
            this.context = context;
            this.imagePaths = imagePaths;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public View getView(ViewGroup container, int viewType) {
            return LayoutInflater.from(context).inflate(R.layout.item_feed_show_image, container, false);
        }

        @Override
        public void onBind(View view, int position) {
            super.onBind(view, position);
            ImageView imageView = view.findViewById(R.id.iv_select_img);
            // FIT_CENTER shows the whole image inside the page without cropping.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = imagePaths.get(position);
            // feed_default_cover is given to the loader as the fallback drawable for this path.
            ImageLoadUtils.loadImage(context, path, imageView, R.drawable.feed_default_cover);
        }
    }
}
