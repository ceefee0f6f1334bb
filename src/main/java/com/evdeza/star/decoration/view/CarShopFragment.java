/*
 * Shows the store's cars in a two-column grid and reports taps to the host
 * DecorationStoreActivity. A plain tap marks the item selected and updates the activity's price
 * bar, while a tap on an item's child view opens the car preview panel. Paging and swipe refresh
 * both go through loadCars, which drives the loader bound to the layout. When the tab becomes
 * visible, it switches the activity into car mode and re-sends the selected car's price.
 */
package com.evdeza.star.decoration.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.base.BaseBindingFragment;
import com.evdeza.star.shop.StoreCarsLoader;
import com.evdeza.star.decoration.adapter.CarShopAdapter;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.car.CarInfo;
import com.evladex.star.R;
import com.evladex.star.databinding.CarShopFragmentBinding;

@ContentLayout(R.layout.fragment_rexylerview_bind)
public class CarShopFragment extends BaseBindingFragment<CarShopFragmentBinding> {
    private StoreCarsLoader carModel;
    private DecorationStoreActivity activity;
    private CarShopAdapter carAdapter;

    /**
     * position is the host's starting tab. Only the value 1, the car tab, makes the first load
     * re-run the visible-tab logic.
     */
    public static CarShopFragment newInstance(int position) {
        CarShopFragment fragment = new CarShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initiate() {
        carModel = new StoreCarsLoader(mBinding);
        mBinding.setViewModel(carModel);
        carAdapter = new CarShopAdapter(R.layout.item_car_shop,7);
        // Child-view taps open the preview panel without changing the selected position.
        carAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (activity != null) {
            activity.showCarPanel((CarInfo) adapter.getData().get(position));}
        });
        carAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The full data-set refresh redraws both the previously selected item and the newly
            // selected one.
            carAdapter.setSelectedPosition(position);
            carAdapter.notifyDataSetChanged();
            if (activity != null) {
                activity.showCarPrice((CarInfo) adapter.getData().get(position));
            }
        });
        carAdapter.setOnLoadMoreListener(() -> loadCars(true, false));
        mBinding.swipeRefresh.setOnRefreshListener(() -> loadCars(false, false));
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // 10dp is converted to pixels and used for both spacing values of the grid decoration.
        int space= Utils.dip2px(mContext,10);
        mBinding.recyclerView.setAdapter(carAdapter);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space,space,true));
        // The first load replaces the list. fromRefresh is true only when the host opened on the
        // car tab, since a visible hint that arrived before any data finds an empty list and shows
        // nothing.
        loadCars(false, getArguments().getInt("position") == 1);
    }

    public CarShopAdapter getCarAdapter() {
        return carAdapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a DecorationStoreActivity; any other host throws
        // ClassCastException.
        this.activity = (DecorationStoreActivity) activity;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (activity != null) {
                activity.setCarMode(true);
                // Skipped while the list is empty, so the price bar keeps its previous content
                // until data arrives.
                if (!CollectionUtils.isEmpty(carAdapter.getData())) {
                    activity.showCarPrice(carAdapter.getData().get(carAdapter.getSelectedPosition()));
                }
            }
        }
    }

    /**
     * After the first load, and only while this tab is still visible, setUserVisibleHint(true)
     * re-runs the visible-tab logic.
     */
    private void loadCars(boolean loadMore, boolean fromRefresh) {
        carModel.loadData(loadMore).compose(bindToLifecycle())
                .doFinally(() -> {
                    if (fromRefresh && getUserVisibleHint()) {
                        setUserVisibleHint(true);
                    }
                }).subscribe();
    }
}
