/*
 * Full-screen dimmed overlay announcing a noble purchase or renewal. It shows a message with
 * highlighted names and plays, once, an SVGA animation fetched from a URL chosen by noble level.
 * setData decides visibility, starts asynchronous parsing and builds the text. The close button,
 * the setVisibility override and onDetachedFromWindow stop a running animation. The whole view's
 * visibility is the state shared with the parse callback: the animation plays only while the view
 * is still visible, and finishing or failing hides it.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evladex.star.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 贵族开通
 */
public class NobleOpenNoticeView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mNobleOpenContent;
    private SVGAImageView mSVGAImageView;

    private SVGAParser mSVGAParser;

    public NobleOpenNoticeView(Context context) {
        this(context, null);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the overlay mid-animation also clears and hides the animation view, so it does
        // not keep playing.
        if ((visibility == View.GONE || visibility == View.INVISIBLE)) {
            if (mSVGAImageView.isAnimating()) {
                mSVGAImageView.clearAnimation();
                mSVGAImageView.setVisibility(View.GONE);
            }
        }
    }

    public NobleOpenNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NobleOpenNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.noble_open_notice_layout, this);

        //全屏大小
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_99000000));
        //动画渲染
        mNobleOpenContent = findViewById(R.id.tv_noble_open_content);
        mSVGAImageView = findViewById(R.id.noble_savg_view);
        //关闭
        findViewById(R.id.iv_noble_open_close).setOnClickListener(this::onClick);
        //初始化解析器
        mSVGAParser = new SVGAParser(context);
    }

    @Override
    public void onClick(View v) {
        //点击关闭
        setVisibility(GONE);
        //取消svag渲染
        if (mSVGAImageView.isAnimating()) {
            mSVGAImageView.clearAnimation();
        }

    }

    /**
     * 渲染开通动画和开通内容
     */
    public void setData(NobleInfo nobleInfo, String nickName, int type) {
        //VISIBLE = 0 ;	INVISIBLE = 4 ;GONE = 8 ;
        if (nobleInfo == null || TextUtils.isEmpty(nickName)) {
            setVisibility(GONE);
            return;
        }
        // When no effect URL exists for the level, the method returns without changing visibility
        // or text.
        String openEffectByLevel = NobleUtil.getOpenEffectByLevel(nobleInfo.getLevel());
        if (TextUtils.isEmpty(openEffectByLevel)) {
            return;
        }

        //加载开通动画
        if (openEffectByLevel.toLowerCase().endsWith(".svga")) {
            try {
                // Parsing is asynchronous. Unless the notice was closed meanwhile, onComplete plays
                // the animation once and hides the view when it finishes. onError hides the whole
                // view, text included.
                mSVGAParser.parse(new URL(openEffectByLevel), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        if (getVisibility() != VISIBLE) {
                            return;
                        }
                        setVisibility(VISIBLE);
                        mSVGAImageView.setVisibility(VISIBLE);
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        mSVGAImageView.setLoops(1);
                        mSVGAImageView.setImageDrawable(drawable);
                        mSVGAImageView.startAnimation();
                        mSVGAImageView.setClearsAfterStop(true);

                        //监听播放动画
                        mSVGAImageView.setCallback(new SVGACallback() {
                            public void onPause() {

                            }

                            @Override
                            public void onFinished() {
                                setVisibility(GONE);
                            }

                            @Override
                            public void onRepeat() {

                            }

                            @Override
                            public void onStep(int frame, double percentage) {

                            }
                        });

                    }

                    @Override
                    public void onError() {
                        setVisibility(GONE);
                    }
                });
            } catch (MalformedURLException e) {
                // A malformed URL is only logged, and the text is still shown.
                e.printStackTrace();
            }
        }
        // Set synchronously, before parsing can complete, so the visibility check in onComplete
        // passes unless the user closes the notice first.
        setVisibility(VISIBLE);


        //加载开通内容
        String content = null;
        // Type 1 uses the opening text and type 2 the renewal text. Any other type leaves content
        // null, so the previous text stays.
        if (type == 1) {
            content = mContext.getString(R.string.noble_open_notice, nickName, nobleInfo.getName());
        } else if (type == 2) {
            content = mContext.getString(R.string.noble_reopen_notice, nickName, nobleInfo.getName());
        }

        if (!TextUtils.isEmpty(content)) {
            Spannable spanText = new SpannableString(content);

            int index = content.lastIndexOf(nickName);
            // The span covers one extra character on each side of the name. Example: a nickname
            // "Bob" found at index 5 gives a highlight from 4 to 9.
            int end = index + nickName.length() + 1;
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#f3cf77")), index - 1, end, 33);

            // lastIndexOf finds the last occurrence, so a noble name that also appears inside the
            // nickname still resolves to its own place.
            index = content.lastIndexOf(nobleInfo.getName());
            end = index + nobleInfo.getName().length() + 1;
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#f3cf77")), index - 1, end, 33);
            mNobleOpenContent.setText(spanText);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        //移除时取消渲染
        if (mSVGAImageView.isAnimating()) {
            mSVGAImageView.clearAnimation();
        }
        super.onDetachedFromWindow();
    }
}
