/*
 * Shows an activity's name and image. Tapping the image opens the activity's skip URL in
 * CommonWebViewActivity, and any tap on the image or the close button dismisses the dialog. start
 * is the entry point and drops null input instead of showing an empty dialog.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.activity.bean.LotteryInfo;
import com.evladex.star.R;

/**
 * 抽奖活动弹窗：活动图片，点图片打开活动页面
 */
public class LotteryDialog extends AppCompatDialog implements View.OnClickListener {

    private final LotteryInfo lotteryInfo;

    public LotteryDialog(Context context, LotteryInfo lotteryInfo) {
        super(context, R.style.PapaUserInfoDialog);
        this.lotteryInfo = lotteryInfo;
    }

    /**
     * Returns silently when either argument is null, so onCreate can assume lotteryInfo is
     * present.
     */
    public static void start(Context context, LotteryInfo lotteryInfo) {
        if (context == null || lotteryInfo == null) {
            return;
        }
        new LotteryDialog(context, lotteryInfo).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        setCanceledOnTouchOutside(true);
        ImageView image = findViewById(R.id.iv_lottery);
        TextView name = findViewById(R.id.tv_lottery_name);
        name.setText(lotteryInfo.getActName());
        ImageLoader.loadImage(lotteryInfo.getActImage(), image);
        image.setOnClickListener(this);
        // The close button shares onClick; it matches no special id and only dismisses.
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty or null skip URL turns the image tap into a plain close.
        if (v.getId() == R.id.iv_lottery && !TextUtils.isEmpty(lotteryInfo.getSkipUrl())) {
            CommonWebViewActivity.start(getContext(), lotteryInfo.getSkipUrl());
        }
        dismiss();
    }
}
