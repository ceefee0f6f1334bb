/*
 * Shows the shop's headwear grid and forwards the chosen item to the hosting
 * DecorationStoreActivity for preview. initiate builds the loader from the arguments, wires tap,
 * load-more and pull-to-refresh to loadData, and starts the first load. When the tab becomes
 * visible, the activity leaves car mode and previews the selected item again; the first tab
 * (position 0) also does this once its first load succeeds. The fragment must be attached to a
 * DecorationStoreActivity, because onAttach casts to it.
 */
package com.evdeza.star.decoration.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.base.BaseBindingFragment;
import com.evdeza.star.decoration.adapter.HeadWearShopAdapter;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.shop.HeadWearListLoader;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evladex.star.R;
import com.evladex.star.databinding.CarShopFragmentBinding;

/**
 * 类描述：商店头饰Fragment
 */
@ContentLayout(R.layout.fragment_rexylerview_bind)
public class HeadWearShopFragment extends BaseBindingFragment<CarShopFragmentBinding> {
    private HeadWearListLoader viewModel;
    /**
     * Set in onAttach; the null checks cover calls that arrive before attachment.
     */
    private DecorationStoreActivity activity;
    private HeadWearShopAdapter adapter;


    /**
     * position is the tab index, where 0 asks for a preview after the first load; uid goes to the
     * loader as the target user.
     */
    public static HeadWearShopFragment newInstance(int position, String uid) {
        HeadWearShopFragment fragment = new HeadWearShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initiate() {
        viewModel = new HeadWearListLoader(mBinding);
        viewModel.setTargetUid(getArguments().getString("uid"));

        mBinding.setViewModel(viewModel);
        adapter = new HeadWearShopAdapter(R.layout.item_head_wear, 2);
        // Records the tapped position and rebinds every row, so only the new selection keeps the
        // highlighted background.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            if (activity != null) {
                activity.showHeadwear((HeadWearInfo) adapter1.getData().get(position));
            }
        });
        adapter.setOnLoadMoreListener(() -> loadData(true, false));
        mBinding.refreshLayout.setOnRefreshListener(() -> loadData(false, false));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int space = Utils.dip2px(mContext, 10);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));
        boolean showFirst = getArguments().getInt("position") == 0;
        loadData(false, showFirst);
    }

    public HeadWearShopAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (DecorationStoreActivity) activity;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (activity != null) {
                activity.setCarMode(false);
                // Uses the adapter's stored selection, 0 by default, so the first item is
                // previewed when nothing was tapped.
                if (!CollectionUtils.isEmpty(adapter.getData())) {
                    activity.showHeadwear(adapter.getData().get(adapter.getSelectedPosition()));
                }
            }
        }
    }


    /**
     * Load-more passes true and refreshes pass false straight to the loader; show is true only for
     * the initial load of the first tab.
     */
    private void loadData(boolean loadmore, boolean show) {
        viewModel.loadData(loadmore)
                .compose(bindToLifecycle())
                .doAfterSuccess(carInfos -> {
                    // With show set to true and the tab still visible, this runs the visible
                    // branch so the selection is previewed once data arrives.
                    if (show && getUserVisibleHint()) {
                        setUserVisibleHint(true);
                    }
                })
                .subscribe();
    }
}
