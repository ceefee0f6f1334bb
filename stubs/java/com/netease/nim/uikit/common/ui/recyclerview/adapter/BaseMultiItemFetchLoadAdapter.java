// Stand-in for the NetEase IM UI kit (never published): the base of the kit's message-list adapters —
// items of several view types, with older items fetched in at the top and newer ones loaded at the
// bottom.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    protected final RecyclerView recyclerView;
    protected final List<T> data = new ArrayList<>();

    protected BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setNewData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Older items, put above the list. */
    public void fetchMoreComplete(List<T> older) {
        data.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
    }

    /** Newer items, put below the list. */
    public void loadMoreComplete(List<T> newer) {
        int start = data.size();
        data.addAll(newer);
        notifyItemRangeInserted(start, newer.size());
    }

    public void appendData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }
}
