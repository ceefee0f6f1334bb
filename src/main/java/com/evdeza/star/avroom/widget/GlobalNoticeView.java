/*
 * Shows queued global gift notices one at a time as a banner that slides in from the left, stays
 * about five seconds and slides out, with a fading mask behind it. NoticeHandler drives the cycle.
 * Message 100 takes the head of GlobalMessagesManager's notice list and shows it, or fades the
 * mask out when the list is empty. showNotice schedules message 101 after 5000 ms, and 101 runs
 * slideOutNotice, which hands the end of that animation to AnimEndListener. The host calls onShow,
 * onReshow and onHide to start, resume and pause the display.
 */
package com.evdeza.star.avroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.im.custom.bean.GlobalNoticeAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.GlobalMessagesManager;
import com.evdeza.xchat_framework.util.util.ScreenUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class GlobalNoticeView extends RelativeLayout {
    RelativeLayout noticeLayout;
    SVGAImageView svgaView;
    private Context context;
    private TextView messageInfoView;
    private ImageView goForWatchView;
    private BoxPrizeView boxPrizeView;
    /**
     * Distance in pixels for both slide animations, read once in initViews.
     */
    private int screenWidth;
    /**
     * Set to null on detach, which is why every post checks it for null first.
     */
    NoticeHandler messageHandler;
    private WatchClickListener watchClickListener;
    private ImageView sendAvatarView;
    private ImageView receiveAvatarView;
    private ImageView giftImageView;
    private TextView sendNickView;
    private TextView receiveNickView;
    private TextView actionView;
    private ImageView giftNumView;
    private ImageView haloView;
    private View maskView;
    /**
     * Set true by showNotice; onReshow posts a new message 100 only while this is false.
     */
    boolean hasNotice;
    /**
     * Records whether the host has hidden the view: onHide sets it, and onShow and onReshow clear
     * it.
     */
    boolean hidden=false;

    public GlobalNoticeView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }
    private void hideMask(){
        fadeOut(maskView);
    }

    /**
     * Removes every pending 100 and 101 message and drops the handler, so no notice is shown or
     * slid after the view leaves the window. stopAnimation(true) also clears the current SVGA
     * frame.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(messageHandler!=null){
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler=null;
        }
        if(svgaView!=null){
            svgaView.stopAnimation(true);
        }
        Logger.d((Object) "GlobalNoticeView--->onDetachedFromWindow");
    }

    public void setWatchViewClickListener(WatchClickListener listener) {
        this.watchClickListener = listener;
    }
    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_global_notice, this, true);
        maskView=findViewById(R.id.view_mask);
        svgaView= (SVGAImageView) findViewById(R.id.svga_imageview);
        noticeLayout= (RelativeLayout) findViewById(R.id.rl_global_notice_view);
        boxPrizeView = (BoxPrizeView) findViewById(R.id.box_prize_view);
        messageInfoView=findViewById(R.id.message_info);
        goForWatchView=findViewById(R.id.go_for_watch);
        sendAvatarView=findViewById(R.id.avatar_send_gift);
        receiveAvatarView=findViewById(R.id.avatar_receive_gift);
        giftImageView=findViewById(R.id.gift_image);
        sendNickView=findViewById(R.id.nickname_send_gift);
        receiveNickView=findViewById(R.id.nickname_receive_gift);
        haloView =findViewById(R.id.halo);
        actionView=findViewById(R.id.action);
        giftNumView=findViewById(R.id.gift_num);

        // With one loop and clear-after-stop, a gift effect plays once and leaves no frame behind.
        svgaView.setClearsAfterStop(true);
        svgaView.setLoops(1);
        // The mask starts fully transparent, so the first showNotice sees alpha 0 and fades it in;
        // the banner stays GONE until a notice arrives.
        maskView.setAlpha(0f);
        noticeLayout.setVisibility(GONE);
        messageHandler=new NoticeHandler(this);
        screenWidth= ScreenUtils.getScreenWidth(context);
    }

    /**
     * Static, and holds the view only weakly, so messages still queued do not keep a detached view
     * in memory.
     */
    static class NoticeHandler extends Handler {
        private WeakReference<GlobalNoticeView> viewRef;
        NoticeHandler(GlobalNoticeView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

                if (viewRef != null) {
                    GlobalNoticeView dialog = viewRef.get();
                    if (dialog != null) {
                        switch (msg.what) {
                            case 100:
                                // Shows index 0 and then removes it, so notices appear in list
                                // order, one per message 100. An empty list means the queue is
                                // drained, so the mask fades out.
                                List<GlobalNoticeAttachment> noticeAttachments =GlobalMessagesManager.get().getNoticeAttachmentList();
                                if (noticeAttachments.size()>0){
                                    dialog.showNotice(noticeAttachments.get(0));
                                    GlobalMessagesManager.get().removeGlobalNoticeAttachment(0);
                                }else {
                                    dialog.hideMask();
                                }
                                break;
                            case 101:
                                // Sent by showNotice 5000 ms after a banner starts sliding in.
                                dialog.slideOutNotice();
                                break;

                            default:
                                break;
                        }
                    }
                }

        }
    }

    /**
     * Starts the cycle only when notices are waiting, and separately asks the box prize view for
     * its next prize when custom attachments are queued.
     */
    public void onShow(){
        hidden=false;
        if (GlobalMessagesManager.get().getNoticeAttachmentList().size()>0){
            if (messageHandler!=null){
                messageHandler.sendEmptyMessage(100);
            }
        }
        if (GlobalMessagesManager.get().getCustomAttachment().size()>0){
           boxPrizeView.showNextPrize();
        }
    }
    /**
     * Unlike onShow, this does not check the list size. If the list is empty, message 100 just
     * fades the mask. Box prizes held back while hidden are shown through showPendingPrize.
     */
    public void onReshow(){
        hidden=false;
        if (!hasNotice){
            if(messageHandler!=null){
                messageHandler.sendEmptyMessage(100);
            }
        }
        boxPrizeView.showPendingPrize();
    }
    /**
     * Stops the effect, hides the prize view, fades the mask and hides the banner. Messages
     * already posted to the handler stay queued, so a scheduled 101 still runs.
     */
    public void onHide(){
        hidden=true;
        if(svgaView!=null){
            svgaView.stopAnimation(true);
        }
        if(boxPrizeView!=null){
            boxPrizeView.hide();
        }
        if (maskView!=null){
            fadeOut(maskView);
        }
        if (noticeLayout!=null){
            noticeLayout.setVisibility(GONE);
        }

    }
    /**
     * A null attachment is ignored, and in that case no 101 is scheduled either.
     */
    private void showNotice(GlobalNoticeAttachment noticeAttachment){
        if (noticeAttachment==null){
            return;
        }
        noticeLayout.setVisibility(VISIBLE);
        // Fades in only from full transparency, so back-to-back notices do not restart the mask
        // fade.
        if(maskView.getAlpha()<=0f){
            fadeIn(maskView);
        }
        hasNotice=true;
        ImageLoadUtils.loadImage(context,noticeAttachment.getFromAvatar(),sendAvatarView);
        ImageLoadUtils.loadImage(context,noticeAttachment.getTargetAvatar(),receiveAvatarView);
        sendNickView.setText(noticeAttachment.getFromNick());
        receiveNickView.setText(noticeAttachment.getTargetNick());
        actionView.setText(noticeAttachment.getAction());
        if (noticeAttachment.getGift()!=null&&!TextUtils.isEmpty(noticeAttachment.getGift().getGiftUrl())){
            ImageLoadUtils.loadImage(context,noticeAttachment.getGift().getGiftUrl(),giftImageView);
        }
        // Matching ignores case, so "X66" selects the x66 image. Any other text, such as "x99",
        // and an empty or null count fall back to the x1 image.
        if (!TextUtils.isEmpty(noticeAttachment.getNum())){
            switch (noticeAttachment.getNum().toLowerCase()){
                case "x10":
                    giftNumView.setImageResource(R.drawable.gift_number_x10);
                    break;
                case "x38":
                    giftNumView.setImageResource(R.drawable.gift_number_x38);
                    break;
                case "x66":
                    giftNumView.setImageResource(R.drawable.gift_number_x66);
                    break;
                case "x188":
                    giftNumView.setImageResource(R.drawable.gift_number_x188);
                    break;
                case "x520":
                    giftNumView.setImageResource(R.drawable.gift_number_x520);
                    break;
                case "x1314":
                    giftNumView.setImageResource(R.drawable.gift_number_x1314);
                    break;
                default:
                    giftNumView.setImageResource(R.drawable.gift_number_x1);
                    break;
            }
        }else {
            giftNumView.setImageResource(R.drawable.gift_number_x1);
        }

        messageInfoView.setText(noticeAttachment.getMsg());
        haloView.setImageResource(R.drawable.global_halo);
        // The message text appears only when it is non-empty and the level is above 1. The watch
        // button follows the same level rule.
        messageInfoView.setVisibility(!TextUtils.isEmpty(noticeAttachment.getMsg())&&noticeAttachment.getLevel()>1?VISIBLE:GONE);

        goForWatchView.setBackgroundResource(R.drawable.go_for_watch);
        goForWatchView.setVisibility(noticeAttachment.getLevel()>1?VISIBLE:GONE);
        // A registered WatchClickListener receives the room id; without one, the click opens
        // AVRoomActivity for that room directly.
        goForWatchView.setOnClickListener(v->{
            if (watchClickListener != null) {
                watchClickListener.onWatchClick(noticeAttachment.getRoomId());
            } else {
                AVRoomActivity.start(context, noticeAttachment.getRoomId());
            }
        });
        // Only level 3 and above with a non-empty URL play the SVGA effect. A malformed URL or
        // another exception is caught, so the banner still shows.
        if(noticeAttachment.getLevel()>=3){
            if (!TextUtils.isEmpty(noticeAttachment.getFullUrl())){
                try {
                    playGiftEffect(noticeAttachment.getFullUrl());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // Slides in from one screen width off the left edge. For example, on a 1080 px wide screen
        // it moves from -1080 to 0 over 700 ms.
        ObjectAnimator animator=ObjectAnimator.ofFloat(noticeLayout,"translationX",-screenWidth,0).setDuration(700);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        if(messageHandler!=null){
            messageHandler.sendEmptyMessageDelayed(101,5000);
        }
    }
    /**
     * Always starts from alpha 0, so callers check the current alpha first to avoid a visible
     * jump.
     */
    private ObjectAnimator fadeIn(View view){
        ObjectAnimator animator=ObjectAnimator.ofFloat(view,"alpha",0f,1f);
        animator.setDuration(500);
        animator.start();
        return animator;
    }
    public void slideOutNotice(){
        // Moves the banner from 0 to one screen width off the right edge over 500 ms. The next
        // slide-in sets its own start value, so it does not depend on this end position.
        ObjectAnimator animator=ObjectAnimator.ofFloat(noticeLayout,"translationX",0,screenWidth).setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimEndListener(this));
        animator.start();
    }
    /**
     * Animates from the current alpha down to 0.
     */
    private ObjectAnimator fadeOut(View targetView){
        // Starting from the current alpha means a fade-out called partway through a fade-in
        // continues smoothly instead of jumping to 1 first.
        ObjectAnimator animator=ObjectAnimator.ofFloat(targetView,"alpha",targetView.getAlpha(),0f);
        animator.setDuration(500);
        animator.start();
        return animator;
    }
    /**
     * Skips the effect entirely when the room data manager's mIsNeedGiftEffect flag is false.
     * Otherwise new URL throws MalformedURLException to the caller, and the parsed result goes to
     * SvgaLoadCallback asynchronously.
     */
    private void playGiftEffect(String giftUrl) throws MalformedURLException {
        if(!AvRoomDataManager.get().mIsNeedGiftEffect){
            return;
        }
        SVGAParser parser=new SVGAParser(getContext());
        URL url = new URL(giftUrl);
        parser.parse(url, new SvgaLoadCallback(this));
    }
    /**
     * Lets the host decide what a tap on the watch button does, instead of the default room
     * launch.
     */
    public interface WatchClickListener {
        void onWatchClick(long roomId);
    }
}
