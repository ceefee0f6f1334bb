/*
 * Shows the top three ranked users' avatars for a feed item and animates gift sends and ranking
 * changes. setRankings keeps the previous and current lists, fills up to three avatars, and
 * bounces the signed-in user's avatar and slides the ones after it when that user enters the list
 * or changes position. On a gift-sent event for the current targetId, a pooled SVGAImageView flies
 * from near the bottom center to the gift box; its end listener returns the view to the pool and
 * starts the box shake. Keyframe arrays and animator fields are shared across calls. Event
 * registration, the detached flag and the pool follow the window attach cycle.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.feed.bean.RankUserInfo;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.magic.ObjectPool;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ScreenUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeedGiftView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView championAvatar;
    private ImageView secondAvatar;
    private ImageView thirdAvatar;
    private SVGAImageView flyingView;
    SVGAImageView giftBoxSvga;
    ImageView giftBoxIcon;
    private TextView emptyView;

    /**
     * Start point of every gift flight: the horizontal screen center, 100dp above the screen
     * bottom, computed once in initViews.
     */
    private int centerX;
    private int targetY;

    /**
     * X positions of the first two avatars, read once in initViews and used as slide targets when
     * lower avatars move up.
     */
    private float championX;
    private float secondX;

    private ObjectAnimator flyAnimator;
    private ObjectAnimator scaleAnimator;
    private ObjectAnimator slideAnimator;
    /**
     * Grow-hold-shrink scale curve, shared by scaleX and scaleY of every flight; xKeyframes and
     * yKeyframes are refilled by each flyGift call.
     */
    private Keyframe[] scaleKeyframes = new Keyframe[4];
    private Keyframe[] xKeyframes = new Keyframe[3];
    private Keyframe[] yKeyframes = new Keyframe[4];
    private Keyframe[] bounceKeyframes = new Keyframe[4];
    private Keyframe[] slideKeyframes = new Keyframe[2];

    GiftImagePool imagePool;
    private int screenWidth;
    private int screenHeight;
    private int avatarWidth;
    private int avatarHeight;
    int targetId;
    private long targetUid;
    /**
     * Set in onDetachedFromWindow; while true, gift events are ignored and the pool does not
     * remove views.
     */
    private boolean detached = false;
    private RelativeLayout avatarLayout;
    /**
     * Holds the list shown before the latest non-empty setRankings call, while currentRanking
     * holds the list shown now.
     */
    private List<RankUserInfo> previousRanking = new ArrayList<>();
    List<RankUserInfo> rankings = new ArrayList<>();
    private List<RankUserInfo> currentRanking = new ArrayList<>();

    public FeedGiftView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.layout_gift_ranking_view, this);

        championAvatar = (ImageView) findViewById(R.id.avatar_champion);
        secondAvatar = (ImageView) findViewById(R.id.avatar_second);
        thirdAvatar = (ImageView) findViewById(R.id.avatar_third);
        giftBoxIcon = (ImageView) findViewById(R.id.iv_gift_box);
        giftBoxSvga = (SVGAImageView) findViewById(R.id.svga_gift_box);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        avatarLayout = (RelativeLayout) findViewById(R.id.layout_avatar);

        findViewById(R.id.layout_rankings).setOnClickListener(this);

        // 150dp square size of every flying gift view, also used to centre it on flight points. At
        // 3x density this is 450px, so a centre x of 540 gives translationX 315.
        avatarWidth = UIUtil.dip2px(context, 150.0);
        avatarHeight = UIUtil.dip2px(context, 150.0);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        centerX = screenWidth / 2;
        targetY = screenHeight - UIUtil.dip2px(context, 100.0);
        championX = championAvatar.getX();
        secondX = secondAvatar.getX();

        imagePool = new GiftImagePool(this);

        // 初始化动画属性
        scaleKeyframes[0] = Keyframe.ofFloat(0f, 0);
        // The gift grows from 0 to full size in the first quarter, stays full until three
        // quarters, then shrinks to 0. Over 2500ms that is 0–625ms, 625–1875ms and 1875–2500ms.
        scaleKeyframes[1] = Keyframe.ofFloat(0.25f, 1f);
        scaleKeyframes[2] = Keyframe.ofFloat(0.75f, 1f);
        scaleKeyframes[3] = Keyframe.ofFloat(1f, 0f);

        // The bounce overshoots to 1.1 halfway, dips to 0.9 at 80% and settles at 1; over 300ms
        // those points fall at 150ms and 240ms.
        bounceKeyframes[0] = Keyframe.ofFloat(0f, 0);
        bounceKeyframes[1] = Keyframe.ofFloat(0.5f, 1.1f);
        bounceKeyframes[2] = Keyframe.ofFloat(0.8f, 0.9f);
        bounceKeyframes[3] = Keyframe.ofFloat(1f, 1f);
    }

    /**
     * Only entries 0 to 2 get avatars; later entries are ignored. Null or empty input shows the
     * empty text and clears currentRanking, so the next non-empty call compares against an empty
     * previous list.
     */
    public void setRankings(List<RankUserInfo> rankings, boolean playAnimation) {
        // All three avatars are cleared and hidden first, so images from a longer earlier list do
        // not remain.
        previousRanking.clear();
        championAvatar.setImageBitmap(null);
        secondAvatar.setImageBitmap(null);
        thirdAvatar.setImageBitmap(null);
        championAvatar.setVisibility(View.GONE);
        secondAvatar.setVisibility(View.GONE);
        thirdAvatar.setVisibility(View.GONE);
        emptyView.setVisibility(rankings != null && rankings.size() > 0 ? View.GONE : View.VISIBLE);
        avatarLayout.setVisibility(rankings != null && rankings.size() > 0 ? View.VISIBLE : View.GONE);
        if (rankings != null && rankings.size() > 0) {
            // The old current list must move into previousRanking before the new one is stored;
            // the position comparison below depends on this order.
            previousRanking.addAll(currentRanking);
            currentRanking.clear();
            currentRanking.addAll(rankings);
            for (int i = 0; i < rankings.size(); i++) {
                RankUserInfo tempInfo = rankings.get(i);
                switch (i) {
                    case 0:
                        championAvatar.setVisibility(View.VISIBLE);
                        ImageLoadUtils.loadImage(getContext(), tempInfo.headUrl, championAvatar);
                        break;
                    case 1:
                        secondAvatar.setVisibility(View.VISIBLE);
                        ImageLoadUtils.loadImage(getContext(), tempInfo.headUrl, secondAvatar);
                        break;
                    case 2:
                        thirdAvatar.setVisibility(View.VISIBLE);
                        ImageLoadUtils.loadImage(getContext(), tempInfo.headUrl, thirdAvatar);
                        break;
                }
            }
            // Finds the signed-in user's position in both lists, with -1 meaning absent.
            if (playAnimation) {
                long myuid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                int previousIndex = -1;
                int currentIndex = -1;
                for (int i = 0; i < previousRanking.size(); i++) {
                    if (myuid == previousRanking.get(i).uid) {
                        previousIndex = i;
                        break;
                    }
                }

                for (int i = 0; i < currentRanking.size(); i++) {
                    if (myuid == currentRanking.get(i).uid) {
                        currentIndex = i;
                        break;
                    }
                }
                // Animates when the user entered the list or moved. Previous [A, me, B] and
                // current [me, A, B] give previousIndex 1 and currentIndex 0: the champion bounces
                // and the second and third avatars slide. An unchanged index, or an index of 3 or
                // more, plays nothing.
                if ((previousIndex == -1 && currentIndex >= 0) || (previousIndex >= 0 && currentIndex >= 0 && previousIndex != currentIndex)) {
                    switch (currentIndex) {
                        case 0:
                            bounceView(championAvatar);
                            slideView(secondAvatar, championX);
                            slideView(thirdAvatar, secondX);
                            break;
                        case 1:
                            bounceView(secondAvatar);
                            slideView(thirdAvatar, secondX);
                            break;
                        case 2:
                            bounceView(thirdAvatar);
                            break;
                    }
                }
            }
        } else {
            currentRanking.clear();
        }
    }

    public FeedGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Stores the feed id matched against gift events and the user id passed to the gift wall page.
     */
    public void setTarget(int feedId, long targetUid) {
        this.targetId = feedId;
        this.targetUid = targetUid;
    }

    public FeedGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for core client events while attached and clears the detached flag.
        super.onAttachedToWindow();
        CoreManager2.addClient(this);
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters, marks the view detached so later gift events are skipped, and shuts down
        // the pool.
        super.onDetachedFromWindow();
        CoreManager2.removeClient(this);
        detached = true;
        imagePool.shutdown();
    }

    /**
     * Borrows a pooled view, loads the gift image into it and animates it over 2500ms. It rises to
     * the vertical screen centre in the first quarter and holds there. Only in the last quarter
     * does it move in x and y to endPoint. Half the view size is subtracted because the view sits
     * at the layout's top-left, so its centre lands on each point.
     */
    private SVGAImageView flyGift(@android.support.annotation.NonNull Point startPoint, @android.support.annotation.NonNull Point endPoint, String url) {
        SVGAImageView svgaImageView = imagePool.obtainView(startPoint);
        ImageLoadUtils.loadImage(context, url, svgaImageView);

        xKeyframes[0] = Keyframe.ofFloat(0f, startPoint.x - avatarWidth / 2);
        xKeyframes[1] = Keyframe.ofFloat(0.75f, startPoint.x - avatarWidth / 2);
        xKeyframes[2] = Keyframe.ofFloat(1f, endPoint.x - avatarWidth / 2);

        yKeyframes[0] = Keyframe.ofFloat(0f, startPoint.y - avatarHeight / 2);
        yKeyframes[1] = Keyframe.ofFloat(0.25f, screenHeight / 2 - avatarHeight / 2);
        yKeyframes[2] = Keyframe.ofFloat(0.75f, screenHeight / 2 - avatarHeight / 2);
        yKeyframes[3] = Keyframe.ofFloat(1f, endPoint.y - avatarHeight / 2);
        flyAnimator = ObjectAnimator.ofPropertyValuesHolder(svgaImageView,
                PropertyValuesHolder.ofKeyframe("translationX", xKeyframes),
                PropertyValuesHolder.ofKeyframe("translationY", yKeyframes),
                PropertyValuesHolder.ofKeyframe("scaleX", scaleKeyframes),
                PropertyValuesHolder.ofKeyframe("scaleY", scaleKeyframes)
        );
        flyAnimator.setDuration(2500);
        flyAnimator.start();
        flyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        flyAnimator.addListener(new FlyEndListener(this, svgaImageView));
        return svgaImageView;
    }

    /**
     * @param view 目标View
     * @hide 缓动动画
     */
    private void bounceView(@android.support.annotation.NonNull ImageView view) {
        // Scales the avatar with the bounce curve over 300ms, with FeedImageRevealListener
        // attached to the animator.
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe("scaleX", bounceKeyframes),
                PropertyValuesHolder.ofKeyframe("scaleY", bounceKeyframes)
        );
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addListener(new FeedImageRevealListener(this, view));
        scaleAnimator.start();
    }

    /**
     * @hide 平移动画
     */
    private void slideView(@android.support.annotation.NonNull ImageView imageView, float translationX) {
        // The slide goes from translationX 0 to the given value, so the target is an offset from
        // the view's layout position, not an absolute x.
        slideKeyframes[0] = Keyframe.ofFloat(0f, 0);
        slideKeyframes[1] = Keyframe.ofFloat(1f, translationX);

        slideAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofKeyframe("translationX", slideKeyframes));
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateInterpolator());
        slideAnimator.addListener(new FeedImageShowListener(this, imageView));
        slideAnimator.start();
    }

    /**
     * Acts only for the matching targetId, with gift info, while attached. It flies the gift image
     * from the bottom-centre start to the gift box icon, offset 16dp on each axis, then requests
     * sticker info for the target.
     */
    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onSendFeedGiftSuccess(int targetUid, GiftInfo giftInfo) {
        if (targetUid == targetId && giftInfo != null && !detached) {
            flyingView = flyGift(new Point(centerX, targetY), new Point((int) giftBoxIcon.getX() + UIUtil.dip2px(context, 16.0), (int) giftBoxIcon.getY() + UIUtil.dip2px(context, 16.0)), giftInfo.getGiftUrl());
            ApiManage.requestStickerInfo(targetUid, new FeedDynamicCallback(this));
        }
    }

    /**
     * Decodes the shake SVGA from assets, handing the result to FeedGiftSvgaCallback; runs when a
     * flight ends.
     */
    final void playShakeAnimation() {
        SvgaCache.getInstance().getParser().decodeFromAssets("gift_box_shake_animation.svga", new FeedGiftSvgaCallback(this));
    }

    /**
     * Tapping the rankings area opens the gift wall page for this target. Nothing opens if the
     * page info is missing or has no gift wall address.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_rankings:
                WebPage webPage = DemoCache.readPagesInfo();
                if (webPage != null && !TextUtils.isEmpty(webPage.getGiftWall())) {
                    WebViewActivity.start(ActivityStack.getCurrentActivity(), webPage.getGiftWall(), targetId, targetUid);
                }
                break;
        }
    }

    /**
     * Pool of flying gift views that holds its owner weakly; each method returns null or does
     * nothing once the owner is gone.
     */
    static class GiftImagePool extends ObjectPool<SVGAImageView> {
        private WeakReference<FeedGiftView> wv;

        GiftImagePool(FeedGiftView feedGiftView) {
            this.wv = new WeakReference<>(feedGiftView);
        }

        /**
         * Restores a neutral state: no image or background, no translation, full alpha, and
         * hidden. Scale 0 matches the first scale keyframe.
         */
        private SVGAImageView resetView(SVGAImageView imageView) {
            imageView.setBackground(null);
            imageView.setImageDrawable(null);
            imageView.clearAnimation();
            imageView.setTranslationX(0f);
            imageView.setTranslationY(0f);
            imageView.setAlpha(1.0f);
            imageView.setScaleX(0);
            imageView.setScaleY(0);
            imageView.setClearsAfterStop(true);
            imageView.setCallback(null);
            imageView.setVisibility(View.GONE);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return imageView;
        }

        /**
         * Builds a new view on the owner's context.
         */
        @Override
        protected SVGAImageView createObject() {
            FeedGiftView feedGiftView = wv.get();
            if (feedGiftView == null) {
                return null;
            }
            return new SVGAImageView(feedGiftView.context);
        }

        /**
         * Resets the borrowed view and sizes it 150dp square. It is added to the owner only if not
         * already a child, because returnObject can leave returned views attached.
         */
        SVGAImageView obtainView(Point start) {
            FeedGiftView feedGiftView = wv.get();
            if (feedGiftView == null) {
                return null;
            }
            SVGAImageView imageView = super.borrowObject();
            resetView(imageView);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(feedGiftView.avatarWidth, feedGiftView.avatarHeight));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int index = feedGiftView.indexOfChild(imageView);
            if (index == -1) {
                feedGiftView.addView(imageView);
            }
            imageView.setVisibility(View.VISIBLE);
            return imageView;
        }

        /**
         * The view is removed from the owner only if it is attached, the owner is not detached and
         * the owner's Activity has window focus; with a non-Activity context it is never removed.
         * In every case with both owner and view present, the view is reset to hidden and given
         * back to the base pool.
         */
        @Override
        public void returnObject(SVGAImageView imageView) {
            FeedGiftView feedGiftView = wv.get();
            if (feedGiftView == null || imageView == null) {
                return;
            }
            int indexOfChild = feedGiftView.indexOfChild(imageView);
            if (indexOfChild >= 0) {
                if (imageView.isAttachedToWindow()
                        && !feedGiftView.detached) {
                    if (feedGiftView.context instanceof Activity) {
                        if (((Activity) feedGiftView.context).hasWindowFocus()) {
                            feedGiftView.removeViewAt(indexOfChild);
                        }
                    }
                }
            }
            resetView(imageView);
            super.returnObject(imageView);
        }
    }
}
