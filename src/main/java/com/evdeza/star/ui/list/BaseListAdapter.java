/*
 * Base RecyclerView adapter that holds a list of items of type B and leaves holder creation and
 * binding to subclasses through onCreateHolder and onBindHolder. The row count follows the list
 * given to setDataList, and each row's view type depends on its position alone.
 */
package com.evdeza.star.ui.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract  class BaseListAdapter<T extends RecyclerView.ViewHolder,B> extends  RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected static final int VIEW_TYPE_ONE = 0x01;
    protected static final int VIEW_TYPE_TWO = 0x02;
    protected static final int VIEW_TYPE_THREE = 0x03;
    protected static final int VIEW_TYPE_OTHER = 0x04;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<B> mDataList;

    public BaseListAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDataList is first called, gives zero rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null)
            throw new IllegalArgumentException("holder is null !!!");
        // The cast to T holds only if the subclass's onCreateHolder built this holder.
        onBindHolder((T) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    public void setDataList(List<B> dataList) {
        this.mDataList = dataList;
        // The adapter keeps the caller's list itself, so later edits to it need another
        // setDataList or notify call.
        notifyDataSetChanged();
    }



    @Override
    public int getItemViewType(int position) {
        // Only the first three positions get their own types: position 0 gives VIEW_TYPE_ONE, and
        // position 7 gives VIEW_TYPE_OTHER.
        if (position == 0)
            return VIEW_TYPE_ONE;
        if (position == 1)
            return VIEW_TYPE_TWO;
        if (position == 2)
            return VIEW_TYPE_THREE;
        return VIEW_TYPE_OTHER;
    }

    public abstract T onCreateHolder(ViewGroup parent, int viewType);
    public abstract void onBindHolder(T holder, int position);



}
