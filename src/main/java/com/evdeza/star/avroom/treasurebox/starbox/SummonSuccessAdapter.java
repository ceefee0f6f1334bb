/*
 * Binds each prize of a draw result into a cell of the success list. A cell shows the name, the
 * price with a fixed currency label, a tilted count over a tier badge, and the prize picture.
 * Senior prizes play the senior SVGA inside the cell, with the prize image inserted, through
 * StarBoxAnimator. Other prizes show a static picture over a tier background taken from
 * StarBoxHelper. Wherever a looked-up URL is empty, the matching image is left as it was.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

import java.util.List;

public class SummonSuccessAdapter extends BaseQuickAdapter<PrizeInfo, BaseViewHolder> {

    public SummonSuccessAdapter(List<PrizeInfo> data) {
        super(R.layout.item_summon_success, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrizeInfo info) {
        helper.setText(R.id.tv_name, info.getPrizeName());
        TextView priceText = helper.getView(R.id.tv_price);
        priceText.setText(info.getPlatformValue() + " 金币");
        // Badge tiers are checked in the order senior, middle, second, first. If none match, bgUrl
        // stays empty and the badge image is not loaded.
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
        // The negative angle tilts the count 8 degrees counter-clockwise.
        numText.setRotation(-8);
        // Both visibilities are set in each branch because holders are reused. Otherwise a cell
        // that once held a senior prize would keep showing its SVGA view.
        if (info.isSeniorGift()) {
            helper.setGone(R.id.svga_senior, true);
            helper.setGone(R.id.fl_un_senior, false);
            StarBoxAnimator.getInstance().playSeniorGiftSvga((SVGAImageView) helper.getView(R.id.svga_senior), info.getPrizeImgUrl());
        } else {
            helper.setGone(R.id.svga_senior, false);
            helper.setGone(R.id.fl_un_senior, true);
            if (!TextUtils.isEmpty(info.getPrizeImgUrl())) {
                ImageLoader.loadImage(info.getPrizeImgUrl(), (ImageView) helper.getView(R.id.iv_gift));
            }
            // Middle and second prizes get their own backgrounds; every other non-senior prize,
            // the first tier included, gets the normal one.
            if (info.isMiddleGift()) {
                if (!TextUtils.isEmpty(StarBoxHelper.getMiddleGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxHelper.getMiddleGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            } else if (info.isSecondGift()) {
                if (!TextUtils.isEmpty(StarBoxHelper.getSecondGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxHelper.getSecondGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            } else {
                if (!TextUtils.isEmpty(StarBoxHelper.getNormalGiftBgUrl())) {
                    ImageLoader.loadImage(StarBoxHelper.getNormalGiftBgUrl(), (ImageView) helper.getView(R.id.iv_gift_bg));
                }
            }
        }

    }

    /**
     * Adds nothing beyond the base class; the SVGA playback started in convert is left running.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
