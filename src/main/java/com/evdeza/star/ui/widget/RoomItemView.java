/*
 * Binds one HomeRoom into an inflated list item, showing its online count, title, lock icon,
 * category tag, badge, recommend icon and cover image, and opens the room on tap. bindData stores
 * the room that onClick later reads, so a tap before any bind, or after binding null, does
 * nothing. The title width is capped only after layout, through a one-shot global layout listener.
 * The tag and badge images are sized from their own aspect ratio once Glide delivers them.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evladex.star.R;

public class RoomItemView extends LinearLayout implements View.OnClickListener {

    public static final String TAG = "RoomItemView";

    private CircleImageView mIvCover;
    private TextView mTvOnlineNumber;
    private ImageView mIvTabCategory;
    private ImageView mIvLockBg;
    private TextView mTvTitle;
    private ImageView mIvTabLabel;
    private ImageView mIvEmperorRecommend;
    private LivingIconView livingIconView;
    private Context mContext;
    private HomeRoom mHomeRoom;
    private int            mRound;
    /**
     * Fixed pixel height that the tag image is scaled to; its width follows the image's aspect
     * ratio.
     */
    private int            mTagHeight;
    private int            mBadgeHeight;
    private LinearLayout llNameContainer;

    public RoomItemView(Context context) {
        this(context, null);
    }

    public RoomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflates the item layout into this LinearLayout itself, so the findViewById calls below
        // must come after it.
        inflate(context, R.layout.list_room_item_view, this);
        livingIconView    = (LivingIconView) findViewById(R.id.liv_living_icon);
        mIvCover          = (CircleImageView) findViewById(R.id.iv_cover);
        mIvTabCategory    = (ImageView) findViewById(R.id.iv_tab_category);
        mIvLockBg         = (ImageView) findViewById(R.id.lock_bg);
        mTvTitle          = (TextView) findViewById(R.id.title);
        mIvTabLabel       = (ImageView) findViewById(R.id.iv_tab_label);
        mIvEmperorRecommend = (ImageView) findViewById(R.id.iv_emperor_recommend);
        mTvOnlineNumber = (TextView) findViewById(R.id.tv_online_number);
        llNameContainer = (LinearLayout) findViewById(R.id.ll_name_container);

        mRound = context.getResources().getDimensionPixelOffset(R.dimen.common_cover_round_size);
        // getDimension gives a float pixel size and the cast drops the fraction, e.g. 22.5 becomes
        // 22.
        mTagHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
        mBadgeHeight = (int) context.getResources().getDimension(R.dimen.tag_height);
        // The whole item listens to its own clicks, so any tap on it goes to onClick.
        setOnClickListener(this);
    }

    /**
     * Null hides the item with INVISIBLE, which keeps its space in the parent, and leaves
     * mHomeRoom null so taps are ignored; otherwise every child is refreshed from the room.
     */
    public void bindData(HomeRoom homeRoom) {
        mHomeRoom = homeRoom;
        if (homeRoom == null) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);

        livingIconView.setColor(Color.WHITE);
        livingIconView.start();

        // Concatenating with an empty string turns the count into text, e.g. 1200 shows as "1200";
        // passing the int to setText directly would be read as a string resource id.
        mTvOnlineNumber.setText("" + homeRoom.getOnlineNum());

        //显示title
        mTvTitle.setText(homeRoom.getTitle());
        // Widths are known only after layout, so the title check waits for the next global layout
        // pass of the name container.
        llNameContainer.getViewTreeObserver().addOnGlobalLayoutListener(new MyOnGlobalLayoutListener(mTvTitle) {

            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the check run once per bind instead of on
                // every later layout pass.
                llNameContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int containerW = llNameContainer.getWidth();
                String text = ((TextView) markView).getText().toString();
                // Measures the full single-line width of the title with the TextView's own paint,
                // independent of how the view is currently sized.
                int titleW = (int) StaticLayout.getDesiredWidth(text, ((TextView) markView).getPaint());
                // When the title is wider than the container minus the Utils.dip2px(mContext,
                // 30.0F) margin, its width is capped to that space; e.g. container 300 px, margin
                // 60 px, title 280 px gives a title width of 240 px. Narrower titles keep their
                // layout params.
                if (titleW > containerW - Utils.dip2px(mContext, 30.0F)) {
                    // The cast holds only while the title sits directly inside a LinearLayout.
                    LinearLayout.LayoutParams linearParams = (LayoutParams) markView.getLayoutParams(); //取控件textView当前的布局参数
                    linearParams.width = containerW - Utils.dip2px(mContext, 30.0F);
                    markView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件textView
                }
            }
        });

        //显示密码
        boolean showLock = !TextUtils.isEmpty(homeRoom.getRoomPwd());
        // Any non-empty room password shows the lock overlay; a null or empty one hides it.
        mIvLockBg.setVisibility(showLock ? VISIBLE : GONE);
        //房间标签 适配宽高

        GlideApp.with(mContext).load(TextUtils.isEmpty(homeRoom.tagPict)?R.mipmap.chatting_room:homeRoom.tagPict)
                .placeholder(R.mipmap.ic_tag_default)
                .error(R.mipmap.ic_tag_default)
                .listener(new RequestListener<Drawable>() {
                    // The request loads tagPict, or the local chatting_room image when tagPict is
                    // empty; returning false here lets Glide fall back to the ic_tag_default error
                    // image.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning true tells Glide the resource is handled, so the drawable is
                        // set by hand after resizing the view. The width keeps the image's
                        // proportions at mTagHeight: intrinsic 60x20 gives ratio 0.333, and with
                        // mTagHeight 30 the width is round(30 / 0.333) = 90.
                        float ratio       = (resource.getIntrinsicHeight() + 0.0f) / resource.getIntrinsicWidth();
                        int   w           = Math.round(mTagHeight / ratio);
                        int   h           = mTagHeight;
                        ViewGroup.LayoutParams layoutParams = mIvTabCategory.getLayoutParams();
                        layoutParams.width = w;
                        layoutParams.height = h;
                        mIvTabCategory.setLayoutParams(layoutParams);
                        mIvTabCategory.setImageDrawable(resource);
                        return true;
                    }
                }).into(mIvTabCategory);

        // The badge view is hidden when badge is empty; otherwise the listener below resizes it
        // the same way as the tag.
        mIvTabLabel.setVisibility(TextUtils.isEmpty(homeRoom.badge) ? GONE : VISIBLE);
        GlideApp.with(mContext).load(homeRoom.badge)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Same aspect-ratio sizing as the tag, using mBadgeHeight: intrinsic 40x20
                        // gives ratio 0.5, and with a height of 30 the width is 60.
                        float  ratio      = (resource.getIntrinsicHeight() + 0.0f) / resource.getIntrinsicWidth();
                        int    w          = Math.round(mBadgeHeight / ratio);
                        int    h          = mBadgeHeight;
                        ViewGroup.LayoutParams layoutParams = mIvTabLabel.getLayoutParams();
                        layoutParams.width = w;
                        layoutParams.height = h;
                        mIvTabLabel.setLayoutParams(layoutParams);
                        mIvTabLabel.setImageDrawable(resource);
                        return true;
                    }
                }).into(mIvTabLabel);

        // Only a positive isRecom shows the recommend icon; the icon is loaded whatever the
        // visibility.
        mIvEmperorRecommend.setVisibility(homeRoom.getIsRecom() > 0 ? VISIBLE : GONE);
        GlideApp.with(mContext).load(mContext.getResources().getDrawable(R.drawable.ic_king_recommend)).fitCenter().into(mIvEmperorRecommend);


        // With no avatar the cover is reset to the default image, so a reused view does not keep
        // the previous room's image.
        if(!TextUtils.isEmpty(homeRoom.getAvatar())){
            GlideApp.with(mContext).load(homeRoom.getAvatar()).placeholder(R.drawable.default_cover).into(mIvCover);
        } else {
            // clear cancels any pending load into the cover before the default is set, so a late
            // avatar request cannot overwrite it.
            GlideApp.with(mContext).clear(mIvCover);
            mIvCover.setImageResource(R.drawable.default_cover);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the room bound last, which is null before any bind or after a null bind, so the
        // tap is then ignored.
        if (mHomeRoom != null) {
            AVRoomActivity.start(mContext, mHomeRoom.getUid());
        }
    }

    /**
     * Carries the view to measure into the listener as markView, so the anonymous subclass in
     * bindData works on the title passed at creation.
     */
    private abstract static class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        protected View markView;
        public MyOnGlobalLayoutListener(View markView) {
            this.markView = markView;
        }
    }

}
