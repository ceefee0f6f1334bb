/*
 * Binds each prize into a grid cell: name, price in 金币, a tier tag icon, a tilted quantity label,
 * and either a senior SVGA animation or a static gift image over a tier background. Tiers are
 * tested in the order senior, middle, second, first, so the first matching flag decides the tag.
 */
package com.evdeza.star.avroom.treasurebox.illusionbox;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxAnimator;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evladex.star.R;

import java.util.List;

/**
 * 抽取成功列表适配器
 */
public class IllusionBoxSummonSuccessAdapter extends BaseQuickAdapter<PrizeInfo,BaseViewHolder> {

    /**
     * Uses the item_illusion_box_summon_success layout; the given list becomes the adapter's data.
     */
    public IllusionBoxSummonSuccessAdapter(List<PrizeInfo> data) {
        super(R.layout.item_illusion_box_summon_success, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrizeInfo item) {
        helper.setText(R.id.tv_gift_name, item.getPrizeName());
        TextView priceText = helper.getView(R.id.tv_gift_price);
        priceText.setText(item.getPlatformValue() + " 金币");

        String numIconUrl = "";
        // When no tier flag matches, numIconUrl stays empty and no tag image is loaded.
        if (item.isSeniorGift()) {
            numIconUrl = StarBoxConfigProvider.getFourthTagUrl();
        } else if (item.isMiddleGift()) {
            numIconUrl = StarBoxConfigProvider.getThirdTagUrl();
        } else if (item.isSecondGift()){
            numIconUrl = StarBoxConfigProvider.getSecondTagUrl();
        } else if (item.isFirstGift()) {
            numIconUrl = StarBoxConfigProvider.getFirstTagUrl();
        }
        if (!TextUtils.isEmpty(numIconUrl)) {
            ImageLoader.loadImage(numIconUrl, helper.<ImageView>getView(R.id.iv_num_bg));
        }
        TextView numText = helper.getView(R.id.tv_num);
        // The DIN bold italic font is loaded from assets on every bind.
        Typeface font = Typeface.createFromAsset(helper.itemView.getContext().getAssets(), "fonts/DIN-BoldItalic.otf");
        numText.setTypeface(font);

        numText.setText("x" + item.getPrizeNum());
        // Tilts the quantity label by -8 degrees, the same tilt the single-result card uses in
        // IllusionBoxSummonSuccessView.
        numText.setRotation(-8);
        if (item.isSeniorGift()) {
            // In BaseViewHolder, setGone(id, true) makes the view VISIBLE and false makes it GONE,
            // so senior cells show only svga_senior and other cells only fl_un_senior.
            helper.setGone(R.id.svga_senior, true);
            helper.setGone(R.id.fl_un_senior, false);
            StarBoxAnimator.getInstance().playGiftSvgaI(helper.getView(R.id.svga_senior),item.getPrizeImgUrl());
        } else {
            helper.setGone(R.id.svga_senior, false);
            helper.setGone(R.id.fl_un_senior, true);

            if (!TextUtils.isEmpty(item.getPrizeImgUrl())) {
                ImageLoader.loadImage(item.getPrizeImgUrl(), helper.<ImageView>getView(R.id.iv_gift));
            }
            // Background choice: middle, then second, otherwise the normal background, which also
            // covers first-tier and untiered prizes.
            if (item.isMiddleGift()) {
                if (!TextUtils.isEmpty(StarBoxConfigProvider.getMiddleGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getMiddleGiftBgUrl(), helper.<ImageView>getView(R.id.iv_gift_bg));
                }

            } else if (item.isSecondGift()) {
                if (!TextUtils.isEmpty(StarBoxConfigProvider.getSecondGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getSecondGiftBgUrl(), helper.<ImageView>getView(R.id.iv_gift_bg));
                }
            } else {
                if (!TextUtils.isEmpty(StarBoxConfigProvider.getNormalGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxConfigProvider.getNormalGiftBgUrl(), helper.<ImageView>getView(R.id.iv_gift_bg));
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
