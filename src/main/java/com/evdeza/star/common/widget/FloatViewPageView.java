/*
 * Floating banner widget that inflates a layout holding a FloatDragLayout around a RollPagerView,
 * styles the page hint as small rounded bars, and forwards page clicks to a
 * FloatItemOnClickListener. setData copies the strings into a shared list and installs a new
 * FloatViewBannerAdapter. With fewer than two items, the hint is removed and autoplay is paused.
 * The image width stored by setRollPagerViewSize is read only when an adapter is built, so it must
 * be set before setData to take effect.
 */
package com.evdeza.star.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.Util;
import com.evdeza.star.utils.DensityUtils;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class FloatViewPageView extends RelativeLayout {
    private FloatDragLayout mLayoutDrag;
    private RollPagerView mRollView;
    private ColorPointHintView mHintView;
    private Context mContext;
    private List<String> mList;
    /**
     * Image width in dp passed to each new adapter; it stays at the no-size marker until
     * setRollPagerViewSize changes it.
     */
    private int bannerIamgeWidth = FloatViewBannerAdapter.NO_CALCULATION_SIZE;

    public FloatViewPageView(Context context) {
        this(context, null);
    }

    public FloatViewPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatViewPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        RelativeLayout.inflate(mContext, R.layout.layout_float_view_page_view, this);
        mLayoutDrag = findViewById(R.id.layout_drag);
        mRollView  = findViewById(R.id.roll_view);
        // The focused bar is white and the others use the color resource. Both are 16 by 4 dp bars
        // with 2 dp corners, so colour alone marks the current page.
        mHintView = new ColorPointHintView(mContext, Color.WHITE, mContext.getResources().getColor(R.color.color_66FFFFFF)) {
            @Override
            public Drawable makeFocusDrawable() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.WHITE);
                drawable.setCornerRadius(Util.dip2px(getContext(), 2));
                drawable.setSize(Util.dip2px(getContext(), 16), Util.dip2px(getContext(), 4));
                return drawable;
            }

            @Override
            public Drawable makeNormalDrawable() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(FloatViewPageView.this.mContext.getResources().getColor(R.color.color_66FFFFFF));
                drawable.setCornerRadius(Util.dip2px(getContext(), 2));
                drawable.setSize(Util.dip2px(getContext(), 16), Util.dip2px(getContext(), 4));
                return drawable;
            }
        };
        mRollView.setHintView(mHintView);
        mList = new ArrayList<>();
        FloatViewBannerAdapter adapter = new FloatViewBannerAdapter(mContext, mList, bannerIamgeWidth);
        // The list is still empty at this point, so the first adapter has no pages, and the hint
        // stays removed with playback paused until setData supplies two or more items.
        if (mList.size() < 2) {
            mRollView.setHintView(null);
            mRollView.pause();
        }
        mRollView.setAdapter(adapter);

        // Pages advance every 3000 ms while playing.
        mRollView.setPlayDelay(3000);
        mRollView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks that arrive before a listener is set are dropped.
                if (mClickListener != null) {
                    mClickListener.floatItemClick(position);
                }
            }
        });
    }

    /**
     * Returns the live list that setData fills, not a copy.
     */
    public List<String> getData() {
        return mList;
    }

    /**
     * The value is converted from dp and applied as the drag layout's top margin. The params are
     * changed in place without setLayoutParams, and addRule adds to any rules already present.
     */
    public void initViewPosition(int leftMargin, int rule) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLayoutDrag.getLayoutParams();
        layoutParams.addRule(rule);
        layoutParams.topMargin =  DensityUtils.dp2px(leftMargin);
    }

    /**
     * Same as the two-argument form, with the rule fixed to aligning to the parent's right edge.
     */
    public void initViewPosition(int leftMargin) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mLayoutDrag.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin =  DensityUtils.dp2px(leftMargin);
    }

    public void setData(List<String> listDatas) {
        // Contents are replaced in place, so holders of the list from getData see the new items.
        mList.clear();
        mList.addAll(listDatas);
        FloatViewBannerAdapter adapter = new FloatViewBannerAdapter(mContext, mList, bannerIamgeWidth);
        // The hint is reattached for two or more items because an earlier call may have removed
        // it.
        if (listDatas.size() < 2) {
            mRollView.setHintView(null);
            mRollView.pause();
        } else {
            mRollView.setHintView(mHintView);
        }
        mRollView.setAdapter(adapter);
    }

    public interface FloatItemOnClickListener {
        void floatItemClick(int position);
    }

    private FloatItemOnClickListener mClickListener;

    public void setItemOnClickListener(FloatItemOnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * 设置RollPagerView大小
     * @param width
     * @param height
     */
    public void setRollPagerViewSize(int width, int height, int borderRadius, int bannerIamgeWidth) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRollView.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(width);
        layoutParams.height = DensityUtils.dp2px(height);
        mRollView.setLayoutParams(layoutParams);
        // borderRadius is used unchanged as the hint's bottom padding, while width and height are
        // converted from dp.
        mRollView.setHintPadding(0, 0, 0, borderRadius);
        // Affects only adapters that setData creates afterwards; the current pages keep their
        // size.
        this.bannerIamgeWidth = bannerIamgeWidth;
    }
}
