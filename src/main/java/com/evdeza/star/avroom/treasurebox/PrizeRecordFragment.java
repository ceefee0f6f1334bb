/*
 * Fragment that shows a user's prize records as a paged list with pull-to-refresh and load-more. A
 * PrizeRecordSource built from the fragment arguments does the fetching. Each load is bound to the
 * fragment's lifecycle, and when it ends the empty view is shown or hidden from the adapter's item
 * count.
 */
package com.evdeza.star.avroom.treasurebox;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.star.base.BaseBindingFragment;
import com.evdeza.star.bindadapter.BaseAdapter;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evladex.star.R;
import com.evladex.star.databinding.FragmentRecyclerViewBindNoBgBinding;

@ContentLayout(R.layout.fragment_recycler_view_bind_no_bg)
public class PrizeRecordFragment extends BaseBindingFragment<FragmentRecyclerViewBindNoBgBinding>
		implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
	private BaseAdapter<PrizeInfo> adapter;
	private PrizeRecordSource recordSource;

	@Override public void initiate() {
		// Missing arguments fall back to sort "time" and egg type 0; the keys must match the ones
		// written by newInstance.
		String sortType = getArguments().getString("sortType", "time");
		int eggType = getArguments().getInt("eggType", 0);
		recordSource = new PrizeRecordSource(mBinding, sortType, eggType);
		adapter = new BaseAdapter<>(R.layout.list_item_price_record, 6);
		mBinding.setViewModel(recordSource);
		mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mBinding.recyclerView.setAdapter(adapter);
		mBinding.swipeRefresh.setOnRefreshListener(this);
		// The first page loads before load-more is wired, so the initial request is a refresh
		// (loadMore false).
		loadPrizes(false);
		adapter.setOnLoadMoreListener(this, mBinding.recyclerView);
	}

	@Override public void onLoadMoreRequested() {
		loadPrizes(true);
	}

	@Override public void onRefresh() {
		loadPrizes(false);
	}

	@Override public void onReloadData() {
		loadPrizes(false);
		// Unlike a pull-to-refresh, a reload after an error also shows the loading state.
		showLoading();
	}

	private void loadPrizes(boolean loadMore) {
		recordSource
				.loadData(loadMore)
				.compose(this.bindToLifecycle())
				.doFinally(() -> setEmptyViewVisible(adapter.getItemCount() == 0))
				.subscribe();
	}

	private void setEmptyViewVisible(boolean visible) {
		mBinding.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Packs sortType and eggType into the arguments that initiate reads, so the values survive
	 * fragment re-creation.
	 */
	public static PrizeRecordFragment newInstance(String sortType, int eggType) {
		Bundle args = new Bundle();
		args.putString("sortType", sortType);
		args.putInt("eggType", eggType);
		PrizeRecordFragment prizeRecordFragment = new PrizeRecordFragment();
		prizeRecordFragment.setArguments(args);
		return prizeRecordFragment;
	}
}
