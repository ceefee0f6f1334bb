package com.evdeza.star.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evladex.star.R;

/**
 * 包裹内容的状态布局：子 View R.id.loading_more 显示“加载更多”，出错时显示可点击的错误提示。
 */
public class StatusLayout extends FrameLayout {
    private TextView errorView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoadMore() {
        View loadMore = findViewById(R.id.loading_more);
        if (loadMore != null) {
            loadMore.setVisibility(VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void hideLoadMore() {
        View loadMore = findViewById(R.id.loading_more);
        if (loadMore != null) {
            loadMore.setVisibility(GONE);
        }
    }

    public void showErrorPage(int errorResId, OnClickListener listener) {
        hideLoadMore();
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setGravity(Gravity.CENTER);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (errorResId != 0) {
            errorView.setText(errorResId);
        } else {
            errorView.setText("加载失败，点击重试");
        }
        errorView.setOnClickListener(listener);
        errorView.setVisibility(VISIBLE);
    }
}
