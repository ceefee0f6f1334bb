/*
 * Shows the user's car decorations in a two-column grid with pull-to-refresh, fetched through the
 * bound presenter for the type taken from the arguments. initiate, notifyDataSetChanged and the
 * refresh gesture all make the same request. The presenter answers through requestCarListSuccess
 * or requestCarListFail, which rebuild the shared decorations list, select the first entry and
 * switch the empty or error views. Adapter taps are passed on to an optional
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
import com.evdeza.xchat_core.market.presenter.CarPresent;
import com.evdeza.xchat_core.market.view.CarView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 座驾列表fragment
 */
@PresenterBinding(CarPresent.class)
public class CarListFragment extends BaseMvpFragment<CarView, CarPresent> implements CarView, DecorationAdapter.OnDecorationClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView descriptionView;
    private TextView errorView;
    /**
     * When true, show-only decorations are skipped and every kept decoration gets isSend set to
     * true.
     */
    private boolean isSendDecoration ;

    /**
     * Sent to the presenter on every request. A value of 1 enables the uid filter and the empty
     * layout, and 0 enables the error view.
     */
    private int decorationType;
    private DecorationAdapter adapter;

    private MarketDecorationListener selectListener;

    /**
     * The adapter is built over this same list in onSetListener, so each result clears and refills
     * it rather than replacing the reference.
     */
    private List<DecorationItem> decorations=new ArrayList<>();

    /**
     * Both values are read back in onInitArguments.
     */
    public static CarListFragment newInstanceWithSend(int decorationType, boolean isSendDecoration) {
        CarListFragment fragment = new CarListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("decorationType", decorationType);
        bundle.putBoolean("isSendDecoration", isSendDecoration);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * isSendDecoration is not put in the bundle, so it stays false.
     */
    public static CarListFragment newInstance(int decorationType) {
        CarListFragment fragment = new CarListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("decorationType", decorationType);
        fragment.setArguments(bundle);
        // the activity may ask for a refresh (notifyDataSetChanged) before onCreate reads the arguments
        fragment.decorationType = decorationType;
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.decoration_list;
    }

    /**
     * Hands the tapped decoration to the host's applyDecoration and does nothing when no listener
     * is set.
     */
    @Override
    public void onCarEffect(Decoration decoration) {
        if (selectListener != null) {
            selectListener.applyDecoration(decoration);
        }
    }

    @Override
    public void initiate() {
        getMvpPresenter().requestCarList(decorationType);
    }

    /**
     * Makes the same request as initiate and pull-to-refresh. The answer arrives in
     * requestCarListSuccess or requestCarListFail.
     */
    public void notifyDataSetChanged() {
        getMvpPresenter().requestCarList(decorationType);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created in onSetListener, so this relies on that method having run.
        adapter.stopTimer();
    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.decoration_list);
        emptyLayout = (RelativeLayout) mView.findViewById(R.id.layout_empty);
        errorView = (TextView) mView.findViewById(R.id.error_view);
        descriptionView = (TextView) mView.findViewById(R.id.description);
        errorView.setText(R.string.none_car);
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);

        if(arguments!=null){
            decorationType = arguments.getInt("decorationType", 0);
            isSendDecoration = arguments.getBoolean("isSendDecoration",false);
        }
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(() -> getMvpPresenter().requestCarList(decorationType));
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        adapter = new DecorationAdapter(decorations);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestCarListFail() {
        refreshLayout.setRefreshing(false);
        errorView.setVisibility(View.VISIBLE);
        // A failure clears both the grid and the selection, leaving only the error text.
        adapter.setNewData(null);
        adapter.selectItem((DecorationItem) null);
    }

    @Override
    public void requestCarListSuccess(List<Decoration> carList) {
        refreshLayout.setRefreshing(false);
        // Cleared first so that a refresh never keeps entries from the previous result.
        decorations.clear();
        emptyLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        if (carList != null && carList.size() > 0) {
            for (Decoration decoration : carList) {
                if(isSendDecoration){
                    if(decoration.isShowOnly){
                        continue;
                    }
                }
                // For type 1, records whose ornamentsRecord uid is 0 or negative are dropped. A
                // null ornamentsRecord is kept.
                if (decorationType == 1) {
                    // 过滤掉 uid 无效的记录
                    if (decoration.ornamentsRecord != null && decoration.ornamentsRecord.uid <= 0) {
                        continue;
                    }
                }
                // Sets the flag on the presenter's own Decoration objects.
                decoration.isSend = isSendDecoration;
                decorations.add(new DecorationItem(decoration,decorationType));
            }
            adapter.setNewData(decorations);
            // If every entry was filtered out, the grid ends up empty and neither the empty layout
            // nor the error view is shown.
            if(decorations.size()>0){
                // The first entry becomes the default selection on each successful load.
                adapter.selectItem(decorations.get(0));
            }
        } else {
            adapter.setNewData(null);
            descriptionView.setText(R.string.none_car);
            // Only types 0 and 1 get a visible empty indicator; any other type shows an empty
            // grid.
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

    public void setSelectListener(MarketDecorationListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Passes the decoration to the host's removeDecoration, or does nothing without a listener.
     */
    @Override
    public void onRenew(Decoration decoration) {
        if (selectListener != null) {
            selectListener.removeDecoration(decoration);
        }
    }

    /**
     * Passes the tapped item to the host's removeMarketItem.
     */
    @Override
    public void onItemClick(DecorationItem decorationItem) {
        if (selectListener != null) {
            selectListener.removeMarketItem(decorationItem);
        }
    }
}
