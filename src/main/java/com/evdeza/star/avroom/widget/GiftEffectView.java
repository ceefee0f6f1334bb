/*
 * Plays one SVGA effect for a room message, either a sent gift or a card entrance. showGift picks
 * the URL for the message kind, and playSvga stops any current effect and loads the new one
 * through SvgaCache with GiftEffectSvgaListener. When playback finishes, onFinished hides the
 * backdrop and reports completion to the registered listener. The animating flag tracks whether an
 * effect is in progress and is exposed through isAnimating.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.room.bean.SvgaRoomMsgBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

public class GiftEffectView extends RelativeLayout implements com.opensource.svgaplayer.SVGACallback {
    SVGAImageView svgaView;
    View svgaBackground;

    private boolean animating;
    private GiftEffectListener listener;

    public GiftEffectView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_effect, this, true);
        svgaView = (SVGAImageView) findViewById(R.id.svga_imageview);
        svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        svgaView.setCallback(this);
        svgaView.setClearsAfterStop(true);
        // Each effect plays once and its frame is cleared after it stops.
        svgaView.setLoops(1);

        svgaBackground = findViewById(R.id.svga_imageview_bg);
    }

    public GiftEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GiftEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void showGift(SvgaRoomMsgBean svgaRoomMsgBean) {
        if (svgaRoomMsgBean == null) {
            return;
        }
        // A gift effect needs the gift's flag and a non-empty URL. A card effect needs only a
        // non-empty URL and is played with rightToLeft true, gifts with false.
        animating = true;
        if (svgaRoomMsgBean.isGiftSvga() && svgaRoomMsgBean.giftSvga != null) {
            GiftSendAttachment giftSvga = svgaRoomMsgBean.giftSvga;
            GiftInfo giftInfo = giftSvga.getGift();
            if (giftInfo != null) {
                if (giftInfo.isHasVggPic() && !StringUtil.isEmpty(giftInfo.getVggUrl())) {
                    playSvga(giftInfo.getVggUrl(), false);
                }
            }
        } else if (svgaRoomMsgBean.isCardSvga() && svgaRoomMsgBean.cardSvga != null) {
            MemberInAttachment cardSvga = svgaRoomMsgBean.cardSvga;
            if (!TextUtils.isEmpty(cardSvga.svgaUrl)) {
                playSvga(svgaRoomMsgBean.cardSvga.svgaUrl, true);
            }
        } else {
            // For a message of neither kind, nothing plays and the listener is told at once.
            animating = false;
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onFinished() {
        // Hides the backdrop when playback ends, then clears the flag and reports completion if a
        // listener is set.
        svgaBackground.setVisibility(GONE);
        if (listener != null) {
            animating = false;
            listener.onComplete();
        }
    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int frame, double percentage) {

    }

    private void playSvga(String url, boolean rightToLeft) {
        // Stops and clears any running effect before the new one is loaded.
        svgaView.stopAnimation(true);
        SvgaCache.getInstance().loadFromPrimary(url, new GiftEffectSvgaListener(this, rightToLeft));
    }

    public interface GiftEffectListener {

        /**
         * 礼物播放完成回调
         */
        void onComplete();
    }

    public void setGiftEffectListener(GiftEffectListener listener) {
        this.listener = listener;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Lets the caller override the in-progress flag directly.
     */
    public void setAnim(boolean animating) {
        this.animating = animating;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops playback when leaving the window but leaves animating unchanged.
        super.onDetachedFromWindow();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
    }

    /**
     * Stops playback and clears the flag without notifying the listener.
     */
    public void stopAnimation() {
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        animating = false;
    }
}
