/*
 * A tab label drawn as a TextView whose look follows its selection. init reads icon ids, colours
 * and text from the MainTab XML attributes, shows the text in white and starts the tab unselected.
 * select() switches bold text, fades between full and 30% opacity, and adds or removes a bar
 * indicator under the text. Each setIcon overload replaces all four compound drawables, so an icon
 * and the indicator never show at the same time.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evladex.star.R;

/**
 * 主页TAB
 */

public class MainTab extends AppCompatTextView {

    private int mTabIcon;

    private int mTabIconSelect;
    private String mTabText;
    private Context mContext;
    private String mTabIconUrl;

    private String mTabIconSelectUrl;

    private int mTabTextColor;

    private int mTabTextSelectColor;

    /**
     * Fallback for both text colour attributes when the XML leaves them out.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#333333");

    public MainTab(Context context) {
        this(context, null);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainTab);
        // Icon ids fall back to the home icons when the attribute is absent. All values are copied
        // into fields before recycle() hands the TypedArray back.
        mTabIcon = a.getResourceId(R.styleable.MainTab_tab_icon, R.mipmap.ic_main_tab_home);
        mTabIconSelect = a.getResourceId(R.styleable.MainTab_tab_select_icon, R.mipmap.ic_main_tab_home_pressed);
        mTabTextColor = a.getColor(R.styleable.MainTab_tab_text_color, DEFAULT_COLOR);
        mTabTextSelectColor = a.getColor(R.styleable.MainTab_tab_text_color_selected, DEFAULT_COLOR);
        mTabText = a.getString(R.styleable.MainTab_tab_text);
        a.recycle();
        setText(mTabText);
        setTextColor(Color.WHITE);
        select(false);
    }

    public void select(boolean selected) {
        setIcon(selected);
        TextPaint paint = getPaint();
        paint.setFakeBoldText(selected);
        // The alpha animates over 200 ms, and each new fade starts from the current opacity, so
        // rapid toggling does not jump.
        if (selected) {
            animate().alpha(1f).setDuration(200).start();
        } else {
            animate().alpha(0.3f).setDuration(200).start();
        }
    }


    public void setIcon(int resource) {
        Drawable drawable = ContextCompat.getDrawable(mContext, resource);
        // setCompoundDrawables draws nothing without bounds, so the bounds are set first from the
        // drawable's own size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
        setCompoundDrawables(null, drawable, null, null);
    }

    public void setIcon(boolean selected) {
        if (selected) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.shape_main_tab_indicator);
            // The indicator is 33 by 4 dp and sits under the text. Deselecting clears all four
            // drawables.
            drawable.setBounds(0, 0, ScreenUtil.dip2px(33), ScreenUtil.dip2px(4));
            setCompoundDrawables(null, null, null, drawable);
        } else {
            setCompoundDrawables(null, null, null, null);
        }
    }


    public void setIcon(String resource) {
        // A null or empty URL is ignored and the current drawables stay.
        if (TextUtils.isEmpty(resource)) {
            return;
        }
        // Glide loads the image asynchronously. When it arrives, it becomes the top drawable with
        // its own size as bounds.
        Glide.with(mContext)
                .asDrawable()
                .load(resource)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getIntrinsicHeight());
                        setCompoundDrawables(null, resource, null, null);
                    }
                });
    }

    public void setTabIcon(String icon) {
        mTabIconUrl = icon;
    }

    public void setTabSelectIcon(String iconSelect) {
        mTabIconSelectUrl = iconSelect;
    }


    public void setTabTextColor(int tabTextColor) {
        mTabTextColor = tabTextColor;
    }

    public void setTabTextSelectColor(int tabTextSelectColor) {
        mTabTextSelectColor = tabTextSelectColor;
    }
}
