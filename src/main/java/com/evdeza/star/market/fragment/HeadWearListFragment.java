/*
 * Shows the user's head-wear decorations in a two-column grid with pull-to-refresh, loaded through
 * the bound presenter for the type given in the arguments. initiate, notifyDataSetChanged and the
 * refresh gesture make the same request. requestHeadWearListSuccess filters the result into the
 * shared decorations list, selects the first item and switches the empty or error views, while
 * requestHeadWearListFail clears the grid. Item taps and renew requests go to an optional
 * MarketDecorationListener.
 */
package com.evdeza.star.market.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.market.adapter.DecorationAdapter;
import com.evdeza.star.market.adapter.DecorationItem;
import com.evdeza.star.market.callback.MarketDecorationListener;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.presenter.HeadWearPresent;
import com.evdeza.xchat_core.market.view.HeadWearView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 头饰列表fragment
 */
@PresenterBinding(HeadWearPresent.class)
public class HeadWearListFragment extends BaseMvpFragment<HeadWearView, HeadWearPresent> implements HeadWearView, DecorationAdapter.OnDecorationClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private TextView descriptionView;
    private TextView errorView;
    /**
     * When true, show-only decorations are skipped and each kept one gets isSend set.
     */
    private boolean isSendDecoration;

    private DecorationAdapter adapter;
    /**
     * Checked for 0 or 1 in the result branches: 1 adds the uid filter and shows the empty layout,
     * and 0 shows the error view. It is also the presenter's request argument.
     */
    private int decorationType;

    /**
     * This list is shared with the adapter, so each result clears and refills it in place.
     */
    private List<DecorationItem> decorations = new ArrayList<>();

    /**
     * Both values come back through onInitArguments, which defaults them to 0 and false.
     */
    public static HeadWearListFragment newInstanceWithSend(int decorationType, boolean isSendDecoration) {
        HeadWearListFragment listFragment = new HeadWearListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("decorationType", decorationType);
        bundle.putBoolean("isSendDecoration", isSendDecoration);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    /**
     * Leaves isSendDecoration out of the bundle, so it stays false.
     */
    public static HeadWearListFragment newInstance(int decorationType) {
        HeadWearListFragment listFragment = new HeadWearListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("decorationType", decorationType);
        listFragment.setArguments(bundle);
        // the activity may ask for a refresh (notifyDataSetChanged) before onCreate reads the arguments
        listFragment.decorationType = decorationType;
        return listFragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.decoration_list;
    }

    /**
     * Car-effect taps are ignored in this list.
     */
    @Override
    public void onCarEffect(Decoration decoration) {
    }

    @Override
    public void initiate() {
        getMvpPresenter().requestHeadWearList(decorationType);
    }

    public void notifyDataSetChanged() {
        // Results come back through requestHeadWearListSuccess or requestHeadWearListFail.
        getMvpPresenter().requestHeadWearList(decorationType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Depends on onSetListener having created the adapter.
        adapter.stopTimer();
    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.decoration_list);
        emptyLayout = (RelativeLayout) mView.findViewById(R.id.layout_empty);
        descriptionView = (TextView) mView.findViewById(R.id.description);
        errorView = (TextView) mView.findViewById(R.id.error_view);
        // The error text is set once here; later code only changes its visibility.
        errorView.setText(R.string.none_head_wear);
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);

        if (arguments != null) {
            decorationType = arguments.getInt("decorationType", 0);
            isSendDecoration = arguments.getBoolean("isSendDecoration", false);
        }
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(() -> getMvpPresenter().requestHeadWearList(decorationType));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new DecorationAdapter(decorations);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestHeadWearListFail() {
        refreshLayout.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        // Clears both the shown items and the selection on failure.
        adapter.setNewData(null);
        adapter.selectItem((DecorationItem) null);
    }

    @Override
    public void requestHeadWearListSuccess(List<Decoration> headWearList) {
        refreshLayout.setRefreshing(false);
        // Clearing first drops entries from any earlier result.
        decorations.clear();
        emptyLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        if (headWearList != null && headWearList.size() > 0) {
            for (Decoration decoration : headWearList) {
                // The show-only check runs before the uid filter, and both skip the entry before
                // isSend is written.
                if (isSendDecoration && decoration.isShowOnly) {
                    continue;
                }
                // Only records with a non-null ornamentsRecord and a uid of 0 or less are dropped;
                // null records stay.
                if (decorationType == 1) {
                    // 过滤掉 uid 无效的记录
                    if (decoration.ornamentsRecord != null && decoration.ornamentsRecord.uid <= 0) {
                        continue;
                    }
                }
                decoration.isSend = isSendDecoration;
                decorations.add(new DecorationItem(decoration, decorationType));
            }

            // If every entry was filtered out, the grid is empty and both indicators stay hidden,
            // because they were hidden above.
            adapter.setNewData(decorations);
            if (decorations.size() > 0) {
                // The first remaining entry becomes the default selection.
                adapter.selectItem(decorations.get(0));
            }
        } else {
            adapter.setNewData(null);
            descriptionView.setText(R.string.none_head_wear);
            // Types other than 0 and 1 get no visible indicator.
            switch (decorationType) {
                case 0:
                    errorView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    emptyLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public void onRenew(Decoration decoration) {
        // Sends renew taps to removeDecoration; they are ignored without a listener.
        if (selectListener != null) {
            selectListener.removeDecoration(decoration);
        }
    }

    /**
     * Host callback, set through setSelectListener; it may stay null.
     */
    private MarketDecorationListener selectListener;

    @Override
    public void onItemClick(DecorationItem decorationItem) {
        if (selectListener != null) {
            // Applies the tapped item through the host listener.
            selectListener.applyMarketItem(decorationItem);
        }
    }

    public void setSelectListener(MarketDecorationListener selectListener) {
        this.selectListener = selectListener;
    }
}
