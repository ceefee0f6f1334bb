/*
 * Hosts the garage list and switches between a loading bar, an empty or error message and the car
 * grid as the presenter reports results through the ICarGarageView callbacks. The ICarView given
 * to newInstance, or the host found in onAttach, is handed to each new CarGarageAdapter. Data is
 * requested again when the page becomes visible and the ICarView says the garage needs an update.
 * A retry tap on the error message also requests it again.
 */
package com.evdeza.star.car;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.car.CarGaragePresenter;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.ICarGarageView;
import com.evdeza.xchat_core.car.ICarView;
import com.evladex.star.R;

import java.util.List;

@PresenterBinding(CarGaragePresenter.class)
public class CarGarageFragment extends BaseMvpFragment<ICarGarageView, CarGaragePresenter> implements ICarGarageView {

    private ICarView carView;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar loadingBar;
    private CarGarageAdapter adapter;
    private SpacingDecoration spacing;
    /**
     * Guards onActivityCreated so the loading state is shown at most once, on first creation while
     * visible.
     */
    private boolean needLoad = true;

    public static CarGarageFragment newInstance(ICarView carView) {
        CarGarageFragment fragment = new CarGarageFragment();
        // A fragment the system restores takes it from its host in onAttach instead.
        fragment.carView = carView;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (carView == null && context instanceof ICarView) {
            carView = (ICarView) context;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only when the page turns visible and the ICarView reports a pending garage
        // update; with no carView nothing is requested.
        if (isVisibleToUser && carView != null && carView.getCarGarageNeedUpdate()) {
            getMvpPresenter().getData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getUserVisibleHint is true by default, so a fragment shown outside a pager also takes
        // this branch.
        if (needLoad && getUserVisibleHint()) {
            needLoad = false;
            showLoading();
        }
    }

    @Override
    public void onGetMyCarsSuccess(List<CarInfo> cars) {
        showCars(cars);
    }

    @Override
    public void onGetMyCarsFail(Throwable error) {
        showError(error);
    }

    @Override
    public void onNoCars() {
        showEmpty();
    }

    @Override
    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(null);
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Any error message is toasted, and the empty view then doubles as a retry button that
     * switches back to the loading state and requests the data again.
     */
    void showError(Throwable error) {
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            toast(error.getMessage());
        }
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setText("加载车库失败，请点击重试！");
        emptyView.setOnClickListener(view -> {
            showLoading();
            getMvpPresenter().getData();
        });
        // Drops the picture set by showEmpty, since the same view shows both messages.
        emptyView.setCompoundDrawables(null, null, null, null);
    }

    void showEmpty() {
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("车库空空如也，快去商城购买座驾，\n驰骋肆意人生吧~");
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_my_car_no);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // Clears a retry listener left by showError, so tapping the empty message does nothing.
        emptyView.setOnClickListener(null);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * A new layout manager and adapter replace the old ones on every call, so the adapter always
     * wraps the latest list.
     */
    void showCars(List<CarInfo> cars) {
        loadingBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(null);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new CarGarageAdapter(cars, carView);
        recyclerView.setAdapter(adapter);
        int space = Utils.dip2px(mContext, 10);
        int outerSpace = mContext.getResources().getDisplayMetrics().widthPixels;
        int padding = Utils.dip2px(mContext, 10);
        padding = padding <= 0 ? 0 : padding;
        // The decoration is created once; later calls remove it before adding it back so the
        // spacing is not applied twice.
        if (spacing == null) {
            spacing = new SpacingDecoration(padding, space, true);
            recyclerView.addItemDecoration(spacing);
        } else {
            recyclerView.removeItemDecoration(spacing);
            recyclerView.addItemDecoration(spacing);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_car_garage;
    }

    @Override
    public void onFindViews() {
        // All three views start hidden until showLoading or a result callback picks one.
        recyclerView = mView.findViewById(R.id.rv_cars);
        emptyView = mView.findViewById(R.id.tv_no_cars);
        loadingBar = mView.findViewById(R.id.pb_loading);
        loadingBar.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {

    }

    /**
     * Null until showCars has run once.
     */
    public CarGarageAdapter getAdapter() {
        return adapter;
    }


}
