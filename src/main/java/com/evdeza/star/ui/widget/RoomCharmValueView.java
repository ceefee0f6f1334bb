/*
 * Wraps an inflated layout that holds a charm-value text and a grade icon. Setters change the
 * text, load the icon by URL and toggle visibility. All three constructors funnel into the last
 * one, which sets match-parent width and wrap-content height before inflating.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.utils.image.ImageLoader;
import com.evladex.star.R;

/**
 * 房间内魅力值 View
 */
public class RoomCharmValueView extends FrameLayout {
    private TextView mTvCharmValue;//魅力值
    private ImageView mIvGrade;//等级
    private LinearLayout mLlCharmValue;//item 魅力值

    public RoomCharmValueView(Context context) {
        this(context,null);
    }

    public RoomCharmValueView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoomCharmValueView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before inflation. A parent that adds this view with explicit layout params replaces
        // these.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(context);
        initData();
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly under this
        // FrameLayout, so lookups on the returned root find them.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_room_charm_value_view,this);
        mTvCharmValue = (TextView) view.findViewById(R.id.tv_charm_value);
        mIvGrade = (ImageView) view.findViewById(R.id.iv_grade);
        mLlCharmValue = (LinearLayout)view.findViewById(R.id.ll_charm_value);
    }

    private void initData() {

    }

    public void setCharmValue(String charmValueStr){
        // Each setter checks its view for null first. If the layout lacks an id, the call does
        // nothing instead of throwing.
        if (mTvCharmValue != null){
            mTvCharmValue.setText(charmValueStr);
        }
    }

    public void setCharmValueGone(){
        if (mLlCharmValue != null){
            // GONE hides the charm-value container and frees its space. setCharmValueVisible
            // brings it back.
            mLlCharmValue.setVisibility(GONE);
        }
    }

    public void setCharmValueVisible(){
        if (mLlCharmValue != null){
            mLlCharmValue.setVisibility(VISIBLE);
        }
    }

    public void setGradeIcon(String url){
        if (mIvGrade != null){
            // Loads by URL through ImageLoader. It does not change the icon's visibility, so a
            // hidden icon stays hidden until setGradeIconVisible.
            ImageLoader.loadImage(url,mIvGrade);
        }
    }

    public void setGradeIconInvisible(){
        if (mIvGrade != null){
            // INVISIBLE keeps the icon's space in the layout, unlike the GONE used for the
            // charm-value container.
            mIvGrade.setVisibility(INVISIBLE);
        }
    }

    public void setGradeIconVisible(){
        if (mIvGrade != null){
            mIvGrade.setVisibility(VISIBLE);
        }
    }


}
