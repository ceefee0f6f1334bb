/*
 * Shows a share card for the prizes of one star box draw and turns part of that card into a
 * picture for a share platform. onCreate sizes the window, then initView looks up every view and
 * routes all five buttons to onClick, and bindView fills either a four-column grid of all prize
 * entries or a single-prize card. A share tap renders cutImageLayout into a bitmap, saves it to
 * sharePicPath and passes the bitmap, the path and the Activity to IShareCore with a code per
 * platform. The bitmap is made once, reused by later taps and recycled when the dialog leaves the
 * window.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.StorageUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.BitmapUtils;
import com.evladex.star.R;

import java.util.List;

public class GoldStarShareDialog extends Dialog implements View.OnClickListener{

    /**
     * Used for the grid layout manager, the font asset and the share call. The share call casts it
     * to Activity, so the dialog must be built with an Activity context or a share tap throws
     * ClassCastException.
     */
    private Context context;

    /**
     * Must not be null, since bindView calls size() on it without a check. In the grid case the
     * same list becomes the adapter's data.
     */
    private List<PrizeInfo> prizeList;
    /**
     * Filled from the constructor's drawType and only compared with 2, when bindView picks the
     * grid background.
     */
    private int summonCount = 1;

    private LinearLayout layoutContent;
    private ImageView dialogBgImage;

    //单抽用到的
    private ImageView onceNumBgImage;
    private TextView onceNameText;
    private TextView oncePriceText;
    private FrameLayout onceUnSeniorLayout;
    private TextView onceNumText;
    private FrameLayout numBgLayout; //纯数字的背景
    private ImageView onceGiftImage; //中以下礼物用到
    private ImageView onceBgImage; //中以下充层背景
    private ImageView onceBgReplaceSvga; //高级礼物背景

    private FrameLayout cutImageLayout; //截取分享图片部分的布局

    private LinearLayout shareOnceSummonLayout;
    //多抽用到的
    private LinearLayout shareMoreSummonLayout;
    private RecyclerView shareRecyclerView;
    private ShareStarGiftAdapter giftAdapter;
    private SpacingDecoration spacingDecoration;

    private ImageView closeButton;
    private ImageView weixinButton;
    private ImageView weixinPyButton;
    private ImageView qqZoneButton;
    private ImageView qqButton;

    /**
     * One fixed file name under the storage directory, so every dialog writes its snapshot to the
     * same file.
     */
    private String sharePicPath = StorageUtils.getStorageDir() + "share_call_star.png";
    /**
     * Made lazily by the first share tap and reused by later taps, so every platform gets the same
     * snapshot.
     */
    private Bitmap shareBitmap;

    public GoldStarShareDialog(Context context, List<PrizeInfo> list, int drawType) {
        // Delegates with the ShareStarDialog style as the theme.
        this(context, R.style.ShareStarDialog, list, drawType);
    }

    public GoldStarShareDialog(Context context, @StyleRes int themeResId, List<PrizeInfo> list, int drawType) {
        super(context, themeResId);
        this.context = context;
        prizeList = list;
        summonCount = drawType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_star_share);
        setCanceledOnTouchOutside(true);
        // Overrides the window size: full screen width, height taken from the content, centred.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);

        // initView must run first, because bindView writes into the views it looks up.
        initView();
        bindView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory. Nulling the field means a share tap after re-attaching
        // draws a fresh snapshot instead of using a recycled bitmap.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    private void bindView() {
        // The grid is used when there are several prize entries, or one entry with a count above
        // one. For example, one entry with prizeNum 3 goes to the grid, while one entry with
        // prizeNum 1 takes the single card. An empty list falls to the else branch.
        if ((prizeList.size() == 1 && prizeList.get(0).getPrizeNum() > 1) || prizeList.size() > 1) {
            //背景、多宫格
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutContent.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(260f);
            layoutContent.setLayoutParams(params);
            // A drawType of 2 picks one background drawable; every other value picks the other
            // one.
            if (summonCount == 2) {
                dialogBgImage.setImageResource(R.drawable.dialog_star_ten_bg);
            } else {
                dialogBgImage.setImageResource(R.drawable.dialog_star_hundred_bg);
            }

            shareOnceSummonLayout.setVisibility(View.GONE);
            shareMoreSummonLayout.setVisibility(View.VISIBLE);
            spacingDecoration = new SpacingDecoration(DensityUtils.dip2px(5f), DensityUtils.dip2px(1f), false);
            shareRecyclerView.addItemDecoration(spacingDecoration);
            giftAdapter = new ShareStarGiftAdapter(prizeList);
            // Four cells per row, so 10 prize entries fill three rows of 4, 4 and 2.
            shareRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            shareRecyclerView.setAdapter(giftAdapter);
        } else {
            //单抽
            shareOnceSummonLayout.setVisibility(View.VISIBLE);
            shareMoreSummonLayout.setVisibility(View.GONE);

            // With an empty list only the two visibilities above change, and the single card keeps
            // its layout defaults.
            if (prizeList.size() > 0) {
                PrizeInfo info = prizeList.get(0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layoutContent.getLayoutParams();
                // Senior prizes get the taller background and a deeper top offset of 290dp; all
                // other prizes get 270dp.
                if (info.isSeniorGift()) {
                    dialogBgImage.setImageResource(R.drawable.dialog_star_once_bg_height);
                    params.topMargin = DensityUtils.dip2px(290f);
                } else {
                    dialogBgImage.setImageResource(R.drawable.dialog_star_once_bg);
                    params.topMargin = DensityUtils.dip2px(270f);
                }
                layoutContent.setLayoutParams(params);

                // These are reset to the non-senior defaults first. Only the senior branch below
                // swaps onceBgImage for the static replacement image.
                onceUnSeniorLayout.setVisibility(View.VISIBLE);
                onceBgImage.setVisibility(View.VISIBLE);
                onceBgReplaceSvga.setVisibility(View.GONE);
                ImageLoader.loadImage(info.getPrizeImgUrl(), onceGiftImage);
                // The first matching tier wins, and a prize that matches none of the three gets
                // the normal background.
                if (info.isMiddleGift()) {
                    ImageLoader.loadImage(StarBoxHelper.getMiddleGiftShareBgUrl(), onceBgImage);
                } else if (info.isSecondGift()) {
                    ImageLoader.loadImage(StarBoxHelper.getSecondGiftShareBgUrl(), onceBgImage);
                } else if (info.isSeniorGift()) {
                    onceBgImage.setVisibility(View.GONE);
                    onceBgReplaceSvga.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(R.drawable.bg_star_share_senior_gift, onceBgReplaceSvga);
                } else {
                    ImageLoader.loadImage(StarBoxHelper.getNormalGiftShareBgUrl(), onceBgImage);
                }

                // The font is read from assets on each bind. The count is shown as "x" plus the
                // number and tilted 8 degrees counter-clockwise.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-BoldItalic.otf");
                onceNumText.setTypeface(typeface);
                onceNumText.setText("x" + info.getPrizeNum());
                onceNumText.setRotation(-8);
                onceNameText.setText(info.getPrizeName());
                oncePriceText.setText(info.getPlatformValue() + " 金币");
                // Badge tiers are checked in a different order from the background: senior,
                // middle, second, first. If none match, bgUrl stays empty and the badge keeps
                // whatever image the layout gave it.
                String bgUrl = "";
                if (info.isSeniorGift()) {
                    bgUrl = StarBoxHelper.getSeniorGiftNumBgUrl();
                } else if (info.isMiddleGift()) {
                    bgUrl = StarBoxHelper.getMiddleGiftNumBgUrl();
                } else if (info.isSecondGift()) {
                    bgUrl = StarBoxHelper.getSecondGiftNumBgUrl();
                } else if (info.isFirstGift()) {
                    bgUrl = StarBoxHelper.getFirstGiftNumBgUrl();
                }
                if (!TextUtils.isEmpty(bgUrl)) {
                    ImageLoader.loadImage(bgUrl, onceNumBgImage);
                }
            }
        }
    }

    private void initView() {
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        dialogBgImage = findViewById(R.id.iv_dialog_bg);

        //单抽布局
        onceNumBgImage = findViewById(R.id.iv_once_num_bg);
        onceNameText = (TextView)findViewById(R.id.tv_once_name);
        oncePriceText = (TextView)findViewById(R.id.tv_once_price);
        onceUnSeniorLayout = findViewById(R.id.fl_once_un_senior);
        onceNumText = (TextView)findViewById(R.id.tv_once_num);
        numBgLayout = findViewById(R.id.layout_num_bg);
        onceGiftImage = findViewById(R.id.iv_once_gift);
        onceBgImage = findViewById(R.id.iv_once_bg);
        onceBgReplaceSvga = findViewById(R.id.iv_once_bg_replace_svga);

        //整个图片所在的布局
        cutImageLayout = (FrameLayout) findViewById(R.id.fl_cut_image);

        //多抽布局
        shareOnceSummonLayout = (LinearLayout) findViewById(R.id.ll_share_once_summon);
        shareMoreSummonLayout = (LinearLayout) findViewById(R.id.ll_share_more_summon);
        shareRecyclerView = (RecyclerView) findViewById(R.id.rv_share);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        weixinButton = (ImageView) findViewById(R.id.iv_share_weixin);
        weixinPyButton = (ImageView) findViewById(R.id.iv_share_weixinpy);
        qqZoneButton = (ImageView) findViewById(R.id.iv_share_qq_zone);
        qqButton = (ImageView) findViewById(R.id.iv_share_qq);

        weixinButton.setOnClickListener(this);
        weixinPyButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Only the first tap takes the snapshot. It draws cutImageLayout into a bitmap of the layout's
     * measured size and writes that bitmap to sharePicPath. This needs the layout measured at a
     * non-zero size, which holds once the dialog is shown. RGB_565 has no alpha channel, so
     * transparent areas do not stay transparent in the picture.
     */
    private void shareToPlatform(int sharedType) {
        if (shareBitmap == null) {
            shareBitmap = Bitmap.createBitmap(cutImageLayout.getMeasuredWidth(),
                    cutImageLayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(shareBitmap);
            cutImageLayout.draw(canvas);
            BitmapUtils.saveBitmap(shareBitmap, sharePicPath);
        }
        // Gets the platform code that onClick chose for the tapped button.
        CoreManager2.getCore(IShareCore.class).sharePicture(sharedType, shareBitmap, sharePicPath, (Activity) context);
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to a fixed code from 1 to 4. Close only dismisses the dialog; the
        // cached snapshot stays until detach.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_share_weixin:
                shareToPlatform(1);
                break;
            case R.id.iv_share_weixinpy:
                shareToPlatform(2);
                break;
            case R.id.iv_share_qq:
                shareToPlatform(3);
                break;
            case R.id.iv_share_qq_zone:
                shareToPlatform(4);
                break;
            default:
                break;
        }
    }

    /**
     * Binds grid cells for the multi-prize case. It shows the same name, price, tilted count and
     * tier images as the single card, and it touches none of the dialog's fields.
     */
    public class ShareStarGiftAdapter extends BaseQuickAdapter<PrizeInfo, BaseViewHolder> {

        public ShareStarGiftAdapter(List<PrizeInfo> data) {
            super(R.layout.item_summon_share, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PrizeInfo info) {
            helper.setText(R.id.tv_name, info.getPrizeName());
            TextView priceText = helper.getView(R.id.tv_price);
            priceText.setText(info.getPlatformValue() + " 金币");
            String bgUrl = "";
            if (info.isSeniorGift()) {
                bgUrl = StarBoxHelper.getSeniorGiftNumBgUrl();
            } else if (info.isMiddleGift()) {
                bgUrl = StarBoxHelper.getMiddleGiftNumBgUrl();
            } else if (info.isSecondGift()) {
                bgUrl = StarBoxHelper.getSecondGiftNumBgUrl();
            } else if (info.isFirstGift()) {
                bgUrl = StarBoxHelper.getFirstGiftNumBgUrl();
            }

            if (!TextUtils.isEmpty(bgUrl)) {
                ImageLoader.loadImage(bgUrl, (ImageView) helper.getView(R.id.iv_num_bg));
            }
            TextView numText = helper.getView(R.id.tv_num);
            Typeface typeface = Typeface.createFromAsset(helper.itemView.getContext().getAssets(), "fonts/DIN-BoldItalic.otf");
            numText.setTypeface(typeface);
            numText.setText("x" + info.getPrizeNum());
            numText.setRotation(-8);
            if (!TextUtils.isEmpty(info.getPrizeImgUrl())) {
                ImageLoader.loadImage(info.getPrizeImgUrl(), (ImageView) helper.getView(R.id.iv_gift));
            }
            // Both containers are reset first because holders are reused. Without this, a cell
            // that once showed a senior prize would keep the replacement layout for a later normal
            // prize.
            helper.setGone(R.id.layout_replace_svga, false);
            helper.setGone(R.id.fl_un_senior, true);
            if (info.isMiddleGift()) {
                if (!TextUtils.isEmpty(StarBoxHelper.getMiddleGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxHelper.getMiddleGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            } else if (info.isSecondGift()) {
                if (!TextUtils.isEmpty(StarBoxHelper.getSecondGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxHelper.getSecondGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            } else if (info.isSeniorGift()) {
                //svga动画的，非截取
                helper.setGone(R.id.layout_replace_svga, true);
                helper.setGone(R.id.fl_un_senior, false);
                ImageLoader.loadResourceImage(R.drawable.bg_star_share_senior_gift, (ImageView) helper.getView(R.id.iv_gift_bg));
                ImageLoader.loadImage(info.getPrizeImgUrl(), (ImageView) helper.getView(R.id.iv_gift_replace_svga));
            } else {
                if (!TextUtils.isEmpty(StarBoxHelper.getNormalGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxHelper.getNormalGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            }
        }
    }
}
