/*
 * Shows the result of a box draw. The prizes are first set into a grid of at most four columns,
 * with the grid invisible. After the next layout pass, the centre of each cell is recorded so that
 * an SVGA animation can be placed over the first prize. With directShow, the grid (or, for a
 * single entry, the single-prize card) is shown at once and no animation starts. Without
 * directShow, a senior first prize plays full-screen with the background and content hidden, and a
 * lone ordinary prize shows the static single-prize card. The back and again clicks fade the view
 * out and call the SummonListener, and message 100 on the internal handler reports onFinish.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.avroom.treasurebox.starbox.GoldStarShareDialog;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxAnimator;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.avroom.treasurebox.starbox.SummonSuccessAdapter;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * des:抽奖结果界面
 */
public class StarSummonSuccessView extends RelativeLayout implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private SummonListener listener;
    // 礼物展示
    RecyclerView giftList;
    private TextView onceNameText;
    private TextView oncePriceText;
    // 内容区域
    LinearLayout contentLayout;
    private Context context;
    // 礼物显示父容器
    LinearLayout onceGiftLayout;
    // 礼物图片
    private ImageView onceGiftImage;
    // 礼物背景
    private ImageView onceBgImage;
    // 礼物svga展示
    private SVGAImageView onceSvga;
    // 普通单抽数量文字
    private TextView onceNumText;
    // 数量背景图
    private ImageView onceNumBgImage;
    // 普通单抽父容器
    private FrameLayout onceNormalLayout;
    // 数量背景图的父容器
    private FrameLayout numBgLayout;
    // 分享按钮
    private ImageView shareImage;
    // 继续抽按钮
    private ImageView againImage;
    // 大背景
    ImageView successBgImage;
    /**
     * Holds only a weak reference to this view, so a pending message does not keep the view alive;
     * it is cleared on detach.
     */
    private SuccessHandler handler;
    // 礼物逐个播放的svga展示
    SVGAImageView resultSvga;
    /**
     * Built over the empty prizes list; each result replaces its data through setNewData, and
     * captureGiftCenters empties it again before playback.
     */
    SummonSuccessAdapter adapter;
    // 奖品列表的间隔
    private SpacingDecoration decoration;
    /**
     * Passed only to the share dialog; it stays 1 until showResult sets it.
     */
    private int type = 1;
    // 适配器的初始数据
    private List<PrizeInfo> prizes = new ArrayList<>();
    // 不显示逐个动画，直接显示结果
    private boolean directShow = false;
    // 当前播放的礼物索引
    int currentIndex = 0;
    // 是否是高级礼物的播放标记
    boolean senior = false;
    // 直接请求到的奖品列表
    List<PrizeInfo> prizeList = new ArrayList<>();
    /**
     * Centre of each laid-out grid child, in child order and relative to this view; filled by
     * captureGiftCenters and read by positionResultSvga.
     */
    private List<Point> giftCenters = new ArrayList<>();

    public StarSummonSuccessView(Context context) {
        this(context, null);
    }

    public StarSummonSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarSummonSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // The views must be inflated first, because initAdapter attaches the layout manager,
        // decoration and adapter to the inflated RecyclerView.
        initViews();
        initAdapter();
    }

    // 显示抽奖结果
    public void showResult(OpenBoxResult result, boolean directShow, int type) {
        this.type = type;
        // Resets the grid to wrap content, because captureGiftCenters pins it to the measured size
        // of the previous result; without this, a result with a different number of rows would
        // keep the old size.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftList.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        giftList.setLayoutParams(layoutParams);
        // Each new result starts from the first prize.
        currentIndex = 0;
        this.directShow = directShow;
        // A null or empty result only updates type, index, directShow and the grid size; the
        // content already shown stays as it was.
        if (result != null && result.getPrizeItemList() != null && result.getPrizeItemList().size() > 0) {
            loadBgImage(result.getPrizeItemList());
            // 保存奖品信息，用于顺序播放
            fillPrizeList(result.getPrizeItemList());
            // 显示奖品列表
            showPrizeList(result.getPrizeItemList());
            // 直接显示结果
            if (directShow) {
                // This counts entries, not quantities: one entry with prizeNum 10 still uses the
                // single-prize card, while two entries use the grid.
                if (prizeList.size() > 1) {
                    if (giftList.getVisibility() != View.VISIBLE) {
                        giftList.setVisibility(View.VISIBLE);
                    }
                    if (onceGiftLayout.getVisibility() == View.VISIBLE) {
                        onceGiftLayout.setVisibility(View.GONE);
                    }
                    adapter.setNewData(prizeList);
                } else {
                    onceGiftLayout.setVisibility(View.VISIBLE);
                    giftList.setVisibility(View.GONE);
                    setOnceGiftInfo(prizeList.get(currentIndex));
                }
            }
        }
    }

    /**
     * Keeps its own list so that playback and the share dialog still have the prizes after the
     * adapter is given an empty list.
     */
    private void fillPrizeList(List<PrizeInfo> list) {
        prizeList.clear();
        if (list != null && list.size() > 0) {
            prizeList.addAll(list);
        }
    }

    // 获取礼物item的中心点
    private void captureGiftCenters() {
        giftCenters.clear();
        // Pins the grid to its laid-out size so it keeps its footprint once the adapter is
        // emptied, which keeps the recorded centres over the right spots.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftList.getLayoutParams();
        layoutParams.width = giftList.getWidth();
        layoutParams.height = giftList.getHeight();
        giftList.setLayoutParams(layoutParams);
        // With directShow, only the size is pinned; no centres are recorded and no animation
        // starts.
        if (!directShow) {
            // 获取中心点位置，用于播放逐个动画
            int count = giftList.getChildCount();
            int[] origin = new int[2];
            // This view's own window position, subtracted below so that each centre can serve
            // directly as a margin for resultSvga inside this RelativeLayout.
            getLocationInWindow(origin);
            for (int i = 0; i < count; i++) {
                View child = giftList.getChildAt(i);
                View iv = child.findViewById(R.id.iv_gift_bg);
                // Measures the gift background inside the cell when it exists, so the centre is
                // that of the image rather than the whole item.
                if (iv != null) {
                    child = iv;
                }
                int[] location = new int[2];
                // These are coordinates relative to this view. For example, a child at (120, 400)
                // that is 80 by 80 gives center (160, 440).
                child.getLocationInWindow(location);
                int realCenterX, realCenterY;
                realCenterX = location[0] - origin[0] + child.getWidth() / 2;
                realCenterY = location[1] - origin[1] + child.getHeight() / 2;
                Point point = new Point(realCenterX, realCenterY);
                giftCenters.add(point);
            }
            // Empties the grid before playback; the pinned size keeps the space the cells used.
            adapter.setNewData(new ArrayList<>());
            playFirstGift();
        }
    }

    private void loadBgImage(List<PrizeInfo> list) {
        // The senior background applies only to exactly one entry that has quantity 1 and is
        // senior; one senior prize x2 gets the normal background. An empty URL leaves the current
        // image.
        if (list.size() == 1 && list.get(0).getPrizeNum() == 1 && list.get(0).isSeniorGift()) {
            if (!TextUtils.isEmpty(StarBoxHelper.getSeniorSuccessBgUrl())) {
                ImageLoader.loadImage(StarBoxHelper.getSeniorSuccessBgUrl(), successBgImage);
            }
        } else {
            if (!TextUtils.isEmpty(StarBoxHelper.getSuccessBgUrl())) {
                ImageLoader.loadImage(StarBoxHelper.getSuccessBgUrl(), successBgImage);
            }
        }
    }

    final void positionResultSvga(int index, boolean senior) {
        // Senior prizes, and any index without a recorded centre, fill the whole view; others get
        // a 100dp square centred on the cell. If dpToPx(100) returns 300, offset is 150, so a
        // centre at (160, 440) gives margins (10, 290).
        if (senior || index >= giftCenters.size()) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            resultSvga.setLayoutParams(layoutParams);
            return;
        }
        int size = DensityUtils.dpToPx(100.0F);
        int offset = size / 2;
        LayoutParams layoutParams = new LayoutParams(size, size);
        Point point = giftCenters.get(index);
        layoutParams.leftMargin = point.x - offset;
        layoutParams.topMargin = point.y - offset;
        resultSvga.setLayoutParams(layoutParams);
    }

    // 收到播放完成消息时通知视图
    private static class SuccessHandler extends Handler {
        private WeakReference<StarSummonSuccessView> viewRef;

        public SuccessHandler(StarSummonSuccessView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) {
                return;
            }
            StarSummonSuccessView view = viewRef.get();
            // If the view has already been collected, the message is dropped.
            if (view != null) {
                switch (msg.what) {
                    // 100 is the only code handled.
                    case 100:
                        view.notifyFinished();
                        break;
                }
            }
        }
    }

    // 通知播放完成
    public void notifyFinished() {
        // Without a listener, the finish is ignored.
        if (listener != null) {
            listener.onFinish();
        }
    }

    private void initAdapter() {
        // Created here, so the handler exists from construction until detach clears it.
        handler = new SuccessHandler(this);
        decoration = new SpacingDecoration(DensityUtils.dpToPx(5.0F),
                DensityUtils.dpToPx(10.0F), false);
        giftList.addItemDecoration(decoration);
        // Starts on the empty prizes list; showPrizeList swaps in each result.
        adapter = new SummonSuccessAdapter(prizes);
        // Four columns by default; showPrizeList sets the column count again for every result.
        giftList.setLayoutManager(new GridLayoutManager(context, 4));
        giftList.setAdapter(adapter);
    }

    private void showPrizeList(List<PrizeInfo> list) {
        if (list != null && list.size() > 0) {
            // Registers for one layout pass so that captureGiftCenters runs after the new cells
            // are laid out; onGlobalLayout unregisters after its first call.
            getViewTreeObserver().addOnGlobalLayoutListener(this);

            // Fewer than four entries get one column each, so the row is not padded: 3 entries
            // give 3 columns, while 9 give 4 columns in 3 rows. The non-empty check above keeps
            // the span at least 1.
            if (list.size() < 4) {
                giftList.setLayoutManager(new GridLayoutManager(context, list.size()));
            } else {
                giftList.setLayoutManager(new GridLayoutManager(context, 4));
            }
            // INVISIBLE rather than GONE, so the grid is still measured and laid out, which
            // captureGiftCenters needs for the cell positions.
            giftList.setVisibility(View.INVISIBLE);
            onceGiftLayout.setVisibility(View.GONE);
            adapter.setNewData(list);
        }
    }

    private void initViews() {
        // Inflates into this view, so every findViewById below searches that layout and each id
        // must exist there.
        inflate(context, R.layout.layout_star_summon_success, this);
        onceNumText = findViewById(R.id.tv_once_num);
        onceNumBgImage = findViewById(R.id.iv_once_num_bg);
        onceNameText = findViewById(R.id.tv_once_name);
        oncePriceText = findViewById(R.id.tv_once_price);
        onceSvga = findViewById(R.id.svga_once);
        onceNormalLayout = findViewById(R.id.fl_once_un_senior);
        onceGiftLayout = findViewById(R.id.ll_once_gift);
        onceGiftImage = findViewById(R.id.iv_once_gift);
        onceBgImage = findViewById(R.id.iv_once_bg);
        numBgLayout = findViewById(R.id.layout_num_bg);
        giftList = findViewById(R.id.recycler_view_summon_gift);
        shareImage = findViewById(R.id.iv_share);
        againImage = findViewById(R.id.iv_again_summon);
        successBgImage = findViewById(R.id.iv_summon_success_bg);
        contentLayout = findViewById(R.id.ll_summon_success_content);
        resultSvga = findViewById(R.id.summon_result_svga);
        findViewById(R.id.iv_call_back).setOnClickListener(this);
        shareImage.setOnClickListener(this);
        againImage.setOnClickListener(this);
        // Completion of resultSvga's playback goes to a PrizeAnimationListener bound to this view.
        resultSvga.setCallback(new PrizeAnimationListener(this));
    }

    /**
     * Called only from captureGiftCenters, after the centres exist; prizeList is non-empty there,
     * because the layout listener is registered only for a non-empty result.
     */
    private void playFirstGift() {
        currentIndex = 0;
        resultSvga.setVisibility(View.VISIBLE);
        PrizeInfo prize = prizeList.get(currentIndex);
        // Stored in the field as well as used here, so the current kind of animation stays
        // readable after this call.
        senior = prize.isSeniorGift();
        positionResultSvga(currentIndex, senior);
        if (senior) {
            // 高级礼物，隐藏掉多余的界面
            successBgImage.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            // 播放高级礼物
            StarBoxAnimator.getInstance().playSeniorGiftSvga(resultSvga, prize.getPrizeImgUrl());
        } else {
            // Branches on entry count: a single ordinary entry gets the static card and no
            // animation.
            if (prizeList.size() > 1) {
                // 1. 有多个礼物，进行逐个播放动画
                if (prize.isMiddleGift()) {
                    // 中级礼物
                    StarBoxAnimator.getInstance().playMiddleGiftSvga(resultSvga, prize.getPrizeImgUrl());
                } else {
                    // 普通礼物
                    StarBoxAnimator.getInstance().playNormalGiftSvga(resultSvga, prize.getPrizeImgUrl());
                }
            } else {
                // 2. 只有一个普通礼物，直接显示结果
                giftList.setVisibility(View.GONE);
                resultSvga.setVisibility(View.GONE);
                onceGiftLayout.setVisibility(View.VISIBLE);
                setOnceGiftInfo(prizeList.get(currentIndex));
            }
        }
    }

    /**
     * Loads the share, again and background images; each is skipped when its URL is empty, which
     * leaves the current image.
     */
    public void loadButtonImages() {
        if (!TextUtils.isEmpty(StarBoxHelper.getShareButtonUrl())) {
            ImageLoader.loadImage(StarBoxHelper.getShareButtonUrl(), shareImage);
        }
        if (!TextUtils.isEmpty(StarBoxHelper.getAgainSummonButtonUrl())) {
            ImageLoader.loadImage(StarBoxHelper.getAgainSummonButtonUrl(), againImage);
        }
        if (!TextUtils.isEmpty(StarBoxHelper.getSuccessBgUrl())) {
            ImageLoader.loadImage(StarBoxHelper.getSuccessBgUrl(), successBgImage);
        }
    }

    /**
     * Fills the single-prize card. Senior prizes play an SVGA with the quantity badge pushed down
     * to 45dp; other prizes show a static image on a tier background with the badge at 4dp.
     */
    final void setOnceGiftInfo(PrizeInfo prizeInfo) {
        if (prizeInfo.isSeniorGift()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) numBgLayout.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(45.0F);
            numBgLayout.setLayoutParams(params);

            // 普通父容器隐藏
            onceNormalLayout.setVisibility(View.GONE);
            // 显示svga
            onceSvga.setVisibility(View.VISIBLE);
            // 播放svga
            StarBoxAnimator.getInstance().playOnceGiftSvga(onceSvga, prizeInfo.getPrizeImgUrl());
        } else {
            // 普通父容器展示
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) numBgLayout.getLayoutParams();
            params.topMargin = DensityUtils.dpToPx(4.0F);
            numBgLayout.setLayoutParams(params);

            onceNormalLayout.setVisibility(View.VISIBLE);
            // 隐藏svga
            onceSvga.setVisibility(View.GONE);
            // 礼物图片
            ImageLoader.loadImage(prizeInfo.getPrizeImgUrl(), onceGiftImage);
            // 礼物背景
            if (prizeInfo.isMiddleGift()) {
                // 中级礼物
                ImageLoader.loadImage(StarBoxHelper.getMiddleGiftBgUrl(), onceBgImage);
            } else if (prizeInfo.isSecondGift()) {
                ImageLoader.loadImage(StarBoxHelper.getSecondGiftBgUrl(), onceBgImage);
            } else {
                ImageLoader.loadImage(StarBoxHelper.getDefaultGiftBgUrl(), onceBgImage);
            }
        }
        // 数量
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-BoldItalic.otf");
        onceNumText.setTypeface(typeface);
        // Shows x followed by the count, for example x5, tilted 8 degrees anticlockwise.
        onceNumText.setText("x" + prizeInfo.getPrizeNum());
        onceNumText.setRotation(-8);
        // 文字名称
        onceNameText.setText(prizeInfo.getPrizeName());
        // 价格
        oncePriceText.setText(prizeInfo.getPlatformValue() + " " + "金币");
        // 数量背景图片
        String bgUrl = "";
        // Senior is checked first, then middle, second and first; a prize of none of these tiers
        // leaves bgUrl empty, and the badge image stays unchanged.
        if (prizeInfo.isSeniorGift()) {
            bgUrl = StarBoxHelper.getSeniorNumBgUrl();
        } else if (prizeInfo.isMiddleGift()) {
            bgUrl = StarBoxHelper.getMiddleNumBgUrl();
        } else if (prizeInfo.isSecondGift()) {
            bgUrl = StarBoxHelper.getSecondNumBgUrl();
        } else if (prizeInfo.isFirstGift()) {
            bgUrl = StarBoxHelper.getFirstNumBgUrl();
        }
        if (!TextUtils.isEmpty(bgUrl)) {
            ImageLoader.loadImage(bgUrl, onceNumBgImage);
        }
    }

    @Override
    public void onClick(View view) {
        // Back and again both fade this view out with their own end listener and then call the
        // SummonListener straight away, not at the fade's end; share opens a dialog built from
        // prizeList and type.
        switch (view.getId()) {
            case R.id.iv_call_back:
                StarBoxAnimator.getInstance().fadeOut(this).addListener(new SummonViewHideListener(this));
                if (listener != null) {
                    listener.onCallBack();
                }
                break;
            case R.id.iv_share:
                GoldStarShareDialog shareDialog = new GoldStarShareDialog(context, prizeList, type);
                shareDialog.show();
                break;
            case R.id.iv_again_summon:
                StarBoxAnimator.getInstance().fadeOut(this).addListener(new SummonViewFadeListener(this));
                if (listener != null) {
                    listener.onAgain();
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Also removes the layout listener in case detach comes before the first layout pass has
        // run captureGiftCenters.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops pending messages so that no finish reaches the listener after detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Stops both SVGA animations so they do not keep playing after detach.
        if (onceSvga != null) {
            onceSvga.stopAnimation(true);
        }
        if (resultSvga != null) {
            resultSvga.stopAnimation(true);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs once for each registration: it records the centres and then unregisters, so later
        // layout passes do not restart playback.
        captureGiftCenters();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * onAgain and onCallBack come from button clicks; onFinish comes from message 100 on the
     * handler.
     */
    public interface SummonListener {
        // 再来一次
        void onAgain();
        // 返回
        void onCallBack();
        // 逐个播放完成
        void onFinish();
    }

    // 设置监听
    public void setSummonSuccessClick(SummonListener listener) {
        // Only one listener is kept; a new call replaces it, and null removes it.
        this.listener = listener;
    }
}
