/*
 * Shows the outcome of opening the illusion box, either as a grid of won prizes or as one large
 * prize card, and places an SVGA overlay on a prize. showResult copies the prizes, fills the grid
 * while keeping it INVISIBLE, and waits for one global layout pass; onGlobalLayout then pins the
 * grid size and, unless onceMode is set, records each cell's centre, empties the grid and plays
 * the first result animation at that centre. The share, back and again buttons fade the view out
 * and report to a SummonSuccessCallback set by the owner. Detaching removes the pending layout
 * listener and stops both SVGA views.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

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
 * 抽取成功后显示的view
 */
public class IllusionBoxSummonSuccessView extends RelativeLayout
        implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    ImageView successBgImage;
    private FrameLayout onceUnSeniorLayout;
    private SVGAImageView onceSvga;
    private FrameLayout numBgLayout;
    SVGAImageView summonResultSvga;
    LinearLayout successContentLayout;

    private TextView onceNameText;
    private TextView oncePriceText;
    private ImageView onceNumBg;
    private TextView onceNumText;
    LinearLayout onceGiftLayout;
    private ImageView onceGiftImage;
    private ImageView onceBgImage;
    RecyclerView giftRecycler;

    private ImageView againSummonImage;

    private ImageView shareImage;

    private ImageView callBackImage;

    private Context context;
    private WeakViewHandler handler;

    IllusionBoxSummonSuccessAdapter adapter;
    private SpacingDecoration spacingDecoration;
    /**
     * Passed through to IllusionBoxShareDialog when sharing.
     */
    private int showMode = 1;

    /**
     * Initial backing list given to the adapter; showResult later swaps in other lists through
     * setNewData.
     */
    private List<PrizeInfo> prizeList = new ArrayList<>();

    /**
     * True when results are shown directly, with no SVGA overlay on the grid cells.
     */
    private boolean onceMode = false;
    /**当前抽中的第几个礼物*/
    int currentIndex = 0;
    /**
     * Set from the first prize in playResultAnimation.
     */
    boolean isSeniorResult = false;
    /**
     * The view's own copy of the last shown prizes; used by the single-card branch, the result
     * animation and the share dialog.
     */
    List<PrizeInfo> prizeInfos = new ArrayList<>();

    /**
     * Coordinates, relative to this view, of each measured cell's background centre, indexed like prizeInfos.
     * Refilled on each layout pass that runs calculateGiftPositions.
     */
    private List<Point> giftCenters = new ArrayList<>();

    public IllusionBoxSummonSuccessView(Context context) {
        this(context, null);
    }

    public IllusionBoxSummonSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views must be inflated before initAdapter, which attaches the adapter to the giftRecycler
     * found by initViews.
     */
    public IllusionBoxSummonSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
        initAdapter();
    }

    /**
     * 连开使用Recycler类型
     * @param onceMode 为true时不播放动画,直接展示结果
     */
    public void showResult(OpenBoxResult data, boolean onceMode, int showMode) {
        this.showMode = showMode;
        // calculateGiftPositions pins the recycler to its measured pixel size, so this resets it
        // to WRAP_CONTENT to let a new list be measured afresh.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftRecycler.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        giftRecycler.setLayoutParams(layoutParams);
        // A null or empty prize list leaves the previous views untouched; only showMode, onceMode,
        // the index and the recycler size are reset.
        currentIndex = 0;
        this.onceMode = onceMode;
        if (data != null && data.getPrizeItemList() != null && data.getPrizeItemList().size() > 0) {
            /**加载成功抽取的背景图片*/
            loadSuccessBackground(data.getPrizeItemList());
            List<PrizeInfo> list = data.getPrizeItemList();
            replacePrizeList(list);
            setupGiftList(list);
            if (onceMode) {
                // In onceMode with several prizes the grid stays filled and visible; with one
                // prize the large card is shown instead. Example: 3 prizes show a 3-column grid, 1
                // prize shows the card.
                if (prizeInfos.size() > 1) {
                    if (giftRecycler.getVisibility() != View.VISIBLE) {
                        giftRecycler.setVisibility(View.VISIBLE);
                    }
                    if (onceGiftLayout.getVisibility() == View.VISIBLE) {
                        onceGiftLayout.setVisibility(View.GONE);
                    }
                    // Rebinds to prizeInfos, which holds the same content setupGiftList just set
                    // from list.
                    adapter.setNewData(prizeInfos);
                } else {
                    onceGiftLayout.setVisibility(View.VISIBLE);
                    giftRecycler.setVisibility(View.GONE);
                    setOnceGiftInfo(prizeInfos.get(currentIndex));
                }

            }
        }
    }

    /**
     * Registers the one-shot layout listener before changing the grid, so positions are read after
     * these changes are laid out.
     */
    private void setupGiftList(List<PrizeInfo> list) {
        if (list != null && list.size() > 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            /*
             * 最多4列
             */
            if (list.size() < 4) {
                // Span count is the prize count capped at 4: 2 prizes give 2 columns, 7 prizes
                // give 4 columns over two rows.
                giftRecycler.setLayoutManager(new GridLayoutManager(context, list.size()));
            } else {
                giftRecycler.setLayoutManager(new GridLayoutManager(context, 4));
            }
            // INVISIBLE rather than GONE keeps the grid measured and laid out, so its cells have
            // real positions when onGlobalLayout runs.
            giftRecycler.setVisibility(View.INVISIBLE);
            onceGiftLayout.setVisibility(View.GONE);
            adapter.setNewData(list);
        }
    }

    /**
     * The list object is kept and its content replaced; a null or empty input leaves it empty.
     */
    private void replacePrizeList(List<PrizeInfo> list) {
        prizeInfos.clear();
        if (list != null && list.size() > 0) {
            prizeInfos.addAll(list);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener after the first call limits the work to one pass per
        // setupGiftList; otherwise every later layout would empty the grid and restart the
        // animation.
        calculateGiftPositions();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**计算抽取到的礼物的像素点*/
    private void calculateGiftPositions() {
        giftCenters.clear();
        // Fixes the recycler to its current pixel size so emptying the adapter below does not
        // shrink it and shift the rest of the layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftRecycler.getLayoutParams();
        layoutParams.width = giftRecycler.getWidth();
        layoutParams.height = giftRecycler.getHeight();
        giftRecycler.setLayoutParams(layoutParams);
        if (!onceMode) {
            // getChildCount covers only cells that are laid out, so giftCenters can be shorter
            // than prizeInfos; positionResultSvga handles that case.
            int childCount = giftRecycler.getChildCount();
            int[] origin = new int[2];
            getLocationInWindow(origin);
            for (int i = 0; i < childCount; i++) {
                View itemView = giftRecycler.getChildAt(i);
                // Uses the cell's iv_gift_bg when the cell has one, falling back to the whole
                // cell.
                View child = itemView.findViewById(R.id.iv_gift_bg);
                if (child == null) {
                    child = itemView;
                }
                int[] position = new int[2];
                child.getLocationInWindow(position);
                int itemWidth = child.getWidth();
                int itemHeight = child.getHeight();
                // For example, a background at (40, 300) relative to this view sized 100x120 gives
                // a centre of (90, 360).
                int centerX = position[0] - origin[0] + itemWidth / 2;
                int centerY = position[1] - origin[1] + itemHeight / 2;
                Point point = new Point(centerX, centerY);
                giftCenters.add(point);
            }
            // Empties the grid once its centres are stored; the pinned size keeps its space.
            adapter.setNewData(new ArrayList<PrizeInfo>());
            playResultAnimation();
        }
    }

    /**抽取到的礼物大小svga动画*/
    private void playResultAnimation() {
        // Always starts from the first prize; only index 0 is animated here.
        currentIndex = 0;
        summonResultSvga.setVisibility(View.VISIBLE);
        PrizeInfo info = prizeInfos.get(currentIndex);
        isSeniorResult = info.isSeniorGift();
        // Positioning comes before the load so the animation starts at its final place.
        positionResultSvga(currentIndex, isSeniorResult);
        // A senior prize hides the background and content and plays at full size over the whole
        // view.
        if(isSeniorResult){
            successBgImage.setVisibility(INVISIBLE);
            successContentLayout.setVisibility(INVISIBLE);
            IllusionBoxAnimHelper.getInstance().playSeniorGiftSvga(summonResultSvga,info.getPrizeImgUrl());
        } else {
            /**多个结果*/
            if (prizeInfos.size() > 1) {
                // With several results a middle-tier prize plays the second-gift animation and any
                // other non-senior prize the third-gift one.
                if (info.isMiddleGift()){
                    IllusionBoxAnimHelper.getInstance().playSecondGiftSvga(summonResultSvga,info.getPrizeImgUrl());
                } else {
                    IllusionBoxAnimHelper.getInstance().playThirdGiftSvga(summonResultSvga,info.getPrizeImgUrl());
                }
            } else {
                /**单个结果直接显示*/
                giftRecycler.setVisibility(GONE);
                // A single non-senior result skips the overlay and fills the large card at once.
                summonResultSvga.setVisibility(GONE);
                onceGiftLayout.setVisibility(VISIBLE);
                setOnceGiftInfo(prizeInfos.get(currentIndex));
            }
        }
    }

    /**重置svga大小及位置*/
    final void positionResultSvga(int index, boolean isSeniorGift){
        // Falls back to filling this view when the prize is senior or has no recorded centre, for
        // example index 5 with only 4 measured cells.
        if (isSeniorGift || index >= giftCenters.size()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            summonResultSvga.setLayoutParams(layoutParams);
        } else {
            // Otherwise a 100 dp square is centred on the cell: at 3 px per dp the size is 300 and
            // the offset 150, so a centre of (90, 360) gives margins (-60, 210).
            int size = DensityUtils.dp2px(100);
            int offset = size / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
            Point point = giftCenters.get(index);
            layoutParams.leftMargin = point.x - offset;
            layoutParams.topMargin = point.y - offset;
            summonResultSvga.setLayoutParams(layoutParams);
        }
    }

    /**单抽配置*/
    final void setOnceGiftInfo(PrizeInfo info) {
        // A senior prize pushes the number tag 45 dp down and shows the SVGA card; other prizes
        // use a 4 dp margin, the static image and a tier big background.
        if (info.isSeniorGift()) {
            FrameLayout.LayoutParams numBgParam = (FrameLayout.LayoutParams) numBgLayout.getLayoutParams();
            numBgParam.topMargin = DensityUtils.dp2px(45);
            numBgLayout.setLayoutParams(numBgParam);

            onceUnSeniorLayout.setVisibility(View.GONE);
            onceSvga.setVisibility(View.VISIBLE);
            IllusionBoxAnimHelper.getInstance().playFirstGiftSvga(onceSvga,info.getPrizeImgUrl());
        } else {
            FrameLayout.LayoutParams numBgParam = (FrameLayout.LayoutParams) numBgLayout.getLayoutParams();
            numBgParam.topMargin = DensityUtils.dp2px(4);
            numBgLayout.setLayoutParams(numBgParam);

            onceUnSeniorLayout.setVisibility(View.VISIBLE);
            onceSvga.setVisibility(View.GONE);
            ImageLoader.loadImage(info.getPrizeImgUrl(), onceGiftImage);
            // Big background follows the same tier order as the grid: middle, second, otherwise
            // normal.
            if (info.isMiddleGift()) {
                ImageLoader.loadImage(StarBoxConfigProvider.getMiddleGiftBigBgUrl(), onceBgImage);
            } else if (info.isSecondGift()){
                ImageLoader.loadImage(StarBoxConfigProvider.getSecondGiftBigBgUrl(), onceBgImage);
            } else {
                ImageLoader.loadImage(StarBoxConfigProvider.getNormalGiftBigBgUrl(), onceBgImage);
            }
        }

        // Same font, "x" prefix and -8 degree tilt as the grid cells, so both layouts match.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-BoldItalic.otf");
        onceNumText.setTypeface(font);
        onceNumText.setText("x" + info.getPrizeNum());
        onceNumText.setRotation(-8);

        onceNameText.setText(info.getPrizeName());
        oncePriceText.setText(info.getPlatformValue() + " 金币");

        // Tag choice matches the adapter: senior, middle, second, first; no match loads nothing.
        String numIconUrl = "";
        if (info.isSeniorGift()) {
            numIconUrl = StarBoxConfigProvider.getFourthTagUrl();
        } else if (info.isMiddleGift()) {
            numIconUrl = StarBoxConfigProvider.getThirdTagUrl();
        } else if (info.isSecondGift()){
            numIconUrl = StarBoxConfigProvider.getSecondTagUrl();
        } else if (info.isFirstGift()) {
            numIconUrl = StarBoxConfigProvider.getFirstTagUrl();
        }
        if (!TextUtils.isEmpty(numIconUrl)) {
            ImageLoader.loadImage(numIconUrl, onceNumBg);
        }
    }

    /**
     * 加载成功抽取的背景图片
     */
    private void loadSuccessBackground(List<PrizeInfo> list) {
        // The super background is used only for exactly one entry with quantity 1 that is senior;
        // one senior entry with quantity 2, or any longer list, gets the ordinary background.
        if (list.size() == 1 && list.get(0).getPrizeNum() == 1 && list.get(0).isSeniorGift()) {
            if (!TextUtils.isEmpty(StarBoxConfigProvider.getSuperSuccessBgUrl())) {
                ImageLoader.loadImage(StarBoxConfigProvider.getSuperSuccessBgUrl(), successBgImage);
            }

        } else {
            if (!TextUtils.isEmpty(StarBoxConfigProvider.getSummonSuccessBgUrl())) {
                ImageLoader.loadImage(StarBoxConfigProvider.getSummonSuccessBgUrl(), successBgImage);
            }

        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Inflates into this RelativeLayout, so each findViewById below searches the inflated
        // children.
        inflate(context, R.layout.layout_illusion_box_summon_success, this);
        onceNumBg = findViewById(R.id.iv_once_num_bg);
        onceNameText = findViewById(R.id.tv_once_name);
        oncePriceText = findViewById(R.id.tv_once_price);
        onceUnSeniorLayout = findViewById(R.id.fl_once_un_senior);
        onceNumText = findViewById(R.id.tv_once_num);
        onceSvga = findViewById(R.id.svga_once);
        numBgLayout = findViewById(R.id.layout_num_bg);

        onceGiftLayout = findViewById(R.id.ll_once_gift);
        onceGiftImage = findViewById(R.id.iv_once_gift);
        onceBgImage = findViewById(R.id.iv_once_bg);
        callBackImage = findViewById(R.id.iv_call_back);
        successBgImage = findViewById(R.id.iv_summon_success_bg);
        successContentLayout = findViewById(R.id.ll_summon_success_content);
        giftRecycler = findViewById(R.id.recycler_view_summon_gift);
        shareImage = findViewById(R.id.iv_share);
        againSummonImage = findViewById(R.id.iv_again_summon);
        summonResultSvga = findViewById(R.id.summon_result_svga);

        shareImage.setOnClickListener(this);
        callBackImage.setOnClickListener(this);
        againSummonImage.setOnClickListener(this);
        // SummonSuccessAnimCallback receives this view and handles events from the result SVGA.
        summonResultSvga.setCallback(new SummonSuccessAnimCallback(this));
    }

    /**
     * 加载按钮背景
     */
    public void loadButtonImages() {
        // Also loads the ordinary background into successBgImage, so calling this after showResult
        // would replace a super background.
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getShareIconUrl())) {
            ImageLoader.loadImage(StarBoxConfigProvider.getShareIconUrl(), shareImage);
        }
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getAgainSummonIconUrl())) {
            ImageLoader.loadImage(StarBoxConfigProvider.getAgainSummonIconUrl(), againSummonImage);
        }
        if (!TextUtils.isEmpty(StarBoxConfigProvider.getSummonSuccessBgUrl())) {
            ImageLoader.loadImage(StarBoxConfigProvider.getSummonSuccessBgUrl(), successBgImage);
        }
    }

    @Override
    public void onClick(View v) {
        // The back and again buttons both fade this view over 300 ms and notify the callback at
        // once, without waiting for the fade; they differ only in the listener attached to the
        // fade and the callback method called.
        int id = v.getId();
        if (id == R.id.iv_share) {
            /**分享*/
            new IllusionBoxShareDialog(context, prizeInfos, showMode).show();
        } else if (id == R.id.iv_call_back) {
            /**返回*/
            IllusionBoxAnimHelper.getInstance().fadeOutView(this).addListener(new ResetViewAnimationListener(this));
            // A null callback only skips the notification; the fade still runs.
            if (summonCallback != null) {
                summonCallback.onCallBack();
            }
        } else if (id == R.id.iv_again_summon) {
            /**再次抽取*/
            IllusionBoxAnimHelper.getInstance().fadeOutView(this).addListener(new HideAfterAnimationListener(this));
            if (summonCallback != null) {
                summonCallback.onAgainSummon();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the layout listener in case no layout pass ran since setupGiftList, so it does
        // not outlive the view.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops pending messages; the handler is only created from the constructor, so it
            // stays null after a detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (onceSvga != null) {
            // stopAnimation(true) also clears the shown frame.
            onceSvga.stopAnimation(true);
        }
        if (summonResultSvga != null) {
            summonResultSvga.stopAnimation(true);
        }
    }

    /**
     * 通知显示抽取结果
     */
    public void notifyResultReady() {
        // Forwards to onShowResult; WeakViewHandler calls this on message 100.
        if (summonCallback != null) {
            summonCallback.onShowResult();
        }
    }

    /**
     * 抽取成功回调
     */
    private SummonSuccessCallback summonCallback;

    /**
     * 抽取成功回调接口
     */
    public interface SummonSuccessCallback {
        void onShowResult();

        void onCallBack();

        void onAgainSummon();
    }

    /**
     * 设置抽取成功回调
     */
    public void setSummonSuccessClick(SummonSuccessCallback summonCallback) {
        // Held until replaced; null turns off all three notifications.
        this.summonCallback = summonCallback;
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        // The decoration is added once here; setupGiftList only swaps the layout manager, so the
        // spacing carries over.
        handler = new WeakViewHandler(this);
        spacingDecoration = new SpacingDecoration(DensityUtils.dp2px(5), DensityUtils.dp2px(10), false);
        giftRecycler.addItemDecoration(spacingDecoration);
        adapter = new IllusionBoxSummonSuccessAdapter(prizeList);
        // Default of 4 columns, replaced per result by setupGiftList.
        giftRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        giftRecycler.setAdapter(adapter);
    }

    /**
     * Static class holding a weak reference, so pending messages do not keep the view alive; a
     * message is ignored once the view is collected.
     */
    private static class WeakViewHandler extends Handler {
        private WeakReference<IllusionBoxSummonSuccessView> viewRef;

        public WeakViewHandler(IllusionBoxSummonSuccessView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null) {
                IllusionBoxSummonSuccessView activity = viewRef.get();
                if (activity != null) {
                    // Only message 100 is handled; others are ignored.
                    if (msg.what == 100) {
                        activity.notifyResultReady();
                    }
                }
            }
        }
    }

}
