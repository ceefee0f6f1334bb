/*
 * Shows the cars and head wears a user owns or can get, as two four-column grids on a profile
 * pager page, with shop links for the profile owner. initViewLazy subscribes to EventBus, sets
 * labels and link visibility from the owner check, then initData wires the adapters and click
 * rules. onShowLazy asks the presenter for both lists, and the request*Success and request*Failed
 * callbacks either fill the adapters or show the error. A refresh event on EventBus re-runs
 * onShowLazy. onStopLazy cancels pending work, and onDestroy unsubscribes and tears down the
 * presenter.
 */
package com.evdeza.star.ui.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpFragment2;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evdeza.star.market.activity.ShowOnceGoodsActivity;
import com.evdeza.star.ui.user.adapter.DecorationAdapter;
import com.evdeza.star.ui.user.presenter.UserDecorationPresenter;
import com.evdeza.star.ui.user.view.UserDecorationView;
import com.evdeza.star.ui.widget.CalculationHeightViewPager;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(UserDecorationPresenter.class)
public class UserDecorationFragment extends BaseMvpFragment2<UserDecorationView,
        UserDecorationPresenter> implements UserDecorationView {

    private RecyclerView mCarRecycler;
    private RecyclerView mHeadWearRecycler;
    /**
     * Empty lists created in initData and handed to the adapters. Later data goes in through
     * setNewData rather than by mutating these lists.
     */
    private List<UserDressUpInfoBean> mCarList;
    private List<UserDressUpInfoBean> mHeadWearList;
    private DecorationAdapter mCarAdapter;
    private DecorationAdapter mHeadWearAdapter;
    private long mTargetUid;
    private int mEnterFrom;
    private long mCurrentUid;

    private CalculationHeightViewPager mViewPager;


    public static UserDecorationFragment getInstance(int from,
            long uid,
            CalculationHeightViewPager viewPager) {
        UserDecorationFragment decorationFragment = new UserDecorationFragment();
        decorationFragment.setTargetUid(uid);
        decorationFragment.setEnterFrom(from);
        decorationFragment.setViewPager(viewPager);
        return decorationFragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_user_decoration;
    }

    @Override
    public void initViewLazy() {

        // Guarded so that repeated lazy setup does not register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        mCarRecycler = mView.findViewById(R.id.recycler_cars);
        mHeadWearRecycler = mView.findViewById(R.id.recycler_head_wears);
        TextView mToCarShopView = mView.findViewById(R.id.to_shopping_mall_car);
        TextView mToWearShopView = mView.findViewById(R.id.to_shopping_mall_headers);
        TextView mCarText = mView.findViewById(R.id.tv_cars);
        TextView mWearText = mView.findViewById(R.id.tv_head_wears);
        // Both shop links open the mall for the target uid, with the type arguments differing only
        // between cars and head wears.
        mToCarShopView.setOnClickListener(v -> {
            ShoppingMallActivity.startWithDecorationType(mContext, mTargetUid, 1, 1);
        });
        mToWearShopView.setOnClickListener(v -> ShoppingMallActivity.startWithDecorationType(mContext,
                mTargetUid,
                1,
                2));

        // The shop links appear only when the viewer owns the profile. The labels switch between
        // "my" and "TA's" wording on the same check.
        mToCarShopView.setVisibility(mCurrentUid == mTargetUid ? View.VISIBLE : View.GONE);
        mToWearShopView.setVisibility(mCurrentUid == mTargetUid ? View.VISIBLE : View.GONE);
        mCarText.setText(mCurrentUid == mTargetUid ? "我的座驾" : "TA的座驾");
        mWearText.setText(mCurrentUid == mTargetUid ? "我的头饰" : "TA的头饰");

        initData();
    }

    private void initData() {
        mCarList = new ArrayList<>();
        mHeadWearList = new ArrayList<>();
        GridLayoutManager carLayoutManager = new GridLayoutManager(mContext, 4);
        GridLayoutManager headWearLayoutManager = new GridLayoutManager(mContext, 4);

        // The owner flag is fixed when the adapters are built. It is not recomputed if the account
        // changes later.
        mCarAdapter = new DecorationAdapter(mContext, mCarList, mCurrentUid == mTargetUid);
        mHeadWearAdapter =
                new DecorationAdapter(mContext, mHeadWearList, mCurrentUid == mTargetUid);
        mCarRecycler.setLayoutManager(carLayoutManager);
        mHeadWearRecycler.setLayoutManager(headWearLayoutManager);
        mCarRecycler.setAdapter(mCarAdapter);
        mHeadWearRecycler.setAdapter(mHeadWearAdapter);
        // Decides whether tapping a car opens its goods page. When viewing someone else, a
        // selling-flagged item is blocked, and so is one they already own permanently. When
        // viewing yourself, only a selling-flagged item you have not bought is blocked. For
        // example, on another user's profile, an unflagged item they bought but not permanently
        // still opens the page.
        mCarAdapter.setOnItemClickListener((adapter, view, position) -> {
            UserDressUpInfoBean car = (UserDressUpInfoBean) adapter.getItem(position);
            if (mCurrentUid != mTargetUid) {
                //看别人
                if (car.isSell) {
                    //不能购买
                    ToastUtils.show("此装扮不能直接购买哦~");
                    return;
                } else {
                    if (car.alreadyBuy() && car.isPermanent()) {
                        ToastUtils.show("Ta已经永久拥有此装扮哦~");
                        return;
                    }
                }
            } else {
                if (car.isSell && !car.alreadyBuy()) {
                    ToastUtils.show("此装扮不能直接购买哦~");
                    return;
                }
            }
            ShowOnceGoodsActivity.GoodsLauncher.start(getActivity(),
                    car,
                    mTargetUid);
        });
        // Applies the same rules as the car click, item by item, to head wears.
        mHeadWearAdapter.setOnItemClickListener((adapter, view, position) -> {
            UserDressUpInfoBean headWear = (UserDressUpInfoBean) adapter.getItem(position);
            if (mCurrentUid != mTargetUid) {
                //看别人
                if (headWear.isSell) {
                    //不能购买
                    ToastUtils.show("此装扮不能直接购买哦~");
                    return;
                } else {
                    if (headWear.alreadyBuy() && headWear.isPermanent()) {
                        ToastUtils.show("Ta已经永久拥有此装扮哦~");
                        return;
                    }
                }
            } else {
                if (headWear.isSell && !headWear.alreadyBuy()) {
                    ToastUtils.show("此装扮不能直接购买哦~");
                    return;
                }
            }
            ShowOnceGoodsActivity.GoodsLauncher.start(getActivity(),
                    headWear,
                    mTargetUid);
        });
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the presenter is destroyed, so no refresh event can reach onShowLazy
        // once teardown starts.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        getMvpPresenter().onDestroyPresenter();
        super.onDestroy();
    }

    @Override
    public void onShowLazy() {
        // The uid is sent as a decimal string. Each list is requested separately and lands in its
        // own success or failure callback.
        getMvpPresenter().requestCarList(mTargetUid + "");
        getMvpPresenter().requestHeadWearList(mTargetUid + "");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mViewPager != null) {
            mViewPager.setObjectForPosition(mView, 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(AppEventBusBean event) {
        // Only this key triggers a reload; any other AppEventBusBean is ignored. Refreshing goes
        // through onShowLazy, so both lists are fetched again.
        if (event.getKey().equals("tag_refresh_decoration_bus_key")) {
            onShowLazy();
        }
    }

    @Override
    public void onStopLazy() {

        // Cancels in-flight requests while the page is hidden, so stale results do not arrive
        // after it stops showing.
        getMvpPresenter().cancelDisposable();
    }

    @Override
    public void requestCarsSuccess(List<UserDressUpInfoBean> carList) {

        // Replaces the car grid contents with the list from the presenter.
        mCarAdapter.setNewData(carList);
    }

    @Override
    public void requestCarsFailed(int code, String message) {

        // On failure the previously shown list stays, and only the message is shown.
        toast(message);
    }

    @Override
    public void requestHeadWearsSuccess(List<UserDressUpInfoBean> headWearList) {

        mHeadWearAdapter.setNewData(headWearList);
    }

    @Override
    public void requestHeadWearsFailed(int code, String message) {

        toast(message);
    }

    public void setEnterFrom(int enterFrom) {
        this.mEnterFrom = enterFrom;
    }

    public void setTargetUid(long targetUid) {
        this.mTargetUid = targetUid;
    }

    public void setViewPager(CalculationHeightViewPager viewPager) {
        this.mViewPager = viewPager;
    }
}
