/*
 * Pages a gift list horizontally through an outer adapter. Each outer item is one page, and the
 * outer adapter builds a new inner GiftAdapter in a four-column grid every time that page is
 * bound. The selected page and in-page index live here. A tap inside a page records both and
 * passes them to GiftItemSelectedListener. When a page is bound, only the page matching
 * mSelectedPage gets the stored index highlighted.
 */
package com.evdeza.star.ui.widget.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.xchat_core.gift.GiftInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class GiftOuterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * 每页的礼物列表
     */
    private List<List<GiftInfo>> mGiftInfoList = new ArrayList<>();

    /**
     * 选中的页及页内索引
     */
    private int mSelectedPage;
    private int mSelectedIndex;
    private GiftItemSelectedListener mGiftItemSelectedListener;

    /**
     * Passed to every inner GiftAdapter on bind, where it picks the mode for names, images and
     * extra badges.
     */
    private int mGiftType;


    public GiftOuterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return mGiftInfoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        // Each bind gets a new inner adapter, so a recycled page never carries items or selection
        // from another page.
        final GiftAdapter giftAdapter = new GiftAdapter(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        // The inner adapter does not move its own highlight on tap. This code only records the
        // page and index, and the highlight moves when a page is bound again.
        giftAdapter.setOnItemClickListener((type, postion) -> {
            if (mGiftItemSelectedListener != null) {
                // position is this page and postion is the cell within it. For example, a tap on
                // the third cell of the second page reports (1, 2).
                mGiftItemSelectedListener.onGiftItemSelected(position, postion);
            }
            mSelectedPage = position;
            mSelectedIndex = postion;
        });
        // The type is set before the list because setGiftType does not refresh.
        giftAdapter.setGiftType(mGiftType);
        giftAdapter.setGiftInfoList(mGiftInfoList.get(position));
        // Pages other than the selected one keep index -1, so at most one page shows a highlighted
        // cell.
        if (position == mSelectedPage) {
            giftAdapter.setIndex(mSelectedIndex);
        }
        giftViewHolder.recyclerView.setLayoutManager(layoutManager);
        giftViewHolder.recyclerView.setAdapter(giftAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.simple_recycler_view, parent, false);
        return new GiftViewHolder(v);
    }

    public void setGiftInfoList(@Nullable List<List<GiftInfo>> giftInfoList) {
        mGiftInfoList.clear();
        if (giftInfoList != null && giftInfoList.size() > 0) {
            mGiftInfoList.addAll(giftInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the values, with no refresh. They take effect when pages are next bound, so call
     * this before setGiftInfoList.
     */
    public void setGiftTypeInfo(int giftType, int currentPage, int currentPagePosition) {
        mGiftType = giftType;
        mSelectedPage = currentPage;
        mSelectedIndex = currentPagePosition;
    }

    public void setOnGiftItemSelectedListener(GiftItemSelectedListener liftItemSelectedListener) {
        mGiftItemSelectedListener = liftItemSelectedListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the page's nested RecyclerView, which gets its own layout manager and adapter on each
     * bind.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recyclerView;

        GiftViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);

        }
    }

    public interface GiftItemSelectedListener {
        void onGiftItemSelected(int outerPostion, int innerPostion);
    }

}
