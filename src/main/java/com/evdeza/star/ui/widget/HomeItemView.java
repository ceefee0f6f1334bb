/*
 * Shows one room tile in a home list. bindData fills the title, online count, lock icon, tag
 * label, badge, recommendation mark and cover from a HomeRoom, and a click on the tile opens the
 * room for that same HomeRoom. The constructor inflates the layout and reads three pixel sizes
 * once, and bindData uses them to size the tag and badge images and to round the default cover.
 * The bound room is kept in mHomeRoom, the only state that binding and clicking share, so bindData
 * must run before a click can do anything.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evladex.star.R;

public class HomeItemView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    /**
     * Room last passed to bindData, possibly null; onClick reads it to decide which room to open.
     */
    private HomeRoom mHomeRoom;

    private SquareImageView mIvCover;
    private TextView mTvTitle;
    private ImageView mIvLockBg;
    private ImageView mIvEmperorRecommend;
    private ImageView mIvTabLabel;
    private TextView mTvOnlineNumber;
    private ImageView mIvTabCategory;
    /**
     * Corner radius in pixels for the default cover's RoundedCorners transform.
     */
    private int mRound;
    /**
     * Fixed height in pixels for the tag label; its width is derived from the loaded image's
     * aspect ratio.
     */
    private int mTagHeight;
    /**
     * Fixed height in pixels for the category badge, used the same way as mTagHeight.
     */
    private int mBadgeHeight;

    public HomeItemView(Context context) {
        this(context, null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        RelativeLayout.inflate(context, R.layout.list_item_home_layout, this);
        mIvCover = findViewById(R.id.cover);
        mIvTabCategory = findViewById(R.id.iv_tab_category);
        mIvLockBg = findViewById(R.id.lock_bg);
        mTvTitle = findViewById(R.id.title);
        mIvTabLabel = findViewById(R.id.iv_tab_label);
        mIvEmperorRecommend = findViewById(R.id.iv_emperor_recommend);
        mTvOnlineNumber = findViewById(R.id.tv_online_number);
        mRound = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        mTagHeight=(int) context.getResources().getDimension(R.dimen.tag_height);
        mBadgeHeight=(int) context.getResources().getDimension(R.dimen.badge_tab_category_height);
        // The whole tile is the click target; see onClick.
        setOnClickListener(this);
    }

    public void bindData(HomeRoom info) {
        // Stored before the null check so that a null bind also clears the room onClick would
        // open.
        this.mHomeRoom = info;
        if (mHomeRoom == null) {
            // INVISIBLE rather than GONE keeps the tile's space in the layout.
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        mTvOnlineNumber.setText(getResources().getString(R.string.online_number, mHomeRoom.getOnlineNum()));
        mTvTitle.setText(info.getTitle());
        // The lock image shows only when the room has a non-empty password.
        mIvLockBg.setVisibility(TextUtils.isEmpty(info.getRoomPwd()) ? GONE : VISIBLE);
        // An empty tagPict falls back to the default tag resource, so a label is loaded on every
        // non-null bind.
        GlideApp.with(mContext)
                .load(TextUtils.isEmpty(info.tagPict)?R.mipmap.ic_tag_default:info.tagPict)
                .placeholder(R.mipmap.ic_tag_default)
                .error(R.mipmap.ic_tag_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // 图片宽高比
                        float imgRatio = (0f + resource.getIntrinsicHeight()) / resource.getIntrinsicWidth();
                        // Width keeps the image's proportions at the fixed tag height: an image 40
                        // high and 120 wide gives a ratio of 1/3, so with mTagHeight 30 the width
                        // is round(30 / 0.333) = 90.
                        int width = Math.round(mTagHeight / imgRatio);
                        int height = mTagHeight;
                        LayoutParams layoutParams = (LayoutParams) mIvTabLabel.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        mIvTabLabel.setLayoutParams(layoutParams);
                        mIvTabLabel.setImageDrawable(resource);
                        // Returning true tells Glide the drawable has been handled here, so it
                        // does not set it on the target again after the size change.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable set above.
                        return false;
                    }
                }).into(mIvTabLabel);

        // The badge view is hidden when there is no badge, but the load below still runs with the
        // empty value.
        mIvTabCategory.setVisibility(TextUtils.isEmpty(info.badge) ? View.INVISIBLE : View.VISIBLE);
        GlideApp.with(mContext).load(info.badge).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // 图片宽高比
                float imgRatio = (0f + resource.getIntrinsicHeight()) / resource.getIntrinsicWidth();
                // Same proportional sizing as the tag label, with mBadgeHeight as the fixed
                // height.
                int width = Math.round(mBadgeHeight / imgRatio);
                int height = mBadgeHeight;
                LayoutParams lp = (LayoutParams) mIvTabCategory.getLayoutParams();
                lp.width = width;
                lp.height = height;
                mIvTabCategory.setLayoutParams(lp);
                mIvTabCategory.setImageDrawable(resource);
                return true;
            }
        }).into(mIvTabCategory);
        //皇帝推荐
        GlideApp.with(mContext)
                .load(info.getIsRecom() > 0 ? NobleUtil.getEmperorRecommendTag(7) : 0)//是否是皇帝推荐
                .fitCenter().into(mIvEmperorRecommend);
        // With an avatar, the cover is loaded through the shared rounded-background helper;
        // otherwise the default cover is cropped and rounded with mRound here.
        if (!TextUtils.isEmpty(info.getAvatar())) {
            ImageLoadUtils.loadSmallRoundBackground(mContext,
                    info.getAvatar(), mIvCover);
        } else {
            GlideApp.with(mContext)
                    .load(R.drawable.default_cover)
                    .placeholder(R.drawable.default_cover)
                    .transforms(new CenterCrop(), new RoundedCorners(mRound))
                    .into(mIvCover);
        }
    }

    @Override
    public void onClick(View v) {
        // A tile bound with null has no room, so clicks on it do nothing.
        if (mHomeRoom != null) {
            AVRoomActivity.start(mContext, mHomeRoom.getUid());
        }
    }
}
