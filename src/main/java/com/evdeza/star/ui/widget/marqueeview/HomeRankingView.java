/*
 * Builds a horizontal row in code: a 32 dp avatar, a nickname that takes the leftover width, and
 * an amount. startWithLists fills the row from one ranking entry and keeps that entry in a list. A
 * tap on the row hands that list to the registered listener, which then opens the ranking page.
 */
package com.evdeza.star.ui.widget.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.home.bean.RankingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页排行榜入口行：显示上榜用户的头像、昵称和数值，点一下打开排行榜页面
 */
public class HomeRankingView extends LinearLayout {

    private final ImageView avatarView;
    private final TextView nickView;
    private final TextView amountView;
    /**
     * Holds zero or one entry; an empty list makes row clicks do nothing.
     */
    private final List<RankingInfo> rankings = new ArrayList<>();
    private NoticeClickListener noticeClickListener;

    public HomeRankingView(Context context) {
        this(context, null);
    }

    public HomeRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Converted to pixels so the avatar stays 32 dp on any screen density.
        int size = Utils.dip2px(context, 32);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        nickView = new TextView(context);
        // Width 0 with weight 1 lets the nickname fill the space between the avatar and the
        // amount.
        addView(nickView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        amountView = new TextView(context);
        addView(amountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this::onRowClick);
    }

    /**
     * A null info clears the stored entry but leaves the old text and avatar on screen, and clicks
     * stop reporting.
     */
    public void startWithLists(RankingInfo info) {
        rankings.clear();
        if (info == null) {
            return;
        }
        rankings.add(info);
        nickView.setText(info.getNick());
        amountView.setText(String.valueOf(info.getAmount()));
        ImageLoadUtils.loadAvatar(getContext(), info.getAvatar(), avatarView);
    }

    public void setNoticeClickListener(NoticeClickListener listener) {
        this.noticeClickListener = listener;
    }

    /**
     * Reports position 0 because the list holds at most one entry; nothing is sent without a
     * listener or an entry.
     */
    private void onRowClick(View v) {
        if (noticeClickListener != null && !rankings.isEmpty()) {
            noticeClickListener.onNoticeClick(0, rankings);
        }
    }

    public interface NoticeClickListener {
        /** position 为点中的条目在 list 中的位置 */
        void onNoticeClick(int position, List<RankingInfo> list);
    }
}
