/*
 * Binds a feed of stickers to three row layouts (image pager, audio and video) and drives playback
 * for the item chosen as current. Callers pass a list position to playAtPosition, pauseAtPosition
 * and resetAtPosition. These find the row's views through getViewByPosition, so they affect only
 * rows that are laid out at that moment. convert wires each row's gesture listeners, side actions,
 * level icons and player options. The helper classes in this package read and write the adapter's
 * package-private isLiked, isEmulator and feedFragment fields. When a row is detached, its
 * stopPlayback call is queued on the thread pool.
 */
package com.evdeza.star.home.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.avroom.widget.FeedGiftView;
import com.evdeza.star.avroom.widget.RightActionView;
import com.evdeza.star.common.widget.DragFeedLayout;
import com.evdeza.star.common.widget.inter.SimpleGestureDetector;
import com.evdeza.star.feed.FeedIndicatorView;
import com.evdeza.star.feed.FeedShowItemImageView;
import com.evdeza.star.feed.MediaControllerProgress;
import com.evdeza.star.home.fragment.FeedFragment;
import com.evdeza.star.roomaction.FeedItemActions;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.MarqueeTextView;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.DisplayUtils;
import com.evdeza.star.utils.EmulatorUtils;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.feed.bean.FeedBean;
import com.evdeza.xchat_core.feed.bean.Sticker;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.threadpool.ThreadPoolFactory;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedAdapter extends BaseMultiItemQuickAdapter<Sticker, BaseViewHolder> {
    int displayWidth = 0;
    /**
     * Checked by the listener classes as well. On an emulator, start is replaced by a toast,
     * single taps never toggle the player, pause shows no stop icon and the prepared cover fade is
     * skipped.
     */
    boolean isEmulator = false;
    /**
     * Like state of the current item, shared with the three double-tap listeners and
     * RightActionCallback. It is loaded from the feed's isThumbsUp when the current row binds or
     * plays. A double-tap like sets it to true, so further double taps only animate, and
     * RightActionCallback clears it.
     */
    volatile boolean isLiked = false;
    /**
     * This field and videoOptions are created on the first audio or video bind and then shared by
     * every later row of that type.
     */
    private AVOptions audioOptions;
    private AVOptions videoOptions;
    /**
     * A holder is added when it attaches and removed when it detaches.
     */
    private List<BaseViewHolder> attachedHolders = new ArrayList<>();
    private final String playSvgaName = "feed_release_audio_play.svga";
    /**
     * Played on an audio row's SVGA view when pauseAtPosition pauses it. The audio tap listener
     * uses the same file name as a literal.
     */
    private final String stopSvgaName = "feed_index_audio_stop.svga";

    /**
     * Position last given to playAtPosition after the clamp to at least 0. convert compares
     * against it to decide which row may overwrite isLiked.
     */
    private int currentPosition = 0;
    /**
     * Package-private so the tap listeners can call its like animation.
     */
    FeedFragment feedFragment;

    public HomeFeedAdapter(FeedFragment feedFragment, List<Sticker> data) {
        super(data);
        // mContext is the base adapter's context field. It is set here so the width lookup below
        // and later binds have a context.
        mContext = feedFragment.getContext();
        this.feedFragment = feedFragment;
        this.isEmulator = EmulatorUtils.isEmulator();
        displayWidth = DisplayUtils.getDisplayWidth(mContext);
        // convert's switch uses the same values, so Sticker.getItemType must return 1, 2 or 3 for
        // a row to get its wiring.
        addItemType(1, R.layout.item_home_feed_image);
        addItemType(2, R.layout.item_home_feed_audio);
        addItemType(3, R.layout.item_home_feed_video);

    }

    /**
     * Pauses the audio or video item at position without releasing it. The controller pauses the
     * player, a video shows its stop icon unless running on an emulator, an audio item switches
     * its SVGA to the stop animation, and the player view is also paused directly. A position at
     * or past the end of the list, an item with no feed, an image item, or a view that is not laid
     * out (null lookup) is skipped. Only the upper bound is checked, so position must not be
     * negative.
     */
    public void pauseAtPosition(int position) {
        if (position < getData().size()) {
            FeedBean feed = getData().get(position).feed;
            if (feed == null)
                return;
            if (feed.isVideo() || feed.isAudio()) {
                MediaControllerProgress progress = (MediaControllerProgress) getViewByPosition(position, R.id.controller_progress);
                if (null != progress) {
                    progress.pausePlayer();
                }
                if (feed.isVideo()) {
                    ImageView iconView = (ImageView) getViewByPosition(position, R.id.iv_stop);
                    if (null != iconView && !isEmulator) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                } else {
                    SVGAImageView svgaView = (SVGAImageView) getViewByPosition(position, R.id.svga_audio_feed);
                    if (null != svgaView) {
                        SvgaUtils.play(svgaView, stopSvgaName);
                    }
                }
                PLVideoTextureView plVideoTextureView = (PLVideoTextureView) getViewByPosition(position, R.id.PLVideoTextureView);
                if (plVideoTextureView != null)
                    plVideoTextureView.pause();
            } else if (feed.isImage()) {

            }
        }


    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        attachedHolders.add(holder);
    }

    /**
     * Plays the first URL of the feed's resource list in the row's player view. The prepared
     * listener fades the cover and hides the stop icon once playback is ready. Nothing happens for
     * an empty list, an empty first URL or a row that is not laid out. On an emulator the path is
     * still set, but start is replaced by a toast.
     */
    private void playVideo(int position, @NonNull FeedBean feed) {
        if (feed.resourceList != null && feed.resourceList.size() > 0) {
            String url = feed.resourceList.get(0);
            if (TextUtils.isEmpty(url)) {
                return;
            }

            PLVideoTextureView plVideoTextureView = (PLVideoTextureView) getViewByPosition(position, R.id.PLVideoTextureView);
            ImageView successIcon = (ImageView) getViewByPosition(position, R.id.iv_stop);
            ImageView loadingView = (ImageView) getViewByPosition(position, R.id.iv_loading);
            if (plVideoTextureView != null) {
                plVideoTextureView.setOnPreparedListener(new LoadingPreparedListener(this, loadingView, successIcon));
                plVideoTextureView.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this, plVideoTextureView));
                plVideoTextureView.setVideoPath(url);
                if (!isEmulator) {
                    plVideoTextureView.start();
                } else {
                    ToastUtils.show("模拟器暂不支持播放");
                }
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, Sticker item) {
        // A row with no item or no feed returns before any of its views are set.
        if (item == null) return;
        FeedBean feed = item.feed;
        if (feed == null) return;
        // Neighbouring items can be bound too, so only the item at the current position
        // updates the flag here. playAtPosition also resets it.
        if (holder.getLayoutPosition() == currentPosition) {
            isLiked = feed.isThumbsUp;
        }

        // A new action listener and callback are built on each bind, so a reused row acts on this
        // feed's uid and id.
        FeedItemActions actionListener = new FeedItemActions(mContext, feed.uid, feed.id);
        RightActionView actionView = (RightActionView) holder.getView(R.id.right_action_view);
        actionView.setActionViewListener(actionListener);
        actionView.setActionInfo(feed);
        // The callback clears isLiked when the action view reports that an action is done.
        actionView.setCallBack(new RightActionCallback(this));

        FeedGiftView giftRankingView = (FeedGiftView) holder.getView(R.id.gift_ranking_view);
        giftRankingView.setRankings(item.rank, false);
        giftRankingView.setTarget(feed.id, feed.uid);

        holder.setText(R.id.tv_nickname, "@" + feed.nickname);
        // setGone's flag means visible, so the description shows only when there is text.
        holder.setGone(R.id.tv_description, !TextUtils.isEmpty(feed.descriptive));
        MarqueeTextView descriptView = holder.getView(R.id.tv_description);
        descriptView.setTextInfo(feed.descriptive);

        // A reused row is cleared first, since an empty URL loads nothing.
        holder.setImageDrawable(R.id.iv_expire_level, null)
                .setImageDrawable(R.id.iv_charm_level, null);
        ImageLoadUtils.loadImage(mContext, feed.experienceUrl, holder.getView(R.id.iv_expire_level));
        ImageLoadUtils.loadImage(mContext, feed.charmUrl, holder.getView(R.id.iv_charm_level));

        // Each bind gets a new detector pair. SimpleGestureDetector receives the move callbacks,
        // and GestureDetector is fed the touch events and holds the double-tap listener chosen for
        // each item type below.
        SimpleGestureDetector simpleGestureDetector = new SimpleGestureDetector();
        GestureDetector gestureDetector = new GestureDetector(mContext, simpleGestureDetector);
        switch (item.getItemType()) {
            case 1: {
                DragFeedLayout dragLayout = ((DragFeedLayout) holder.getView(R.id.drag_mask));
                gestureDetector.setOnDoubleTapListener(new FeedLikeDoubleTapListener(this, feed));
                FeedShowItemImageView feedImageView = holder.getView(R.id.iv_viewpager);
                // The lambda returns the detector's result. When that result is true, the pager
                // does not handle the event itself.
                feedImageView.rollPagerView.getViewPager()
                        .setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
                simpleGestureDetector.setOnMoveListener(new DragMoveListener(this, dragLayout, feedImageView));

                // The overlay's own double click repeats the like logic of
                // FeedLikeDoubleTapListener, sharing the same isLiked flag.
                dragLayout.setOnDoubleClickListener(e -> {
                    if (!isLiked) {
                        CoreManager2.getCore(IPraiseCore.class).addLike(feed.id);
                        isLiked = true;
                    }
                    feedFragment.showLikeAnimation((int) e.getX(), (int) e.getY());
                });

                boolean hasTextDescript = !TextUtils.isEmpty(feed.descriptive);
                FeedIndicatorView indicatorView = holder.getView(R.id.layout_indicator);
                // When there is a description, the indicator counts one extra page. For example, 3
                // images with text give 4 pages, and 3 images without text give 3.
                int pageCount = feed.resourceList == null ? 0 : feed.resourceList.size();
                indicatorView.setPageCount(hasTextDescript ? pageCount + 1 : pageCount, hasTextDescript);

                dragLayout.setAnimCompleteView(holder.getView(R.id.layout_desc), indicatorView);
                if (feed.resourceList != null) {
                    feedImageView.setImages(feed.resourceList, hasTextDescript, indicatorView);
                }

                if (hasTextDescript) {
                    dragLayout.setVisibility(View.VISIBLE);
                    // The right margin is set back to 0 on each bind, so a reused row's overlay
                    // starts from the same layout.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragLayout.getLayoutParams();
                    params.rightMargin = 0;
                    dragLayout.setLayoutParams(params);
                    TextView tvDescript = dragLayout.findViewById(R.id.tv_mask_descript);
                    if (null != tvDescript) {
                        tvDescript.setText(feed.descriptive);
                        RelativeLayout.LayoutParams paramsMain = (RelativeLayout.LayoutParams) tvDescript.getLayoutParams();
                        // On a device with a notch the description sits lower: the top margin is
                        // 150dp instead of 120dp.
                        if (DisplayUtils.getNotchHeight(feedFragment.getActivity()) > 0) {
                            paramsMain.topMargin = DensityUtils.dp2px(150.0F);
                        } else {
                            paramsMain.topMargin = DensityUtils.dp2px(120.0F);
                        }
                        tvDescript.setLayoutParams(paramsMain);
                    }
                } else {
                    // Without a description the overlay is gone, so DragMoveListener's visibility
                    // check never starts its animation.
                    dragLayout.setVisibility(View.GONE);
                }
            }
            break;
            case 2: {
                PLVideoTextureView plVideoTextureView = holder.getView(R.id.PLVideoTextureView);
                //audio
                if (audioOptions == null) {
                    // Timeout 10 * 1000, start position 0 and mediacodec 0. These are set once and
                    // reused for every audio row.
                    audioOptions = new AVOptions();
                    audioOptions.setInteger("timeout", 10 * 1000);
                    audioOptions.setInteger("start-position", 0);
                    audioOptions.setInteger("mediacodec", 0);
                }
                plVideoTextureView.setAVOptions(audioOptions);
                MediaControllerProgress controllerProgress = holder.getView(R.id.controller_progress);
                // The progress view becomes the player's controller. The pause and start calls in
                // the tap listeners and position methods go through it.
                plVideoTextureView.setMediaController(controllerProgress);
                plVideoTextureView.setLooping(true);
                gestureDetector.setOnDoubleTapListener(new SvgaAudioTapListener(this, controllerProgress, holder, feed));
                // Touches on the action layout feed the detector, so a single tap toggles the
                // audio and a double tap likes.
                holder.getView(R.id.layout_actions)
                        .setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
            }
            break;
            case 3: {
                if (videoOptions == null) {
                    // Same pattern as the audio options, with live-streaming and log-level also
                    // set to 0.
                    videoOptions = new AVOptions();
                    videoOptions.setInteger("timeout", 10 * 1000);
                    videoOptions.setInteger("live-streaming", 0);
                    videoOptions.setInteger("mediacodec", 0);
                    videoOptions.setInteger("log-level", 0);
                    videoOptions.setInteger("start-position", 0);
                }
                MediaControllerProgress controllerProgress = holder.getView(R.id.controller_progress);
                PLVideoTextureView plVideoTextureView = holder.getView(R.id.PLVideoTextureView);
                plVideoTextureView.setLooping(true);
                plVideoTextureView.setAVOptions(videoOptions);
                plVideoTextureView.setDisplayAspectRatio(2);
                plVideoTextureView.setMediaController(controllerProgress);
                // The cover starts fully opaque on each bind. LoadingPreparedListener fades it
                // once playback is prepared, and resetAtPosition restores it.
                holder.setAlpha(R.id.iv_loading, 1.f);
                gestureDetector.setOnDoubleTapListener(new StopIconTapListener(this, controllerProgress, holder, feed));
                // Error -3 shows the unstable-network toast and returns false. Errors -1, -2 and
                // -2003 show the playback-failed toast and return true. Any other code returns
                // true without a toast.
                plVideoTextureView.setOnErrorListener(errorCode -> {
                    Logger.t("video").i("视频解析错误 errorCode is" + errorCode + " -1 未知错误" +
                            "  -2 播放器打开失败  -3 网络异常  -4 拖动失败 -5 预加载失败  -2003 硬解失败");
                    switch (errorCode) {
                        case -3:
                            ToastUtils.show("网络不稳定");
                            return false;
                        case -1:
                        case -2:
                        case -2003:
                            ToastUtils.show("播放失败");
                            return true;
                    }
                    return true;
                });

                holder.getView(R.id.layout_actions)
                        .setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
                // The cover image loads into the same view that fades out once the video is
                // prepared.
                ImageLoader.loadImage(feed.coverAddress, holder.<ImageView>getView(R.id.iv_loading));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns a video to its cover state: the controller pauses the player and the cover's alpha
     * goes back to 1. Unlike pauseAtPosition, it leaves the stop icon, the SVGA and the player
     * view alone. Any exception, such as one from a negative position or a view cast, is printed
     * rather than thrown to the caller.
     */
    public void resetAtPosition(int position) {
        try {
            if (position < getData().size()) {
                FeedBean feed = getData().get(position).feed;
                if (feed == null)
                    return;
                if (feed.isVideo() || feed.isAudio()) {
                    MediaControllerProgress progress = (MediaControllerProgress) getViewByPosition(position, R.id.controller_progress);
                    if (null != progress) {
                        progress.pausePlayer();
                    }
                    if (feed.isVideo()) {
                        ImageView loadingView = (ImageView) getViewByPosition(position, R.id.iv_loading);
                        if (null != loadingView) {
                            loadingView.setAlpha(1.f);
                        }
                    }
                } else if (feed.isImage()) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes position the current item and starts its media. A negative position becomes 0, so
     * playAtPosition(-5) plays item 0. currentPosition is stored even when position is past the
     * end of the list, and then nothing plays. The item's feed must be non-null here, because
     * isThumbsUp is read before any check.
     */
    public void playAtPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        currentPosition = position;
        if (position < getData().size()) {
            FeedBean feed = getData().get(position).feed;
            // isLiked is reset from the feed before playback, so the double-tap listeners start
            // from this item's state.
            isLiked = feed.isThumbsUp;
            if (feed.isVideo()) {
                playVideo(position, feed);
            } else if (feed.isAudio()) {
                playAudio(position, feed);
            } else if (feed.isImage()) {

            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        //处理视频播放回收问题
        Logger.e("onViewDetachedFromWindow");
        PLVideoTextureView plVideoTextureView = holder.getView(R.id.PLVideoTextureView);
        if (null != plVideoTextureView) {
            // stopPlayback runs on the thread pool instead of in this callback. A row whose layout
            // lookup returns no player view skips it.
            ThreadPoolFactory.getThreadPoolManager().addTask(new StopPlaybackTask(this, plVideoTextureView));
        }

        attachedHolders.remove(holder);
    }

    /**
     * Same checks as playVideo. Audio sets only a prepared listener, which switches the row's SVGA
     * to the play animation. It sets no size listener and no cover fade.
     */
    private void playAudio(int position, @NonNull FeedBean feed) {
        if (feed.resourceList != null && feed.resourceList.size() > 0) {
            String url = feed.resourceList.get(0);
            if (TextUtils.isEmpty(url)) {
                return;
            }

            PLVideoTextureView plVideoTextureView =
                    (PLVideoTextureView) getViewByPosition(position, R.id.PLVideoTextureView);
            if (plVideoTextureView != null) {
                SVGAImageView svgaImageView = (SVGAImageView) getViewByPosition(position, R.id.svga_audio_feed);
                plVideoTextureView.setOnPreparedListener(new SvgaPreparedListener(this, svgaImageView));

                plVideoTextureView.setVideoPath(url);
                if (!isEmulator) {
                    plVideoTextureView.start();
                } else {
                    ToastUtils.show("模拟器暂不支持播放");
                }
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
