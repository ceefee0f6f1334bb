/*
 * Shows pod gifts in a four-column grid with pull-to-refresh, loaded through the bound presenter.
 * A successful load copies the result into gifts, marks the first gift as selected and reports it
 * to an optional PodGiftListener. A tap does the same for the tapped position. The gifts list
 * mirrors the adapter's data, and tap handling reads positions from it.
 */
package com.evdeza.star.market.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.market.adapter.PodGiftAdapter;
import com.evdeza.star.market.callback.PodGiftListener;
import com.evdeza.xchat_core.market.bean.PodGift;
import com.evdeza.xchat_core.market.presenter.PodGiftPresent;
import com.evdeza.xchat_core.market.view.PodGiftView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(PodGiftPresent.class)
public class PodGiftListFragment extends BaseMvpFragment<PodGiftView, PodGiftPresent> implements PodGiftView, BaseQuickAdapter.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView descriptionView;
    private TextView errorView;

    private PodGiftAdapter adapter;

    private PodGiftListener selectListener;

    /**
     * Filled from each successful result and handed to the adapter. onItemClick indexes into it by
     * position.
     */
    private List<PodGift> gifts=new ArrayList<>();

    /**
     * Needs no arguments, because the list request takes none.
     */
    public static PodGiftListFragment newInstance() {
        return new PodGiftListFragment();
    }

    public void setSelectListener(PodGiftListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void initiate() {
        getMvpPresenter().requestPodGiftList();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.decoration_list;
    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.decoration_list);
        emptyLayout = (RelativeLayout) mView.findViewById(R.id.layout_empty);
        errorView = (TextView) mView.findViewById(R.id.error_view);
        descriptionView = (TextView) mView.findViewById(R.id.description);
        errorView.setText(R.string.none_pod_gift);
        descriptionView.setText(R.string.none_pod_gift);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position past the end of gifts, for example a tap while it is empty, is ignored.
        if(gifts.size()>position){
            // The adapter parameter shadows the field, so this. picks the PodGiftAdapter field.
            this.adapter.setSelectedGift(gifts.get(position));
            if(selectListener!=null){
                selectListener.selectPodGift(gifts.get(position));
            }
        }
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(() -> getMvpPresenter().requestPodGiftList());
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,4));
        // The adapter starts with no data; gifts is attached on the first successful load.
        adapter = new PodGiftAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestGiftListFail() {
        refreshLayout.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        // gifts is not cleared on failure, so it still holds the last successful list.
        adapter.setNewData(null);
    }

    @Override
    public void requestGiftListSuccess(List<PodGift> giftList) {
        refreshLayout.setRefreshing(false);
        gifts.clear();
        // On a non-empty result, the first gift becomes the selection and is reported to the
        // listener, so the host gets a default choice.
        if(giftList!=null&&giftList.size()>0){
            emptyLayout.setVisibility(View.GONE);
            gifts.addAll(giftList);
            adapter.setNewData(gifts);
            adapter.setSelectedGift(gifts.get(0));
            if (selectListener != null) {
                selectListener.selectPodGift(gifts.get(0));
            }
        }else{
            // A null or empty result shows the empty layout.
            adapter.setNewData(null);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

}
