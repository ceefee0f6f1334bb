/*
 * Shows a two-team PK bar. It displays the blue and red score totals, sizes the blue bar from
 * their ratio, shows each team's top three avatars, runs a countdown and plays a win animation.
 * setRankingListData and showTimeText both go through updateScores. updateScores sets the blue bar
 * width, the light distances and the win label, then posts message 1 to PkProgressHandler, which
 * restarts the light sweep from those stored distances. The stored blue and red scores are read
 * again by playWinAnimation and showResult, so updateScores must run first for the result to
 * match. onDetachedFromWindow stops the timer, the handler and the SVGA.
 */
package com.evdeza.star.avroom.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.utils.AnimUtils;
import com.evdeza.star.utils.CountDownTimer2;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.lang.ref.WeakReference;

public class PkProgressLayoutView extends LinearLayout {

    /**
     * PK红队蓝队头像布局ID
     */
    private RelativeLayout blueTopThreeLayout, redTopThreeLayout;

    /**
     * PK红队蓝队前三名头像ID
     */
    private CircleImageView blueFirstAvatar, blueSecondAvatar, blueThirdAvatar,
            redThirdAvatar, redSecondAvatar, redFirstAvatar;

    SVGAImageView winSvga;
    private TextView timeText;
    private ImageView winImage;
    ImageView blueLight;
    ImageView redLight;
    private ImageView redProgress;
    private ImageView blueProgress;
    private TextView blueIntegralText;
    private TextView redIntegralText;
    private CountDownTimer2 countDownTimer;
    PkProgressHandler handler;

    /**
     * Last totals passed to updateScores, blue first; playWinAnimation and showResult compare them
     * to pick the winner.
     */
    private int blueScore;
    private int redScore;
    private final String blueWinSvgaPath = "pk_room_blue_win_progress.svga";
    private final String redWinSvgaPath = "pk_room_red_win_progress.svga";
    /**
     * Smallest blue bar width, 50dp, applied after the 20%–80% clamp in updateScores.
     */
    private int minProgressWidth = DensityUtils.dpToPx(50F);
    /**
     * How far the light image is kept back from the bar boundary when its travel distance is
     * computed.
     */
    private int lightOffset = DensityUtils.dpToPx(40F);
    /**
     * Usable bar width: the red progress image's width less 4dp, measured again on every
     * updateScores call.
     */
    private int progressTotalWidth = 0;
    /**
     * Travel distances for the blue and red light images, written by updateScores and read later
     * by the handler.
     */
    private int blueLightTranslation = 0;
    private int redLightTranslation = 0;
    private Context context;


    public PkProgressLayoutView(Context context) {
        this(context, null);
    }

    public PkProgressLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkProgressLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Fills the parent's width and wraps the height of the inflated content.
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    //初始化view
    private void initViews(Context context) {

        // Inflating with this view as root attaches the layout directly to this LinearLayout, so
        // the lookups below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pk_progress_view, this);

        blueTopThreeLayout = (RelativeLayout) view.findViewById(R.id.layout_blue_top_three);//蓝队前三
        blueFirstAvatar = (CircleImageView) view.findViewById(R.id.iv_top_blue_first);//蓝队第一名
        blueSecondAvatar = (CircleImageView) view.findViewById(R.id.iv_top_blue_second);//蓝队第二名
        blueThirdAvatar = (CircleImageView) view.findViewById(R.id.iv_top_blue_third);//蓝队第三名

        redTopThreeLayout = (RelativeLayout) view.findViewById(R.id.layout_red_top_three);//红队前三
        redThirdAvatar = (CircleImageView) view.findViewById(R.id.iv_top_red_third);//红队第三名
        redSecondAvatar = (CircleImageView) view.findViewById(R.id.iv_top_red_second);//红队第二名
        redFirstAvatar = (CircleImageView) view.findViewById(R.id.iv_top_red_first);//红队第一名

        winSvga = (SVGAImageView) view.findViewById(R.id.svga_win);//胜利svga
        timeText = (TextView) view.findViewById(R.id.tv_time);//倒计时
        winImage = (ImageView) view.findViewById(R.id.iv_win);//胜利文字
        redProgress = (ImageView) view.findViewById(R.id.iv_red_progress);//红队积分
        blueProgress = (ImageView) view.findViewById(R.id.iv_blue_progress);//蓝队积分
        blueIntegralText = (TextView) view.findViewById(R.id.tv_blue_integral);//蓝队积分文字
        redIntegralText = (TextView) view.findViewById(R.id.tv_red_integral);//红队积分文字
        blueLight = (ImageView) view.findViewById(R.id.iv_blue_light);//蓝队光影
        redLight = (ImageView) view.findViewById(R.id.iv_red_light);//红队光影

        //定义字体
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-BoldItalic.otf");
        blueIntegralText.setTypeface(typeface);
        redIntegralText.setTypeface(typeface);

        //点击红队蓝队排行榜
        blueTopThreeLayout.setOnClickListener(clickedView -> {
            WebPage readPagesInfo = DemoCache.readPagesInfo();
            if (readPagesInfo != null && !TextUtils.isEmpty(readPagesInfo.getPkRoomRanking())) {
                String pkIntegralRankUrl = readPagesInfo.getPkRoomRanking();
                Logger.d((Object) ("h5地址 ==" + pkIntegralRankUrl));
                WebViewActivity.start(getContext(), pkIntegralRankUrl);
            } else {
                Logger.d((Object) "PK榜链接为空");
            }
        });

        redTopThreeLayout.setOnClickListener(clickedView -> {
            WebPage readPagesInfo = DemoCache.readPagesInfo();
            if (readPagesInfo != null && !TextUtils.isEmpty(readPagesInfo.getPkRoomRanking())) {
                String pkIntegralRankUrl = readPagesInfo.getPkRoomRanking() + "?isRed=1";
                Logger.d((Object) ("h5地址 ==" + pkIntegralRankUrl));
                WebViewActivity.start(getContext(), pkIntegralRankUrl);
            } else {
                Logger.d((Object) "PK榜链接为空");
            }
        });

        // The handler holds the view only through a WeakReference, so queued messages cannot keep
        // a detached view alive.
        handler = new PkProgressHandler(this);
    }

    /**
     * Runs the light sweep on message 1. It keeps the last two AnimatorSets so that a later update
     * can cancel the running ones first.
     */
    static class PkProgressHandler extends Handler {
        private AnimatorSet blueAnimator;
        private AnimatorSet redAnimator;
        private WeakReference<PkProgressLayoutView> viewRef;

        PkProgressHandler(PkProgressLayoutView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) {
                return;
            }
            // Drops the message once the view has been garbage-collected.
            final PkProgressLayoutView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    view.blueLight.setVisibility(VISIBLE);
                    view.redLight.setVisibility(VISIBLE);

                    // Listeners are removed before cancel so that the old sets' cancel and end
                    // callbacks do not fire while the new sets start.
                    if (blueAnimator != null) {
                        blueAnimator.removeAllListeners();
                        blueAnimator.cancel();
                    }

                    if (redAnimator != null) {
                        redAnimator.removeAllListeners();
                        redAnimator.cancel();
                    }

                    // Removes any further queued message 1, so a burst of score updates restarts
                    // the sweep once, using the distances stored by then.
                    view.handler.removeMessages(1);
                    // Blue moves by blueLightTranslation and red by the negated distance, so the
                    // two lights travel in opposite directions; only the red set gets
                    // PkProgressAnimatorListener.
                    blueAnimator = AnimUtils.createTranslateAnim(view.blueLight, 0.0F, view.blueLightTranslation, 1.0F, 0.2f, 1000);
                    redAnimator = AnimUtils.createTranslateAnim(view.redLight, 0.0F, -view.redLightTranslation, 1.0F, 0.2f, 1000);

                    redAnimator.addListener(new PkProgressAnimatorListener(this, view));
                    break;
            }
        }
    }


    /**
     * 设置PK总榜前三数据
     */
    public void setRankingListData(FindPkRankingListBean uiBean) {
        // A null bean changes nothing; otherwise the totals are applied first, blue then red, even
        // when the rank lists are null.
        if (uiBean != null) {
            updateScores(uiBean.blueTotal, uiBean.redTotal);
            // Avatars are touched only when blueRankList is non-null; the red avatars are then set
            // too, all hidden if redRankList is null.
            if (uiBean.blueRankList != null) {
                String firstAvatar, secondAvatar, thirdAvatar, firstRAvatar, secondRAvatar, thirdRAvatar;
                firstAvatar = "";
                secondAvatar = "";
                thirdAvatar = "";
                firstRAvatar = "";
                secondRAvatar = "";
                thirdRAvatar = "";
                // Takes at most the first three URLs; a shorter list leaves the rest empty, e.g.
                // two entries leave thirdAvatar as "".
                for (int i = 0; i < uiBean.blueRankList.size(); i++) {
                    if (i == 0) {
                        firstAvatar = uiBean.blueRankList.get(i);
                    } else if (i == 1) {
                        secondAvatar = uiBean.blueRankList.get(i);
                    } else if (i == 2) {
                        thirdAvatar = uiBean.blueRankList.get(i);
                    }
                }

                for (int i = 0; uiBean.redRankList != null && i < uiBean.redRankList.size(); i++) {
                    if (i == 0) {
                        firstRAvatar = uiBean.redRankList.get(i);
                    } else if (i == 1) {
                        secondRAvatar = uiBean.redRankList.get(i);
                    } else if (i == 2) {
                        thirdRAvatar = uiBean.redRankList.get(i);
                    }
                }
                // Blue URLs go in reverse rank order: the third URL into blueFirstAvatar and the
                // first into blueThirdAvatar. Red URLs map rank to the matching view. An empty URL
                // hides its view with GONE.
                if (!TextUtils.isEmpty(thirdAvatar)) {
                    blueFirstAvatar.setVisibility(VISIBLE);
                    ImageLoader.loadImage(thirdAvatar, blueFirstAvatar);
                } else {
                    blueFirstAvatar.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(secondAvatar)) {
                    blueSecondAvatar.setVisibility(VISIBLE);
                    ImageLoader.loadImage(secondAvatar, blueSecondAvatar);
                } else {
                    blueSecondAvatar.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(firstAvatar)) {
                    blueThirdAvatar.setVisibility(VISIBLE);
                    ImageLoader.loadImage(firstAvatar, blueThirdAvatar);
                } else {
                    blueThirdAvatar.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(firstRAvatar)) {
                    redFirstAvatar.setVisibility(VISIBLE);
                    ImageLoader.loadImage(firstRAvatar, redFirstAvatar);
                } else {
                    redFirstAvatar.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(secondRAvatar)) {
                    redSecondAvatar.setVisibility(VISIBLE);
                    ImageLoader.loadImage(secondRAvatar, redSecondAvatar);
                } else {
                    redSecondAvatar.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(thirdRAvatar)) {
                    redThirdAvatar.setVisibility(VISIBLE);
                    ImageLoader.loadImage(thirdRAvatar, redThirdAvatar);
                } else {
                    redThirdAvatar.setVisibility(GONE);
                }

            }
        }
    }


    /**
     * 显示时间文字
     *
     * @param hms 00:00:00
     */
    public void showTimeText(String hms) {
        // Resets both scores to 0, which puts the blue bar at half width and both score texts at
        // 0.
        winImage.setVisibility(GONE);
        timeText.setText(hms);
        updateScores(0, 0);
    }

    /**
     * Takes the blue total first, then the red one, as setRankingListData passes them. Blue's
     * share is clamped to 20%–80%: with a 600px bar, blue 300 vs red 100 gives 0.75 and 450px,
     * while blue 950 vs red 50 is clamped to 0.8 and 480px.
     */
    public void updateScores(int winningScore, int defeatedScore) {
        blueScore = winningScore;
        redScore = defeatedScore;
        // Before the red image is laid out its width is 0, so this total is negative and the blue
        // bar falls back to minProgressWidth.
        progressTotalWidth = redProgress.getWidth() - DensityUtils.dpToPx(4F);

        float blueScale;
        // Equal scores, including 0 and 0, give exactly half and avoid a 0/0 NaN share.
        if (winningScore == defeatedScore) {
            blueScale = 0.5f;
        } else {
            blueScale = winningScore * 1.0f / (winningScore + defeatedScore);
        }

        if (blueScale > 0.8) {
            blueScale = 0.8f;
        } else if (blueScale < 0.2) {
            blueScale = 0.2f;
        }
        int mWidth = (int) (progressTotalWidth * blueScale);
        // On a narrow bar the 50dp minimum can push the blue width past the 20% share.
        mWidth = mWidth < minProgressWidth ? minProgressWidth : mWidth;
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) blueProgress.getLayoutParams();
        mLayoutParams.width = mWidth;
        blueProgress.setLayoutParams(mLayoutParams);

        blueIntegralText.setText(String.valueOf(winningScore));
        redIntegralText.setText(String.valueOf(defeatedScore));
        // Blue's light stops lightOffset short of the boundary; red's covers the rest of the bar
        // less lightOffset, plus 10dp.
        blueLightTranslation = mWidth - lightOffset;
        redLightTranslation = progressTotalWidth - mWidth - lightOffset + DensityUtils.dpToPx(10F);
        // The win label sits at the boundary when red leads and 80dp left of it when blue leads; a
        // tie hides it. This method never makes it visible; showResult does.
        if (redScore > blueScore) {
            winImage.setImageResource(R.drawable.icon_pk_room_win_text_red);
            RelativeLayout.LayoutParams mWWPLayoutParams = (RelativeLayout.LayoutParams) winImage.getLayoutParams();
            mWWPLayoutParams.leftMargin = mWidth;
            winImage.setLayoutParams(mWWPLayoutParams);
        } else if (redScore < blueScore) {
            winImage.setImageResource(R.drawable.icon_pk_room_win_text_blue);
            RelativeLayout.LayoutParams mWWPLayoutParams = (RelativeLayout.LayoutParams) winImage.getLayoutParams();
            mWWPLayoutParams.leftMargin = mWidth - DensityUtils.dpToPx(80F);
            winImage.setLayoutParams(mWWPLayoutParams);
        } else {
            winImage.setVisibility(GONE);
        }

        // handler is null once the view is detached, so later updates skip the light sweep.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * A non-positive millis shows 00:00 and returns without touching a running timer. Otherwise
     * the old timer is cancelled first, so only one timer writes the time text.
     */
    public void startCountDown(long millis, String text, boolean playWinAnimation) {
        winImage.setVisibility(GONE);
        if (millis <= 0) {
            timeText.setText("00:00");
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer2(millis);
        // Each tick shows the timer's string followed by text; on the finishing tick the win
        // animation plays if it was requested.
        countDownTimer.setOnTickListener((s, finish) -> {
            timeText.setText(s + text);
            if (playWinAnimation && finish) {
                playWinAnimation();
            }
        });
        countDownTimer.start();
    }

    private void playWinAnimation() {
        // The blue bar's current width is the boundary: the SVGA is placed 80dp left of it for a
        // blue win and at it for a red win.
        int winWidth = blueProgress.getWidth();
        winSvga.setVisibility(VISIBLE);
        // On a tie the SVGA is made visible but nothing is played.
        if (blueScore > redScore) {
            RelativeLayout.LayoutParams mWinningLayoutParams = (RelativeLayout.LayoutParams) winSvga.getLayoutParams();
            mWinningLayoutParams.leftMargin = winWidth - DensityUtils.dpToPx(80F);
            winSvga.setLayoutParams(mWinningLayoutParams);
            SvgaUtils.playSvga(winSvga, blueWinSvgaPath, 1, new PkProgressSvgaCallback(this));
        } else if (blueScore < redScore) {
            RelativeLayout.LayoutParams mDefeatedLayoutParams = (RelativeLayout.LayoutParams) winSvga.getLayoutParams();
            mDefeatedLayoutParams.leftMargin = winWidth;
            winSvga.setLayoutParams(mDefeatedLayoutParams);
            SvgaUtils.playSvga(winSvga, redWinSvgaPath, 1, new PkProgressSvgaEndCallback(this));
        }
    }


    /**
     * 显示结果
     */
    public void showResult(String resultText) {
        // Stops the countdown so it cannot overwrite the result text. The label uses the image and
        // margin set by the last updateScores.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        timeText.setText(resultText);
        winImage.setVisibility(blueScore != redScore ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases what could outlive the view: the timer, all queued handler messages and the
        // running SVGA.
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (winSvga != null) {
            winSvga.stopAnimation(true);
        }
    }
}
