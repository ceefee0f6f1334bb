/*
 * Horizontal countdown strip that shows each character of a text in its own list item, with two
 * separator line images beside the list. setCountDownText splits the text into one-character
 * strings and hands them to the adapter, which binds each to a single text view. Texts longer than
 * two characters also hide both line images.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class SeedBeanCountDownView extends LinearLayout {

    private ImageView firstLineView;
    private ImageView secondLineView;
    private RecyclerView countDownList;
    private CountDownAdapter adapter;
    /**
     * Only the initial, empty backing list; setCountDownText hands the adapter a fresh list each
     * time.
     */
    private List<String> digits = new ArrayList<>();

    public SeedBeanCountDownView(Context context) {
        this(context, null);
    }

    public SeedBeanCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeedBeanCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeedBeanCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_seed_bean_count_down, this);
        setOrientation(HORIZONTAL);
        firstLineView = findViewById(R.id.iv_line1);
        countDownList = findViewById(R.id.rv_count_down);
        secondLineView = findViewById(R.id.iv_line2);

        adapter = new CountDownAdapter(digits);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        countDownList.setLayoutManager(layoutManager);
        countDownList.setAdapter(adapter);
    }

    public void setCountDownText(String text) {
        // Null or empty text leaves the current digits and lines untouched.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        List<String> countDownTextList = new ArrayList<>();
        // Splits by character index, so "12:05" becomes five items: "1", "2", ":", "0", "5".
        for (int i = 0; i < text.length(); i++) {
            countDownTextList.add(text.substring(i, i + 1));
        }

        // The lines are only ever hidden here and never shown again, so after one long text a
        // later two-character text such as "59" still shows no lines.
        if (countDownTextList.size() > 2) {
            if (firstLineView.getVisibility() == VISIBLE) {
                firstLineView.setVisibility(GONE);
            }
            if (secondLineView.getVisibility() == VISIBLE) {
                secondLineView.setVisibility(GONE);
            }
        }

        adapter.setNewData(countDownTextList);
        adapter.notifyDataSetChanged();
    }


    private class CountDownAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public CountDownAdapter(@Nullable List<String> data) {
            super(R.layout.item_seed_bean_count_dowm, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each item is one character placed in the same text view of the item layout.
            helper.setText(R.id.tv_count_time_first, item);
        }
    }
}
