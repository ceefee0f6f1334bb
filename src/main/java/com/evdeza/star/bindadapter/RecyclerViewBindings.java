/*
 * Data-binding adapter that gives a RecyclerView's BaseAdapter the full list, then sets its
 * load-more state from the latest page.
 */
package com.evdeza.star.bindadapter;

import android.databinding.BindingAdapter;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class RecyclerViewBindings {

    @BindingAdapter(requireAll = false, value = {"date", "newData", "isLode", "error", "pageSize"})
    public static <T> void bindPagedData(RecyclerView recyclerView, List<T> data, List<T> newData, boolean isLode, Throwable error, int pageSize) {
        BaseQuickAdapter adapter = (BaseAdapter) recyclerView.getAdapter();
        adapter.setNewData(data);
        if (error != null) {
            adapter.loadMoreFail();
        } else if (newData == null || newData.size() < pageSize) {
            adapter.loadMoreEnd(true);
        } else {
            if (isLode) {
                adapter.loadMoreComplete();
            }
        }
    }
}
