/*
 * Room overlay that animates sent gifts and member entrances. For each receiver, showGift flies a
 * pooled view from the sender's mic-seat point through the screen center to the receiver's point.
 * Plain gifts fly as an SVGA view and gift boxes as a Fresco image. Full-screen vgg effects and
 * entrance SVGAs go through MessageHandler into playOrQueue, and GiftEffectView plays them one at
 * a time; pendingQueue holds the rest until onComplete. Both view pools and the handler hold the
 * view weakly. release runs on detach and stops animations, drops queued work and shuts down both
 * pools.
 */
package com.evdeza.star.avroom.widget;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.magic.ObjectPool;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.bean.SvgaRoomMsgBean;
import com.evdeza.xchat_framework.util.util.ScreenUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evladex.star.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gift V2 View
 */
public class GiftV2View extends FrameLayout implements GiftEffectView.GiftEffectListener {
    private static final String TAG = "GiftV2View";

    private Context context;
    /**
     * Plays one full-screen effect at a time; its end is reported back through onComplete, which
     * starts the next queued bean.
     */
    private GiftEffectView giftEffectView;
    private SVGAImageView magicExplodeView;
    /**
     * Parent of every pooled flying view; the pools add borrowed views here and may remove them
     * when they are returned.
     */
    private FrameLayout sendContainer;

    private int screenWidth;
    private int screenHeight;
    /**
     * Shift of a reveal image from its point, offsetX to the right and offsetY upward (10dp and
     * 45dp, e.g. 30 and 135 px at 3x density).
     */
    private int offsetX;
    private int offsetY;
    /**
     * Every pooled view is a giftWidth by giftHeight square (80dp). Half of each size is
     * subtracted so that the view's center, not its corner, reaches the screen center.
     */
    private int giftWidth;
    private int giftHeight;

    /**
     * Flight scale curve: 1x at the start, 2x at 15%, 2.3x at the midpoint, 2x at 85% and 1x on
     * arrival, so the gift is largest while it hovers at the center.
     */
    private Keyframe[] bounceKeyframes;
    /**
     * Only index 0 is set (fraction 0, value 0), and it is the only index read. It starts each
     * translation at the view's laid-out position.
     */
    private Keyframe[] zeroKeyframes;
    /**
     * Reveal scale curve: the image stays at 0 for the first half, pops to 0.7 by 55% and holds
     * there to the end.
     */
    private Keyframe[] scaleKeyframes;
    SvgaImagePool svgaPool;
    ImagePool imagePool;

    private static final int MSG_GIFT_VIEW = 100;
    private static final int MSG_ENTERANCE_VIEW = 101;
    private HashMap<String, SVGAVideoEntity> svgaCache;

    private MessageHandler handler;
    // 是否已经回收了资源
    private boolean released = false;
    /**
     * Effects waiting for giftEffectView, oldest at index 0. playOrQueue fills it and onComplete
     * removes one entry per finished effect. It is emptied when effects are switched off and on
     * release.
     */
    private List<SvgaRoomMsgBean> pendingQueue = new ArrayList<>();

    public GiftV2View(Context context) {
        this(context, null);
    }

    public GiftV2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftV2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns true when the room has gift effects switched off. In that case it also stops the
     * running effect and empties the queue, so nothing already waiting plays later.
     */
    private boolean shouldSkipGiftEffect() {
        if (!AvRoomDataManager.get().mIsNeedGiftEffect) {
            if (null != giftEffectView) {
                giftEffectView.stopAnimation();
            }
            // 不允许播放礼物特效，清空队列吧
            this.pendingQueue.clear();
        }
        return !AvRoomDataManager.get().mIsNeedGiftEffect;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching tears everything down, so no delayed message (up to 4000 ms) or queued effect
        // plays after the view has left the window.
        release();
    }

    public void release() {
        // Set first because returnObject checks it; once it is true, returned views are no longer
        // removed from sendContainer.
        released = true;
        giftEffectView.stopAnimation();
        pendingQueue.clear();
        // A null token removes every pending callback and message, including delayed vgg and
        // entrance messages.
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(0);
        magicExplodeView.stopAnimation(true);
        svgaPool.shutdown();
        imagePool.shutdown();
        svgaCache.clear();
    }

    private void initView(Context context) {
        this.context = context;
        svgaCache = new HashMap<>(20);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_v2_view, this, true);
        // Screen size is read once here and used only for the fallback start point; the center
        // point in the play methods is read again on each call.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        screenHeight = ScreenUtils.getScreenHeight(getContext());
        offsetX = UIUtil.dip2px(context, 10.0);
        offsetY = UIUtil.dip2px(context, 45.0);
        giftWidth = UIUtil.dip2px(context, 80.0);
        giftHeight = UIUtil.dip2px(context, 80.0);
        bounceKeyframes = new Keyframe[5];
        bounceKeyframes[0] = Keyframe.ofFloat(0f, 1f);
        bounceKeyframes[1] = Keyframe.ofFloat(.15f, 2f);
        bounceKeyframes[2] = Keyframe.ofFloat(.50f, 2.3f);
        bounceKeyframes[3] = Keyframe.ofFloat(.85f, 2f);
        bounceKeyframes[4] = Keyframe.ofFloat(1f, 1f);

        scaleKeyframes = new Keyframe[4];
        scaleKeyframes[0] = Keyframe.ofFloat(0f, 0f);
        scaleKeyframes[1] = Keyframe.ofFloat(.5f, 0.f);
        scaleKeyframes[2] = Keyframe.ofFloat(.55f, 0.7f);
        scaleKeyframes[3] = Keyframe.ofFloat(1f, 0.7f);

        zeroKeyframes = new Keyframe[3];
        zeroKeyframes[0] = Keyframe.ofFloat(0f, 0f);

        giftEffectView = findViewById(R.id.gift_effect_view);
        magicExplodeView = findViewById(R.id.magic_explode_view);
        sendContainer = findViewById(R.id.layout_send_gift);
        // Lets onComplete drain pendingQueue after each finished effect.
        giftEffectView.setGiftEffectListener(this);
        // The handler and both pools keep only a weak reference to this view, so delayed messages
        // and pooled views do not keep it alive.
        handler = new MessageHandler(this);
        svgaPool = new SvgaImagePool(this);
        imagePool = new ImagePool(this);
    }

    /**
     * 显示礼物
     * 1. 检测请求参数
     * 2. 判断是否为宝箱礼物
     * 3. 飞行动画
     * 4. 延时发送vgg特效消息
     */
    public void showGift(GiftSendAttachment giftAttach) {
        if (shouldSkipGiftEffect()) {
            return;
        }
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // A missing attachment, room or gift aborts everything, including the vgg message below.
        if (null == giftAttach || null == roomInfo || null == giftAttach.getGift()) {
            return;
        }

        long[] uids = giftAttach.getTo();
        GiftInfo giftInfo = giftAttach.getGift();
        // A gift counts as a box only when both the open URL and the background URL are non-empty.
        // Otherwise it flies as an SVGA view showing getGiftUrl().
        boolean isGiftBox = !TextUtils.isEmpty(giftInfo.getGiftBoxOpenUrl()) && !TextUtils.isEmpty(giftInfo.getGiftBoxBgUrl());
        // One flight per receiver uid; getTo() must not return null, because the loop iterates it
        // directly.
        for (long uid : uids) {
            // animate
            SparseArray<Point> array = AvRoomDataManager.get().mMicPointMap;
            int position = AvRoomDataManager.get().getMicPosition(giftAttach.getUid());
            int targetPosition = AvRoomDataManager.get().getMicPosition(uid);
            // Points come from the seat of the sender and of each receiver. A seat with no stored
            // point yields null from the SparseArray.
            Point start = array.get(position);
            Point end = array.get(targetPosition);
            // Receivers without a seat point get no flight. A missing sender point is allowed and
            // is replaced by a default start inside the play methods.
            if (null == end || giftAttach.getGift() == null) {
                continue;
            }
            if (isGiftBox) {
                playImageGift(start, end, giftInfo.getGiftUrl(), giftInfo.getGiftBoxOpenUrl(), giftInfo.getGiftBoxBgUrl());
            } else {
                playSvgaGift(start, end, giftInfo.getGiftUrl());
            }
        }
        // 发送vgg消息
        if (giftAttach.getGift().isHasVggPic()
            && !TextUtils.isEmpty(giftAttach.getGift().getVggUrl())) {
            Message msg = Message.obtain();
            msg.what = MSG_GIFT_VIEW;
            msg.obj = giftAttach;
            // 如果是宝箱礼物，需要等待一个宝箱飞到头顶的时间
            handler.sendMessageDelayed(msg, isGiftBox ? 4000 : 200);
        }
    }

    /**
     * 显示会员进场svga动画
     */
    public void showMemberIn(MemberInAttachment memberInAttach) {
        if (shouldSkipGiftEffect()) {
            return;
        }
        if (null == memberInAttach || TextUtils.isEmpty(memberInAttach.svgaUrl)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = MSG_ENTERANCE_VIEW;
        msg.obj = memberInAttach;
        // Posted through the handler rather than played here, so entrances reach playOrQueue the
        // same way vgg gift effects do and share their queue and order.
        handler.sendMessage(msg);
    }

    /**
     * Adds the bean, then plays it at once if no effect is running and removes the head entry.
     * Example: empty queue and idle view, A is added, shown and removed, leaving the queue empty.
     * If the view is busy, A stays queued until onComplete takes it.
     */
    private synchronized void playOrQueue(SvgaRoomMsgBean bean) {
        pendingQueue.add(bean);
        if (!giftEffectView.isAnimating()) {
            giftEffectView.showGift(bean);
            if (pendingQueue.size() > 0) {
                pendingQueue.remove(0);
            }
        }
    }

    /**
     * 礼物从起点飞到屏幕中心，再飞向目标麦位
     */
    private void playSvgaGift(Point start, Point end, String svgaUrl) {
        Point centerPoint = new Point();
        centerPoint.x = context.getResources().getDisplayMetrics().widthPixels / 2;
        centerPoint.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        // Fallback start centers the gift horizontally at three quarters of the screen height.
        // Example: 1080x1920 screen, gift 240 px gives (540-120, 1440-120) = (420, 1320).
        if (null == start) {
            // 没有起始麦位时从屏幕下方中间出发
            start = new Point(screenWidth / 2 - giftWidth / 2, screenHeight * 3 / 4 - giftHeight / 2);
        }
        // The borrowed view sits at start through its margins; all motion below is translation
        // relative to that spot.
        SVGAImageView svgaImageView = svgaPool.borrowView(start);
        ImageLoadUtils.loadImage(context, svgaUrl, svgaImageView);
        // Translation that puts the view's center on the screen center, held from 15% to 85%. At
        // 100% it puts the top-left on the end point. Example: center x 540, start x 100, width
        // 240 gives 540-100-120 = 320; end x 900 gives 800.
        Keyframe rxf0 = Keyframe.ofFloat(.15f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe rxf1 = Keyframe.ofFloat(.50f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe rxf2 = Keyframe.ofFloat(.85f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe rxf3 = Keyframe.ofFloat(1, end.x - start.x);
        Keyframe ryf0 = Keyframe.ofFloat(.15f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe ryf1 = Keyframe.ofFloat(.50f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe ryf2 = Keyframe.ofFloat(.85f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe ryf3 = Keyframe.ofFloat(1, end.y - start.y);

        PropertyValuesHolder firstRotateHolders = PropertyValuesHolder.ofKeyframe("translationX",
            zeroKeyframes[0], rxf0, rxf1, rxf2, rxf3);
        PropertyValuesHolder secondRotateHolders = PropertyValuesHolder.ofKeyframe("translationY",
            zeroKeyframes[0], ryf0, ryf1, ryf2, ryf3);
        // Scale, X and Y share one 2500 ms timeline. The gift grows as it reaches the center,
        // hovers there enlarged, and shrinks back to 1x as it lands on the target seat.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofPropertyValuesHolder(
            svgaImageView, PropertyValuesHolder.ofKeyframe("scaleX", bounceKeyframes),
            PropertyValuesHolder.ofKeyframe("scaleY", bounceKeyframes),
            secondRotateHolders, firstRotateHolders);
        rotateAnimation.setDuration(2500);
        rotateAnimation.start();
        // Added right after start(). The animator only ends on a later frame, so
        // SvgaRecycleListener still receives this view when the flight ends.
        rotateAnimation.addListener(new SvgaRecycleListener(this, svgaImageView));
    }

    /**
     * Same path, timing and scaling as playSvgaGift, but the flying view is a Fresco image from
     * imagePool showing the box background. At the end, GiftEffectEndListener receives that view
     * with the open URL, the end point and the gift URL.
     */
    private void playImageGift(Point start, Point end, String gunUrl, String gunOpenUrl,
                               String gunBgUrl) {
        // 先飞到屏幕中心，再飞向目标麦位
        Point centerPoint = new Point();
        centerPoint.x = context.getResources().getDisplayMetrics().widthPixels / 2;
        centerPoint.y = context.getResources().getDisplayMetrics().heightPixels / 2;
        if (null == start) {
            // 没有起始麦位时从屏幕下方中间出发
            start = new Point(screenWidth / 2 - giftWidth / 2, screenHeight * 3 / 4 - giftHeight / 2);
        }
        SimpleDraweeView gunView = imagePool.borrowView(start);
        ImageLoadUtils.loadImage(context, gunBgUrl, gunView);
        Keyframe rxf0 = Keyframe.ofFloat(.15f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe rxf1 = Keyframe.ofFloat(.50f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe rxf2 = Keyframe.ofFloat(.85f, centerPoint.x - start.x - giftWidth / 2);
        Keyframe rxf3 = Keyframe.ofFloat(1, end.x - start.x);
        Keyframe ryf0 = Keyframe.ofFloat(.15f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe ryf1 = Keyframe.ofFloat(.50f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe ryf2 = Keyframe.ofFloat(.85f, centerPoint.y - start.y - giftHeight / 2);
        Keyframe ryf3 = Keyframe.ofFloat(1, end.y - start.y);

        PropertyValuesHolder firstRotateHolders = PropertyValuesHolder.ofKeyframe("translationX",
            zeroKeyframes[0], rxf0, rxf1, rxf2, rxf3);
        PropertyValuesHolder secondRotateHolders = PropertyValuesHolder.ofKeyframe("translationY",
            zeroKeyframes[0], ryf0, ryf1, ryf2, ryf3);
        ObjectAnimator rotateAnimation = ObjectAnimator.ofPropertyValuesHolder(
            gunView, PropertyValuesHolder.ofKeyframe("scaleX", bounceKeyframes),
            PropertyValuesHolder.ofKeyframe("scaleY", bounceKeyframes),
            secondRotateHolders, firstRotateHolders);
        rotateAnimation.setDuration(2500);
        rotateAnimation.start();
        rotateAnimation.addListener(new GiftEffectEndListener(this, gunView, gunOpenUrl, end, gunUrl));
    }

    /**
     * Shows resUrl in a second pooled image placed offset from point, and scales it from 0 to 0.7
     * during the second half of 2300 ms. When that ends, GiftViewRecycleListener receives both
     * this image and gunBox.
     */
    void playImageAt(Point point, SimpleDraweeView gunBox, String resUrl) {
        SimpleDraweeView resView = imagePool.borrowOffsetView(point);
        ImageLoader.loadFrescoImage(resView, resUrl);
        // 此处代表执行动画
        ObjectAnimator resAnimation = ObjectAnimator.ofPropertyValuesHolder(
            resView, PropertyValuesHolder.ofKeyframe("scaleX", scaleKeyframes),
            PropertyValuesHolder.ofKeyframe("scaleY", scaleKeyframes));
        resAnimation.setDuration(2300);
        resAnimation.start();
        resAnimation.addListener(new GiftViewRecycleListener(this, gunBox, resView));
    }

    @Override
    public void onComplete() {
        if (null != pendingQueue && pendingQueue.size() > 0) {
            giftEffectView.showGift(pendingQueue.get(0));
            pendingQueue.remove(0);
        }
    }

    /**
     * Pool of SVGA views shown in sendContainer. With the owner gone, creating, returning and
     * borrowing return null or do nothing.
     */
    static class SvgaImagePool extends ObjectPool<SVGAImageView> {
        private WeakReference<GiftV2View> ownerRef;

        SvgaImagePool(GiftV2View owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        protected SVGAImageView createObject() {
            GiftV2View owner = ownerRef.get();
            if (null == owner) {
                return null;
            }
            return new SVGAImageView(owner.context);
        }

        @Override
        public void returnObject(SVGAImageView object) {
            GiftV2View owner = ownerRef.get();
            if (null == owner || null == object) {
                return;
            }
            // A view is removed only if it is still a child, attached, the owner is not released
            // and the activity window has focus. Otherwise it stays in the container, hidden by
            // resetView, and borrowView reuses it without adding it again.
            int index = owner.sendContainer.indexOfChild(object);
            if (index >= 0 && object.isAttachedToWindow() && !owner.released) {
                Log.e(TAG, ", stopAgain: " + owner.getChildCount());
                // 只有在activity显示状态下才发生回收
                if (owner.context instanceof Activity && ((Activity) owner.context).hasWindowFocus()) {
                    owner.sendContainer.removeViewAt(index);
                }
            }
            Log.e(TAG, "returnObject: " + owner.released);
            Log.e(TAG, "parent svga image view count: " + (owner.getChildCount() - 2));
            // The reset runs whether or not the view was removed, so every returned view is GONE
            // with an identity transform and no content.
            resetView(object);
            super.returnObject(object);
        }

        /**
         * Undoes everything a flight or playback can leave behind (drawable, translation, scale,
         * alpha and callback) and hides the view until it is borrowed.
         */
        private SVGAImageView resetView(SVGAImageView svgaImageView) {
            svgaImageView.setBackground(null);
            svgaImageView.setImageDrawable(null);
            svgaImageView.clearAnimation();
            svgaImageView.setTranslationX(0);
            svgaImageView.setTranslationY(0);
            svgaImageView.setAlpha(1);
            svgaImageView.setScaleX(1);
            svgaImageView.setScaleY(1);

            svgaImageView.setClearsAfterStop(true);
            svgaImageView.setCallback(null);
            svgaImageView.setVisibility(GONE);
            return svgaImageView;
        }

        SVGAImageView borrowView(Point start) {
            GiftV2View owner = ownerRef.get();
            if (null == owner) {
                return null;
            }
            SVGAImageView svgaImageView = super.borrowObject();
            // Reset again on borrow, so the view starts from the same clean state whichever path
            // brought it back.
            resetView(svgaImageView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.giftWidth, owner.giftHeight);
            svgaImageView.setLayoutParams(params);
            // The margins are set after setLayoutParams on the same params object. The layout pass
            // that setLayoutParams requests runs later, so it still reads these margins.
            params.leftMargin = start.x;
            params.topMargin = start.y;
            svgaImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Added only when it is not already a child, because returnObject may have left it in
            // the container.
            if (owner.sendContainer.indexOfChild(svgaImageView) == -1) {
                owner.sendContainer.addView(svgaImageView);
            }
            svgaImageView.setVisibility(VISIBLE);
            return svgaImageView;
        }
    }

    static class ImagePool extends ObjectPool<SimpleDraweeView> {
        private WeakReference<GiftV2View> ownerRef;

        public ImagePool(GiftV2View owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        protected SimpleDraweeView createObject() {
            GiftV2View owner = ownerRef.get();
            if (null == owner) {
                return null;
            }
            return new SimpleDraweeView(owner.context);
        }

        @Override
        public void returnObject(SimpleDraweeView object) {
            GiftV2View owner = ownerRef.get();
            if (null == owner || null == object) {
                return;
            }
            int index = owner.sendContainer.indexOfChild(object);
            if (index >= 0 && object.isAttachedToWindow() && !owner.released) {
                Log.e(TAG, ", stopAgain: " + owner.getChildCount());
                // 只有在activity显示状态下才发生回收
                if (owner.context instanceof Activity && ((Activity) owner.context).hasWindowFocus()) {
                    owner.sendContainer.removeViewAt(index);
                }
            }
            Log.e(TAG, "returnObject: " + owner.released);
            Log.e(TAG, "parent svga image view count: " + (owner.getChildCount() - 2));
            resetImageView(object);
            super.returnObject(object);
        }

        private SimpleDraweeView resetImageView(SimpleDraweeView simpleDraweeView) {
            simpleDraweeView.setBackground(null);
            simpleDraweeView.clearAnimation();
            simpleDraweeView.setTranslationX(0);
            simpleDraweeView.setTranslationY(0);
            simpleDraweeView.setAlpha(1);
            simpleDraweeView.setScaleX(1);
            simpleDraweeView.setScaleY(1);
            simpleDraweeView.setVisibility(GONE);
            return simpleDraweeView;
        }

        /**
         * Same steps as the SVGA pool's borrowView, with FIT_XY so the image fills the whole
         * square.
         */
        SimpleDraweeView borrowView(Point start) {
            GiftV2View owner = ownerRef.get();
            if (null == owner) {
                return null;
            }
            SimpleDraweeView sdv = super.borrowObject();
            resetImageView(sdv);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.giftWidth, owner.giftHeight);
            sdv.setLayoutParams(params);
            params.leftMargin = start.x;
            params.topMargin = start.y;
            sdv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (owner.sendContainer.indexOfChild(sdv) == -1) {
                owner.sendContainer.addView(sdv);
            }
            sdv.setVisibility(VISIBLE);
            return sdv;
        }

        /**
         * Like borrowView, but shifted right by offsetX and up by offsetY. Example: point (400,
         * 600) with offsets of 30 and 135 px gives margins (430, 465).
         */
        SimpleDraweeView borrowOffsetView(Point start) {
            GiftV2View owner = ownerRef.get();
            if (null == owner) {
                return null;
            }
            SimpleDraweeView simpleDraweeView = super.borrowObject();
            resetImageView(simpleDraweeView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.giftWidth, owner.giftHeight);
            simpleDraweeView.setLayoutParams(params);
            params.leftMargin = start.x + owner.offsetX;
            params.topMargin = start.y - owner.offsetY;
            simpleDraweeView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (owner.sendContainer.indexOfChild(simpleDraweeView) == -1) {
                owner.sendContainer.addView(simpleDraweeView);
            }
            simpleDraweeView.setVisibility(VISIBLE);
            return simpleDraweeView;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the view. The weak reference lets messages arrive after the view is gone, in
     * which case they are dropped.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<GiftV2View> ownerRef;

        MessageHandler(GiftV2View owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftV2View owner = ownerRef.get();
            if (null == owner) {
                return;
            }
            // owner.context must be an Activity, or the cast throws. Messages that arrive after
            // the activity is destroyed are dropped.
            Activity context = (Activity) owner.context;
            if (null == context || context.isDestroyed()) {
                return;
            }
            // Both message kinds end in playOrQueue, so vgg gift effects and entrance animations
            // wait in one shared queue.
            switch (msg.what) {
                case MSG_GIFT_VIEW:
                    GiftSendAttachment attach = (GiftSendAttachment) msg.obj;
                    if (attach != null) {
                        owner.playOrQueue(new SvgaRoomMsgBean(attach));
                    }
                    break;
                case MSG_ENTERANCE_VIEW:
                    MemberInAttachment memberInfo = (MemberInAttachment) msg.obj;
                    if (memberInfo != null) {
                        owner.playOrQueue(new SvgaRoomMsgBean(memberInfo));
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
