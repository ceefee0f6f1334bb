/*
 * Binds Dynamic items into image, audio and video rows by item types 1, 2 and 3, and drives
 * playback for the row the host marks current. setCurrentPosition records the row, reloads the
 * shared liked flag from the item and starts video or audio there, while stopMediaAt,
 * resetVideoAt, stopAllPlayback and the detach callback pause or stop players. Each bind creates a
 * fresh gesture detector whose listeners read and write the adapter's liked and isEmulator fields.
 * Holders are tracked in attachedHolders between attach and detach so playback can be stopped
 * across every attached row.
 */
package com.evdeza.star.feed.adapter;

import android.content.Context;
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
import com.evdeza.star.roomaction.FeedItemActions;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.FeedCommentDialog;
import com.evdeza.star.ui.widget.MarqueeTextView;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.DisplayUtils;
import com.evdeza.star.utils.EmulatorUtils;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:用户动态adapter
 */
public class UserDynamicAdapter extends BaseMultiItemQuickAdapter<Dynamic, BaseViewHolder> {

    int displayWidth = 0;
    private AVOptions videoOptions;
    /**
     * Read once in the constructor; when true, playback is never started and a toast is shown
     * instead, and tap listeners skip play and pause.
     */
    boolean isEmulator = false;
    /**
     * Adapter-wide like state shared by all gesture listeners: set after a double-tap like,
     * cleared by ActionViewCallback and reloaded from the item in setCurrentPosition.
     */
    volatile boolean liked = false;
    /**
     * Holds the holders currently attached to the window; filled in onViewAttachedToWindow and
     * emptied in onViewDetachedFromWindow.
     */
    private List<BaseViewHolder> attachedHolders = new ArrayList<>();
    private final String audioPlaySvga = "feed_release_audio_play.svga";
    private final String audioStopSvga = "feed_index_audio_stop.svga";
    private int currentPosition = 0;
    /**
     * Built lazily on the first audio bind and then shared by every audio row; videoOptions works
     * the same way for video rows.
     */
    private AVOptions audioOptions;
    /**
     * At most one comment dialog is kept; opening another dismisses this one first.
     */
    private FeedCommentDialog commentDialog;

    public UserDynamicAdapter(Context context, List<Dynamic> dynamics) {
        super(dynamics);
        // mContext is the base adapter's field and is used by convert for actions, dialogs and
        // image loads.
        this.mContext = context;
        isEmulator = EmulatorUtils.isEmulator();
        displayWidth = DisplayUtils.getDisplayWidth(this.mContext);
        // Item type 1 maps to the image layout, 2 to audio and 3 to video; convert switches on the
        // same values.
        addItemType(1, R.layout.item_dynamic_image);
        addItemType(2, R.layout.item_dynamic_audio);
        addItemType(3, R.layout.item_dynamic_video);
    }

    /**
     * Pauses the player at a bound audio or video row and restores its idle visuals: the video
     * cover goes back to full opacity and the audio icon switches to the stop animation.
     */
    public void stopMediaAt(int position) {
        // Only the upper bound is checked, so callers must pass a non-negative position.
        if (position < getData().size()) {
            Dynamic dynamic = getData().get(position);
            if (dynamic != null && (dynamic.isVideo() || dynamic.isAudio())) {
                // getViewByPosition returns null when the row has no bound holder, such as one
                // scrolled off screen, so each view is null-checked.
                MediaControllerProgress progress = (MediaControllerProgress) getViewByPosition(position, R.id.controller_progress);
                if (progress != null) {
                    progress.pausePlayer();
                }
                if (dynamic.isVideo()) {
                    ImageView iv_loading = (ImageView) getViewByPosition(position, R.id.iv_loading);
                    if (iv_loading != null) {
                        iv_loading.setAlpha(1.0f);
                    }
                } else {
                    SVGAImageView audioView = (SVGAImageView) getViewByPosition(position, R.id.svga_audio_feed);
                    if (audioView != null) {
                        SvgaUtils.playAsset(audioView, audioStopSvga);
                    }
                }
            } else if (dynamic.isImage()) {

            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Dynamic item) {
        if (item == null) return;

        // Actions, gift rankings and the action callback are rebuilt on every bind because holders
        // are reused across items.
        FeedItemActions itemActions = new FeedItemActions(mContext, item.uid, item.id, false);
        RightActionView rightActionView = helper.getView(R.id.right_action_view);
        rightActionView.setActionViewListener(itemActions);
        rightActionView.setActionInfo(item);
        rightActionView.setCallBack(new ActionViewCallback(this));

        FeedGiftView rankView = helper.getView(R.id.gift_ranking_view);
        rankView.setRankings(item.ranks, false);
        rankView.setTarget(item.id,item.uid);

        helper.setText(R.id.tv_nickname, "@" + item.nick);
        MarqueeTextView marqueeTextView = helper.getView(R.id.tv_description);
        marqueeTextView.setTextInfo(item.descriptive);
        helper.setGone(R.id.tv_description, !TextUtils.isEmpty(item.descriptive));
        // Both comment buttons open the same dialog for this item, differing only in the fourth
        // constructor argument, and first dismiss any dialog still open.
        helper.getView(R.id.add_comment).setOnClickListener((v) -> {
            if (commentDialog != null) {
                commentDialog.dismiss();
                commentDialog = null;
            }
            commentDialog = new FeedCommentDialog(mContext, item.id,true,false);
            commentDialog.show();
        });

        helper.getView(R.id.iv_emoji).setOnClickListener((v) -> {
            if (commentDialog != null) {
                commentDialog.dismiss();
                commentDialog = null;
            }
            commentDialog = new FeedCommentDialog(mContext, item.id,true,true);
            commentDialog.show();
        });

        ImageView tvExpireLevel = helper.getView(R.id.iv_expire_level);
        ImageView tvCharmLevel = helper.getView(R.id.iv_charm_level);
        // A reused row is cleared first, since an empty URL loads nothing.
        tvExpireLevel.setImageDrawable(null);
        tvCharmLevel.setImageDrawable(null);
        ImageLoadUtils.loadImage(mContext, item.experUrl, tvExpireLevel);
        ImageLoadUtils.loadImage(mContext, item.charmUrl, tvCharmLevel);

        // A new detector per bind ties gestures to this row's item; SimpleGestureDetector serves
        // both as the GestureDetector listener and as the holder of the move listener for image
        // rows.
        SimpleGestureDetector gestureDetector = new SimpleGestureDetector();
        GestureDetector detector = new GestureDetector(mContext, gestureDetector);

        switch (item.getItemType()) {
            case 1:
                DragFeedLayout dragFeedLayout = helper.getView(R.id.drag_mask);
                detector.setOnDoubleTapListener(new ImageDoubleTapListener(this, item, rightActionView));
                FeedShowItemImageView showItemImageView = helper.getView(R.id.iv_viewpager);
                // Touches on the pager feed the detector, which routes double taps to
                // ImageDoubleTapListener and move callbacks to ImageMoveListener.
                showItemImageView.rollPagerView.getViewPager().setOnTouchListener((v, event) -> detector.onTouchEvent(event));
                gestureDetector.setOnMoveListener(new ImageMoveListener(this, dragFeedLayout, showItemImageView));
                // The drag layout's double click checks and updates the item's own like status
                // instead of the shared liked flag.
                dragFeedLayout.setOnDoubleClickListener((e) -> {
                    if (!item.isThumbsUp()) {
                        CoreManager2.getCore(IPraiseCore.class).addLike(item.id);
                        item.feedLikedStatus = 1;
                    }
                    rightActionView.showLikeAnimation((int) e.getX(), (int) e.getY());
                });
                boolean hasTxt = !TextUtils.isEmpty(item.descriptive);
                FeedIndicatorView layout_indicator = helper.getView(R.id.layout_indicator);
                int count = item.resourceList == null ? 0 : item.resourceList.size();
                // A description adds one page: three resources with text give setPageCount(4,
                // true), and a null list gives zero image pages.
                layout_indicator.setPageCount(hasTxt ? count + 1 : count, hasTxt);

                dragFeedLayout.setAnimCompleteView(helper.getView(R.id.layout_desc), layout_indicator);

                if (item.resourceList != null) {
                    showItemImageView.setImages(item.resourceList, hasTxt, layout_indicator);
                }

                // With text, the drag layout is shown with its right margin reset to 0 on every
                // bind; without text it is hidden, so ImageMoveListener never animates it.
                if (hasTxt) {
                    dragFeedLayout.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dragFeedLayout.getLayoutParams();
                    params.rightMargin = 0;
                    dragFeedLayout.setLayoutParams(params);
                    TextView textView = dragFeedLayout.findViewById(R.id.tv_mask_descript);
                    if (null != textView) {
                        textView.setText(item.descriptive);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                        // The description sits lower, 150dp from the top instead of 120dp, when a
                        // navigation bar height above zero is reported.
                        if (DisplayUtils.getNavigationBarHeight(mContext) > 0) {
                            lp.topMargin = DensityUtils.dip2px(150);
                        } else {
                            lp.topMargin = DensityUtils.dip2px(120);
                        }
                        textView.setLayoutParams(lp);
                    }
                } else {
                    dragFeedLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                PLVideoTextureView audioView = helper.getView(R.id.PLVideoTextureView);
                if (audioOptions == null) {
                    // The timeout below works out to 10 * 1000 = 10000 ms, that is 10 seconds.
                    audioOptions = new AVOptions();
                    // the unit of timeout is ms
                    audioOptions.setInteger("timeout", 10 * 1000);
                    audioOptions.setInteger("mediacodec", 0);
                    audioOptions.setInteger("start-position", 0);
                }
                audioView.setAVOptions(audioOptions);
                MediaControllerProgress audioController = helper.getView(R.id.controller_progress);
                audioView.setMediaController(audioController);
                audioView.setLooping(true);
                detector.setOnDoubleTapListener(new AudioGestureListener(this, audioController, helper, item, rightActionView));
                helper.getView(R.id.layout_actions).setOnTouchListener((v, event) -> detector.onTouchEvent(event));
                break;
            case 3:
                if (videoOptions == null) {
                    videoOptions = new AVOptions();
                    // the unit of timeout is ms
                    videoOptions.setInteger("timeout", 10 * 1000);
                    videoOptions.setInteger("live-streaming", 0);
                    videoOptions.setInteger("mediacodec", 0);
                    videoOptions.setInteger("log-level", 0);
                    videoOptions.setInteger("start-position", 0);
                }
                MediaControllerProgress progress = helper.getView(R.id.controller_progress);
                PLVideoTextureView videoView = helper.getView(R.id.PLVideoTextureView);
                videoView.setLooping(true);
                videoView.setAVOptions(videoOptions);
                videoView.setDisplayAspectRatio(2);
                videoView.setMediaController(progress);
                // The cover view is reset to full opacity so a reused row starts with its cover
                // fully visible.
                helper.setAlpha(R.id.iv_loading, 1.0f);
                detector.setOnDoubleTapListener(new VideoGestureListener(this, progress, helper, item, rightActionView));
                // Code -3 shows a network toast and is the only case returning false; -2003, -2
                // and -1 show a playback-failure toast, and any other code returns true without a
                // toast.
                videoView.setOnErrorListener(i -> {
                    Logger.t("video").i("视频解析错误 errorCode is" + i + " -1 未知错误  -2 播放器打开失败  -3 网络异常  -4 拖动失败 -5 预加载失败  -2003 硬解失败");
                    if (i == -3) {
                        ToastUtils.show("网络不稳定");
                        return false;
                    }
                    if (i == -2003) {
                        ToastUtils.show("播放失败");
                        return true;
                    }
                    if (i == -2 || i == -1) {
                        ToastUtils.show("播放失败");
                        return true;
                    }
                    return true;
                });


                helper.getView(R.id.layout_actions).setOnTouchListener((v, event) -> detector.onTouchEvent(event));

                // The cover goes into iv_loading, whose opacity stopMediaAt and resetVideoAt
                // restore to 1.
                ImageLoader.loadImage(item.coverAddress, helper.getView(R.id.iv_loading));
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        // Records the holder so stopAllPlayback can reach it; paired with the removal on detach.
        attachedHolders.add(holder);
    }

    /**
     * Same pause as stopMediaAt but without switching the audio icon; only a video row gets its
     * cover restored.
     */
    public void resetVideoAt(int position) {
        if (position < getData().size()) {
            Dynamic dynamic = getData().get(position);
            if (dynamic != null && (dynamic.isVideo() || dynamic.isAudio())) {
                MediaControllerProgress progress = (MediaControllerProgress) getViewByPosition(position, R.id.controller_progress);
                if (progress != null) {
                    progress.pausePlayer();
                }
                if (dynamic.isVideo()) {
                    ImageView iv_loading = (ImageView) getViewByPosition(position, R.id.iv_loading);
                    if (iv_loading != null) {
                        iv_loading.setAlpha(1.0f);
                    }
                }
            } else if (dynamic.isImage()) {

            }
        }
    }

    /**
     * Stops every attached row's player; image rows lack the view, so getView yields null for them
     * and they are skipped.
     */
    public void stopAllPlayback() {
        for (BaseViewHolder viewHolder : attachedHolders) {
            PLVideoTextureView videoTextureView = viewHolder.getView(R.id.PLVideoTextureView);
            if (videoTextureView != null) {
                videoTextureView.stopPlayback();
            }
        }
    }


    /**
     * Plays the first resource URL of a video item at a bound row; an empty list or an empty first
     * URL returns before any view is touched.
     */
    private void playVideoAt(int position, @NonNull Dynamic dynamic) {

        if (dynamic.resourceList != null && dynamic.resourceList.size() > 0) {
            String url = dynamic.resourceList.get(0);
            if (TextUtils.isEmpty(url)) return;
            PLVideoTextureView videoTextureView = (PLVideoTextureView) getViewByPosition(position, R.id.PLVideoTextureView);
            ImageView ivStop = (ImageView) getViewByPosition(position, R.id.iv_stop);
            ImageView iv_loading = (ImageView) getViewByPosition(position, R.id.iv_loading);
            if (videoTextureView != null) {
                // Listeners are set before setVideoPath so they are in place when the stream is
                // opened.
                videoTextureView.setOnPreparedListener(new ImagePreparedListener(this, iv_loading, ivStop));
                videoTextureView.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this, videoTextureView));
                videoTextureView.setVideoPath(url);
                // On an emulator the path is still set, but start is skipped and a toast is shown.
                if (!isEmulator) {
                    videoTextureView.start();
                } else {
                    ToastUtils.show("模拟器暂不支持播放");
                }

            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        // Stops the player of a row leaving the window so off-screen rows do not keep playing,
        // then drops the holder from attachedHolders.
        PLVideoTextureView videoTextureView = holder.getView(R.id.PLVideoTextureView);
        if (videoTextureView != null) {
            videoTextureView.stopPlayback();
        }
        attachedHolders.remove(holder);
    }


    /**
     * Plays the first resource URL of an audio item; the icon is set to the stop animation before
     * the path is loaded, and VideoPreparedListener receives that icon view.
     */
    private void playAudioAt(int position, @NonNull Dynamic data) {
        PLVideoTextureView videoTextureView = (PLVideoTextureView) getViewByPosition(position, R.id.PLVideoTextureView);
        if (videoTextureView != null && data.resourceList != null && data.resourceList.size() > 0) {
            String url = data.resourceList.get(0);
            if (TextUtils.isEmpty(url)) return;
            SVGAImageView audioView = (SVGAImageView) getViewByPosition(position, R.id.svga_audio_feed);
            SvgaUtils.playAsset(audioView, audioStopSvga);
            videoTextureView.setOnPreparedListener(new VideoPreparedListener(this, audioView));
            videoTextureView.setVideoPath(url);
            if (!isEmulator) {
                videoTextureView.start();
            } else {
                ToastUtils.show("模拟器暂不支持播放");
            }

        }
    }

    public void setCurrentPosition(int position) {
        // Negative positions are clamped, so -1 becomes 0; positions past the end are stored but
        // start nothing.
        if (position < 0) {
            position = 0;
        }
        this.currentPosition = position;
        if (position < getData().size()) {
            Dynamic dynamic = getData().get(position);
            // The shared liked flag is reloaded from the new current item so double taps honor
            // that item's existing like.
            liked = dynamic.isThumbsUp();
            if (dynamic.isVideo()) {
                playVideoAt(position, dynamic);
            } else if (dynamic.isAudio()) {
                playAudioAt(position, dynamic);
            } else if (dynamic.isImage()) {

            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
