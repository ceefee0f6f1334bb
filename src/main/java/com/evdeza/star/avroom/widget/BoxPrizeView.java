/*
 * Shows queued room announcements one at a time as sliding banners, taking the head of
 * GlobalMessagesManager's attachment list and removing it. A UnifiedAttachment becomes rich text
 * in hatKingContainer, and a RoomBoxPrizeAttachment fills the gift image, nick and count in
 * boxContainer. Each banner slides in over 700 ms, and 2200 ms later PrizeHandler gets 102 or 100
 * and slides it out. BoxPrizeAnimListener then clears animating and sends 101, which pulls the
 * next item. This loop runs until the list is empty or the view is detached.
 */
package com.evdeza.star.avroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_core.manager.GlobalMessagesManager;
import com.evdeza.xchat_framework.util.util.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class BoxPrizeView extends RelativeLayout {

    /**
     * True from the start of a slide-in until BoxPrizeAnimListener ends the slide-out; show calls
     * are skipped while it is set.
     */
    boolean animating;
    /**
     * Becomes null after detach, which stops both the delayed slide-out and the 101 chain.
     */
    PrizeHandler handler;
    RelativeLayout hatKingContainer;
    RelativeLayout boxContainer;
    private TextView contentText;
    private ImageView giftImage;
    private TextView ownerNick;
    private TextView giftNumber;
    private int screenWidth;
    private Context context;

    /**
     * Holds the view weakly so delayed messages don't keep a detached view alive. 101 shows the
     * next item, 100 slides out the box, and 102 slides out the hat-king banner.
     */
    static class PrizeHandler extends Handler {
        private WeakReference<BoxPrizeView> viewRef;


        PrizeHandler(BoxPrizeView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef != null) {
                BoxPrizeView prizeView = viewRef.get();
                if (prizeView != null) {
                    // 101 skips the animating check; in this code it is sent only from
                    // BoxPrizeAnimListener, after animating is cleared.
                    if (msg.what == 101) {
                        List<CustomAttachment> attachments = GlobalMessagesManager.get().getCustomAttachment();
                        // 刷新
                        if (attachments.size() > 0) {
                            CustomAttachment attachment = attachments.get(0);
                            prizeView.showAttachment(attachment);
                            GlobalMessagesManager.get().removeCustomAttachment(0);
                        }
                    } else if (msg.what == 100) {
                        prizeView.slideOutBox();
                    } else if (msg.what == 102) {
                        prizeView.slideOutHatKing();
                    }
                }
            }
        }
    }

    public BoxPrizeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public BoxPrizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BoxPrizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Returns at once while a banner is animating or the list is empty; otherwise it shows item 0
     * and removes it, and the handler loop carries on from there.
     */
    public void showNextPrize() {
        List<CustomAttachment> attachments = GlobalMessagesManager.get().getCustomAttachment();
        if (animating || attachments.size() <= 0) {
            return;
        }
        CustomAttachment attachment = attachments.get(0);
        showAttachment(attachment);
        GlobalMessagesManager.get().removeCustomAttachment(0);
    }

    /**
     * Same steps as showNextPrize.
     */
    public void showPendingPrize() {
        List<CustomAttachment> attachments = GlobalMessagesManager.get().getCustomAttachment();
        if (animating || attachments.size() <= 0) {
            return;
        }
        CustomAttachment attachment = attachments.get(0);
        showAttachment(attachment);
        GlobalMessagesManager.get().removeCustomAttachment(0);
    }

    /**
     * The view is made visible before the type checks, and animating is set only once a slide-in
     * actually starts.
     */
    private void showAttachment(CustomAttachment attachment) {
        if (attachment == null) {
            return;
        }
        setVisibility(VISIBLE);
        if (attachment instanceof UnifiedAttachment) {
            UnifiedAttachment unifiedAttachment = (UnifiedAttachment) attachment;
            SpannableBuilder builder = new SpannableBuilder(contentText);

            for (RoomMessageInfo info : unifiedAttachment.msgList) {
                // Type 1 is a text run and type 2 an inline image; other types add nothing.
                if (info.type == 1) {
                    RoomMessageInfo.Text text = info.text;
                    Paint paint = new Paint();
                    // Dividing by a default Paint's size turns text.size into a scale factor; if
                    // getTextSize returns 12 and text.size is 18, the factor is 1.5.
                    float v = paint.getTextSize();
                    // A blank colour becomes white, and a missing '#' is added, so "FF0000"
                    // becomes "#FF0000"; Color.parseColor throws on any other malformed value.
                    String s = text.color.trim();
                    if (TextUtils.isEmpty(s)) {
                        s = "#FFFFFF";
                    }
                    if (!s.startsWith("#")) {
                        s = "#" + s;
                    }
                    int color = Color.parseColor(s);
                    builder.append(text.text, color, text.size / v, text.font, context);
                } else if (info.type == 2) {
                    RoomMessageInfo.Image image = info.image;
                    // Image width and height are in dp and are converted to pixels here.
                    builder.append(image.url, DensityUtil.dip2px(context, image.width),
                            DensityUtil.dip2px(context, image.height), image.style);
                }
            }
            hatKingContainer.setVisibility(VISIBLE);
            contentText.setText(builder.build());
            animating = true;
            // The banner enters from off-screen left (-screenWidth to 0) in 700 ms, and message
            // 102 at 2200 ms leaves it resting for about 1500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(hatKingContainer, "translationX", -screenWidth, 0).setDuration(700);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(102, 2200L);
            }
        } else if (attachment instanceof RoomBoxPrizeAttachment) {
            RoomBoxPrizeAttachment prizeAttachment = (RoomBoxPrizeAttachment) attachment;
            GiftInfo gift = prizeAttachment.getGift();
            if (gift == null) {
                return;
            }
            boxContainer.setVisibility(VISIBLE);
            ImageLoadUtils.loadImage(giftImage.getContext(), gift.getPicUrl(), giftImage);
            ownerNick.setText(prizeAttachment.getNick());
            // The font is read from assets for every box prize.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf");
            giftNumber.setTypeface(font);
            giftNumber.setText("x" + prizeAttachment.getPrizeNum());

            animating = true;
            // The box enters from off-screen right, the opposite side from the hat-king banner.
            ObjectAnimator animator = ObjectAnimator.ofFloat(boxContainer, "translationX", screenWidth, 0).setDuration(700);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            if (handler != null) {
                handler.sendEmptyMessageDelayed(100, 2200L);
            }
        }
    }

    /**
     * Creates the handler before any show call can run, caches the screen width used by every
     * slide, and starts hidden.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_box_prize, this, true);
        handler = new PrizeHandler(this);
        hatKingContainer = (RelativeLayout) findViewById(R.id.hat_king_container);
        boxContainer = (RelativeLayout) findViewById(R.id.box_container);
        contentText = (TextView) findViewById(R.id.tv_content);
        giftImage = (ImageView) findViewById(R.id.gift_img);
        ownerNick = (TextView) findViewById(R.id.owner_nick);
        giftNumber = (TextView) findViewById(R.id.gift_number);
        screenWidth = ScreenUtils.getScreenWidth(context);

        setVisibility(View.GONE);
    }

    /**
     * Exits to the left over 500 ms; the listener then resets the view and asks for the next item.
     */
    private void slideOutBox() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(boxContainer, "translationX", 0, -screenWidth).setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new BoxPrizeAnimListener(this));
        animator.start();
    }

    /**
     * Exits to the right, so the hat-king banner crosses the screen left to right.
     */
    private void slideOutHatKing() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(hatKingContainer, "translationX", 0, screenWidth).setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new BoxPrizeAnimListener(this));
        animator.start();
    }

    /**
     * Drops all pending messages and nulls the handler, so any later show schedules no slide-out
     * and the listener sends no 101.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeMessages(101);
            handler.removeMessages(100);
            handler.removeMessages(102);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        Logger.d((Object) "BoxPrizeView--->onDetachedFromWindow");
    }

    /**
     * Hides the view only; a running animation and the animating flag are left as they are.
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
