/*
 * Shows the prizes from one draw as a shareable card and sends a snapshot of it to a share target.
 * bindPrizes picks either a single-prize layout or a four-column grid, choosing backgrounds and
 * tag images by each prize's tier and, for grids, by shareTier. The share buttons call shareTo,
 * which draws cutImageLayout into a bitmap once, saves it to sharePath and hands it to IShareCore.
 * The bitmap is reused for later shares and recycled when the dialog leaves the window. Callers
 * must pass a non-null prize list and an Activity context.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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

/**
 * 幻影魔盒分享礼物dialog
 * 包含中级奖励、高级从、稀世珍宝的分享
 *
 */
public class IllusionBoxShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Used for font assets and the grid's layout manager, and cast to Activity for the share call.
     */
    private Context context;
    private List<PrizeInfo> prizeList;
    private LinearLayout contentLayout;
    private ImageView dialogBgImage;
    //背景，num背景，礼物名称，礼物价格，一次的时候，礼物背景-大，
    private ImageView onceNumBgImage,onceGiftImage,onceBgImage,onceBgSvgaImage;
    private TextView onceNumText,onceNameText,oncePriceText;
    private FrameLayout onceUnSeniorLayout;
    //分享按钮
    private ImageView weixinShareImage,weixinPyShareImage,qqZoneShareImage,qqShareImage
            //关闭按钮，
            ,closeImage;

    private LinearLayout onceSummonLayout,moreSummonLayout;

    private RecyclerView shareRecycler;

    private FrameLayout numBgLayout,cutImageLayout;
    //抽取类型：1 抽一抽，2 抽十连，3 抽百连
    private int shareTier = 1;
    /**
     * Grid adapter, created only when bindPrizes chooses the multi-prize layout.
     */
    private ShareStarGiftAdapter giftAdapter;
    //分享存路径
    private String sharePath = StorageUtils.getStoragePath() + "share_call_star.png";
    //分享对象
    private Bitmap shareBitmap;

    /**
     * Cell spacing of 5 dp by 1 dp, added to shareRecycler only in the grid branch.
     */
    private SpacingDecoration spacingDecoration;


    /**
     * Applies the ShareStarDialog style; summonType becomes shareTier.
     */
    public IllusionBoxShareDialog(Context cxt, List<PrizeInfo> list,int summonType) {
        this(cxt, R.style.ShareStarDialog,list,summonType);
    }


    private void bindPrizes() {
        // The grid is used for more than one entry, or for one entry with a count above 1.
        // Example: a single prize x3 shows as a one-cell grid, while a single prize x1 uses the
        // large single layout. An empty list shows the single layout with nothing bound.
        if ((prizeList.size() == 1 && prizeList.get(0).getPrizeNum() > 1) || prizeList.size() > 1) {
            onceSummonLayout.setVisibility(View.GONE);
            moreSummonLayout.setVisibility(View.VISIBLE);
            // The cast requires contentLayout's parent to be a FrameLayout. Grids use a 260 dp top
            // margin.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(260);
            contentLayout.setLayoutParams(params);
            //替换背景图
            if (shareTier == 2) {
                dialogBgImage.setImageResource(R.drawable.dialog_star_ten_bg);
            } else {
                dialogBgImage.setImageResource(R.drawable.dialog_star_hundred_bg);
            }
            // Each call adds another decoration; bindPrizes runs once, from onCreate.
            spacingDecoration = new SpacingDecoration(DensityUtils.dip2px(5), DensityUtils.dip2px(1), false);
            shareRecycler.addItemDecoration(spacingDecoration);
            giftAdapter = new ShareStarGiftAdapter(prizeList);
            shareRecycler.setLayoutManager(new GridLayoutManager(context, 4));
            shareRecycler.setAdapter(giftAdapter);

        } else {
            onceSummonLayout.setVisibility(View.VISIBLE);
            moreSummonLayout.setVisibility(View.GONE);
            if (prizeList.size() > 0) {
                PrizeInfo prizeInfo = prizeList.get(0);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)contentLayout.getLayoutParams();
                //根据是否稀世珍宝设置背景图和高度
                if (prizeInfo.isSeniorGift()) {
                    dialogBgImage.setImageResource(R.drawable.dialog_star_once_bg_height);
                    //稀世珍宝，往上移一些
                    params.topMargin = DensityUtils.dip2px(290);
                } else {
                    dialogBgImage.setImageResource(R.drawable.dialog_star_once_bg);
                    params.topMargin = DensityUtils.dip2px(270);
                }

                contentLayout.setLayoutParams(params);
                //稀世珍宝显示替换背景，其他显示普通背景
                onceUnSeniorLayout.setVisibility(View.VISIBLE);
                onceBgImage.setVisibility(View.VISIBLE);
                onceBgSvgaImage.setVisibility(View.GONE);

                //礼物图片
                ImageLoader.loadImage( prizeInfo.getPrizeImgUrl(), onceGiftImage);
                //礼物背景大图
                if (prizeInfo.isMiddleGift()) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getMiddleGiftBigBgUrl(), onceBgImage);
                } else if (prizeInfo.isSecondGift()) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getSecondGiftBigBgUrl(), onceBgImage);
                } else if (prizeInfo.isSeniorGift()) {
                    onceBgImage.setVisibility(View.GONE);
                    onceBgSvgaImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadResourceImage(R.drawable.bg_star_share_senior_gift, onceBgSvgaImage);
                } else {
                    ImageLoader.loadImage(StarBoxConfigProvider.getNormalGiftBigBgUrl(), onceBgImage);
                }
                //num文字
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-BoldItalic.otf");//这是文字特殊字体样式
                // The font comes from assets, and the -8 degree rotation tilts the count text.
                onceNumText.setTypeface(typeface);
                onceNumText.setText("x" + prizeInfo.getPrizeNum());
                onceNumText.setRotation (-8F);
                //礼物名称
                onceNameText.setText(prizeInfo.getPrizeName());
                //礼物价格
                oncePriceText.setText(prizeInfo.getPlatformValue() + " 金币");
                //num背景
                String url = "";
                // Tag checks run in the order senior, middle, second, first. A prize that matches
                // none leaves url empty, and no tag image is loaded.
                if (prizeInfo.isSeniorGift()) {
                    url = StarBoxConfigProvider.getFourthTagUrl();

                } else if (prizeInfo.isMiddleGift()) {
                    url = StarBoxConfigProvider.getThirdTagUrl();

                } else if (prizeInfo.isSecondGift()) {
                    url = StarBoxConfigProvider.getSecondTagUrl();

                } else if (prizeInfo.isFirstGift()) {
                    url = StarBoxConfigProvider.getFirstTagUrl();

                }

                if (!TextUtils.isEmpty(url)) {
                    ImageLoader.loadImage(url, onceNumBgImage);
                }
            }
        }
    }

    /**
     * Binds one grid cell per PrizeInfo using the same tier order as the single layout. It uses
     * the smaller background URLs and, for senior prizes, puts the prize image in the replace
     * view.
     */
    public class ShareStarGiftAdapter extends BaseQuickAdapter<PrizeInfo, BaseViewHolder> {
        public ShareStarGiftAdapter(@Nullable List<PrizeInfo> data) {
            super(R.layout.item_illusion_box_summon_share, data);
        }



        @Override
        protected void convert(BaseViewHolder helper, PrizeInfo item) {
            helper.setText(R.id.tv_gift_name, item.getPrizeName());
            TextView priceText = helper.getView(R.id.tv_gift_price);
            priceText.setText(item.getPlatformValue() + " 金币");
            //num背景
            String url = "";
            if (item.isSeniorGift()) {
                url = StarBoxConfigProvider.getFourthTagUrl();

            } else if (item.isMiddleGift()) {
                url = StarBoxConfigProvider.getThirdTagUrl();

            } else if (item.isSecondGift()) {
                url = StarBoxConfigProvider.getSecondTagUrl();
            } else if (item.isFirstGift()) {
                url = StarBoxConfigProvider.getFirstTagUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(url, (ImageView) helper.getView(R.id.iv_num_bg));
            }
            TextView numText = helper.getView(R.id.tv_num);
            Typeface typeface = Typeface.createFromAsset(helper.itemView.getContext().getAssets(), "fonts/DIN-BoldItalic.otf");//这是文字特殊字体样式
            numText.setTypeface(typeface);
            numText.setText("x" + item.getPrizeNum());
            numText.setRotation (-8F);
            if (!TextUtils.isEmpty(item.getPrizeImgUrl())) {
                ImageLoader.loadImage(item.getPrizeImgUrl(), (ImageView) helper.getView(R.id.iv_gift));
            }
            // Cells are recycled, so both layouts are reset to the non-senior state before the
            // tier check. setGone(id, true) shows the view and false sets it to GONE.
            helper.setGone(R.id.layout_replace_svga, false);
            helper.setGone(R.id.fl_un_senior, true);
            //礼物背景
            if (item.isMiddleGift()) {
                // A missing URL skips the load, leaving the ImageView with whatever it showed
                // before.
                if (!TextUtils.isEmpty(StarBoxConfigProvider.getMiddleGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getMiddleGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            } else if (item.isSecondGift()) {
                if (!TextUtils.isEmpty(StarBoxConfigProvider.getSecondGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getSecondGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            } else if (item.isSeniorGift()) {
                helper.setGone(R.id.layout_replace_svga, true);
                helper.setGone(R.id.fl_un_senior, false);
                //稀世珍宝使用本地背景
                ImageLoader.loadResourceImage(R.drawable.bg_star_share_senior_gift, (ImageView) helper.getView(R.id.iv_gift_bg));
                ImageLoader.loadImage(item.getPrizeImgUrl(), (ImageView) helper.getView(R.id.iv_gift_replace_svga));
            } else {
                if (!TextUtils.isEmpty(StarBoxConfigProvider.getNormalGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getNormalGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            }
        }
    }

    /**
     * Finds the views and sets the listeners; bindPrizes fills the views afterwards.
     */
    private void initViews() {
        contentLayout = (LinearLayout)findViewById(R.id.layout_content);
        dialogBgImage = (ImageView)findViewById(R.id.iv_dialog_bg);

        onceNumBgImage = (ImageView)findViewById(R.id.iv_once_num_bg);
        //礼物名称
        onceNameText = (TextView)findViewById(R.id.tv_once_name);
        //礼物价格
        oncePriceText = (TextView)findViewById(R.id.tv_once_price);
        onceUnSeniorLayout = (FrameLayout) findViewById(R.id.fl_once_un_senior);
        //礼物数量
        onceNumText = (TextView)findViewById(R.id.tv_once_num);
        numBgLayout = (FrameLayout) findViewById(R.id.layout_num_bg);
        onceGiftImage = (ImageView)findViewById(R.id.iv_once_gift);
        onceBgImage = (ImageView)findViewById(R.id.iv_once_bg);
        //稀世珍宝背景
        onceBgSvgaImage = (ImageView)findViewById(R.id.iv_once_bg_replace_svga);
        cutImageLayout = (FrameLayout)findViewById(R.id.fl_cut_image);
        //一抽的布局
        onceSummonLayout = (LinearLayout)findViewById(R.id.ll_share_once_summon);
        //十连和百连的布局
        moreSummonLayout = (LinearLayout)findViewById(R.id.ll_share_more_summon);
        //十连和百连的recycler
        shareRecycler = (RecyclerView)findViewById(R.id.rv_share);
        //关闭按钮
        closeImage = (ImageView)findViewById(R.id.iv_close);
        //分享按钮
        weixinShareImage = (ImageView)findViewById(R.id.iv_share_weixin);
        weixinPyShareImage = (ImageView)findViewById(R.id.iv_share_weixinpy);
        qqZoneShareImage = (ImageView)findViewById(R.id.iv_share_qq_zone);
        qqShareImage = (ImageView)findViewById(R.id.iv_share_qq);

        weixinShareImage.setOnClickListener(this);
        weixinPyShareImage.setOnClickListener(this);
        qqZoneShareImage.setOnClickListener(this);
        qqShareImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each share button passes its own media-type number to shareTo, which forwards it
        // unchanged to IShareCore.
        switch (v.getId()) {
            case R.id.iv_share_weixin:
                shareTo(1);
                break;
            case R.id.iv_share_weixinpy:
                shareTo(2);
                break;
            case R.id.iv_share_qq_zone:
                shareTo(4);
                break;
            case R.id.iv_share_qq:
                shareTo(3);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up a full-width, wrap-content, centered window. Prizes are bound only after
        // setContentView has created the views.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_illusion_box_share);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //            包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        initViews();
        bindPrizes();
    }

    @Override
    public void onDetachedFromWindow() {
        // Recycling frees the bitmap's pixel memory. Nulling the field makes the next shareTo
        // rebuild the bitmap if the dialog is shown again.
        super.onDetachedFromWindow();
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * Stores the inputs only; the views are built in onCreate when the dialog is shown.
     */
    public IllusionBoxShareDialog(final Context context, @StyleRes int themeResId, List<PrizeInfo> list, int summonType) {
        super(context, themeResId);

        this.context = context;
        this.prizeList = list;
        this.shareTier = summonType;
    }

    private void shareTo(int mediaType) {
        // The snapshot is taken on the first share only and reused afterwards. It uses the view's
        // measured size, so the dialog must already be laid out. RGB_565 has no alpha channel and
        // uses two bytes per pixel.
        if (shareBitmap == null) {
            shareBitmap = Bitmap.createBitmap(cutImageLayout.getMeasuredWidth(),
                    cutImageLayout.getMeasuredHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(shareBitmap);
            cutImageLayout.draw(canvas);
            //保存到本地
            BitmapUtils.saveBitmap(shareBitmap, sharePath);
        }
        //分享图片
        CoreManager2.getCore(IShareCore.class).sharePicture(mediaType, shareBitmap, sharePath,
                (Activity) context);
    }
}
