/*
 * Shows one entry of the hot recommendation block. setData writes the title, online count and lock
 * state from a HomeRoom and picks one of five background drawables from the entry's position. The
 * room's avatar is loaded twice, as a circular small image and as the rounded large cover, with
 * default drawables when it is empty. Views are looked up once in init, which every constructor
 * calls.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evladex.star.R;

public class HomeRecommendItemView extends RelativeLayout {
    private Context mContext;

    private ImageView mIvCover;
    private View mNormalBg;
    private View mLockBg;
    private ImageView mIvSmallCover;
    private TextView mTvTitle;
    private TextView mTvOnlineNumber;

    public HomeRecommendItemView(Context context) {
        this(context, null);
    }

    public HomeRecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HomeRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout into this view and caches the child views that setData fills.
     */
    private void init(Context context) {
        this.mContext = context;
        RelativeLayout.inflate(context, R.layout.home_hot_recommend_item_layout, this);
        mIvCover = findViewById(R.id.cover);
        mNormalBg = findViewById(R.id.normal_bg);
        mLockBg = findViewById(R.id.lock_bg);
        mIvSmallCover = findViewById(R.id.iv_small_cover);
        mTvTitle = findViewById(R.id.tv_title);
        mTvOnlineNumber = findViewById(R.id.online_number);
    }

    public void setData(HomeRoom homeRoom, int position) {
        // A null room leaves whatever the view showed before unchanged.
        if (homeRoom == null) {
            return;
        }
        mTvOnlineNumber.setText(mContext.getString(R.string.online_number_text,
                homeRoom.getOnlineNum()));
        mTvTitle.setText(homeRoom.getTitle());
        mLockBg.setVisibility(TextUtils.isEmpty(homeRoom.getRoomPwd()) ? GONE : VISIBLE);

        // Backgrounds cycle every five positions: position 7 gives remainder 2 and
        // bg_home_recommend_3. A negative position gives a negative remainder that matches no
        // branch, so the background stays as it was.
        int remainder = position % 5;
        if (remainder == 0) {
            mNormalBg.setBackgroundResource(R.drawable.bg_home_recommend_1);
        } else if (remainder == 1) {
            mNormalBg.setBackgroundResource(R.drawable.bg_home_recommend_2);
        } else if (remainder == 2) {
            mNormalBg.setBackgroundResource(R.drawable.bg_home_recommend_3);
        } else if (remainder == 3) {
            mNormalBg.setBackgroundResource(R.drawable.bg_home_recommend_4);
        } else if (remainder == 4) {
            mNormalBg.setBackgroundResource(R.drawable.bg_home_recommend_5);
        }

        if (!TextUtils.isEmpty(homeRoom.getAvatar())) {
            // Clears any background so only the circular avatar shows once loaded.
            mIvSmallCover.setBackgroundColor(Color.TRANSPARENT);
            GlideApp.with(mContext)
                    .load(homeRoom.getAvatar())
                    .transform(new CircleCrop())
                    .placeholder(R.drawable.default_user_head)
                    .error(R.drawable.default_user_head)
                    .into(mIvSmallCover);
        } else {
            // Without an avatar, the default head is set directly, with no Glide request.
            mIvSmallCover.setImageResource(R.drawable.default_user_head);
        }
        // The same avatar also feeds the large cover through the shared rounded-background helper.
        if (!TextUtils.isEmpty(homeRoom.getAvatar())) {
            ImageLoadUtils.loadSmallRoundBackground(mContext,
                    homeRoom.getAvatar(), mIvCover);
        } else {
            mIvCover.setImageResource(R.drawable.default_cover);
        }
    }
}
