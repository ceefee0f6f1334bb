/*
 * Lists the user's own headwear in a two-column grid, with the loader set to only-mine. Tapping a
 * row asks the loader to use that headwear and, on success, flags it as the used item. Tapping the
 * buy button on any row except the first opens a buy or renew confirmation handled by
 * ConfirmBuyListener, which reaches back into the package-visible adapter and helper fields.
 * Pull-to-refresh and the initial load go through loadData, which shows the empty state when the
 * list ends up empty.
 */
package com.evdeza.star.decoration.view;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableString;

import com.netease.nim.uikit.common.ui.recyclerview.decoration.SpacingDecoration;
import com.evdeza.star.base.BaseBindingFragment;
import com.evdeza.star.decoration.adapter.MyHeadWearAdapter;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.shop.HeadWearGiftSender;
import com.evdeza.star.shop.HeadWearListLoader;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evladex.star.R;
import com.evladex.star.databinding.CarShopFragmentBinding;

/**
 * 类描述：我的头饰Fragment
 */
@ContentLayout(R.layout.fragment_rexylerview_bind)
public class MyHeadWearFragment extends BaseBindingFragment<CarShopFragmentBinding> {
    private HeadWearListLoader viewModel;
    /**
     * Package-private so ConfirmBuyListener can update the bought row in place.
     */
    MyHeadWearAdapter adapter;
    /**
     * Sends the purchase request used by ConfirmBuyListener.
     */
    HeadWearGiftSender helper;


    @Override
    public void initiate() {
        viewModel = new HeadWearListLoader(mBinding);
        helper = new HeadWearGiftSender();
        viewModel.setOnlyMine(true);

        mBinding.setViewModel(viewModel);
        adapter = new MyHeadWearAdapter(R.layout.item_my_head_wear, 2);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // Row 0 shows the marker views in MyHeadWearAdapter and never opens the buy dialog.
            if (position == 0)
                return;
            showBuyDialog(position);
        });
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            HeadWearInfo select = (HeadWearInfo) adapter.getData().get(position);
            // Headwear already in use needs no request.
            if (select.isUsed()) {
                return;
            }
            viewModel.useHeadWear(select.getHeadwearId() +"")
                    .subscribe(
                            aBoolean -> {
                                // Matches by id across the whole list, so the matching entries
                                // become used and every other entry becomes unused.
                                for (int i = 0; i < adapter.getData().size(); i++) {
                                    if (select.getHeadwearId() == adapter.getData().get(i).getHeadwearId()) {
                                        adapter.getData().get(i).setUsed(true);
                                    }else {
                                        adapter.getData().get(i).setUsed(false);
                                    }
                                }
                                adapter.notifyDataSetChanged();

                            });
        });
        mBinding.refreshLayout.setOnRefreshListener(() -> loadData(false));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        int space = Utils.dip2px(mContext, 10);
        mBinding.recyclerView.addItemDecoration(new SpacingDecoration(space, space, true));
        loadData(false);
    }

    private void showBuyDialog(int position) {
        HeadWearInfo headWearInfo = adapter.getItem(position);
        String message;
        // Status 1 selects the renewal wording; ConfirmBuyListener sets the same status after a
        // successful purchase.
        if (headWearInfo.getStatus() == 1) //续费
            message = "您将续费“" + headWearInfo.getHeadwearName() + "”\n有效期" + headWearInfo.getDays() + "天";
        else
            message = "您将购买“" + headWearInfo.getHeadwearName() + "”\n有效期" + headWearInfo.getDays() + "天";
        SpannableString confirmMessage = new SpannableString(message);

        // The listener keeps this row's item and position, so the OK path updates that row.
        getDialogManager().showOkCancelWithTitleDialog("购买提示", confirmMessage, "确定", "取消", new ConfirmBuyListener(this, headWearInfo, position));
    }

    public MyHeadWearAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    private void loadData(boolean loadmore) {
        viewModel.loadData(loadmore)
                .compose(bindToLifecycle())
                .doFinally(() -> {
                    if (CollectionUtils.isEmpty(adapter.getData())) {
                        showNoData();
                    }
                })
                .subscribe();
    }
}
