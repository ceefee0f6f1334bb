/*
 * Shows a user's dynamics as a three-column grid on a profile pager page, with paging and an empty
 * state. initViewLazy builds the adapter and its load-more hook, then calls requestDynamics to
 * load page 1. It uses the own-list or other-user request depending on whether the viewer owns the
 * profile. The presenter answers through requestDynamicsSuccess or requestDynamicsFail, which
 * update mDynamicList, the empty view and the adapter's load-more state, and advance mPage. A
 * share-core delete event removes a matching item locally without reloading.
 */
package com.evdeza.star.ui.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.Util;
import com.evdeza.star.base.BaseMvpFragment2;
import com.evdeza.star.feed.UserDynamicsActivity;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.ui.user.adapter.DynamicAdapter;
import com.evdeza.star.ui.user.presenter.UserDynamicPresenter;
import com.evdeza.star.ui.user.view.UserDynamicView;
import com.evdeza.star.ui.widget.CalculationHeightViewPager;
import com.evdeza.star.ui.widget.recyclerview.decoration.SpacingDecoration;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.share.IShareCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(UserDynamicPresenter.class)
public class UserDynamicFragment extends BaseMvpFragment2<UserDynamicView,
        UserDynamicPresenter> implements UserDynamicView {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private DynamicAdapter mDynamicAdapter;
    private int mEnterFrom;
    private long mTargetUid;
    private long mCurrentUid;
    private CalculationHeightViewPager mViewPager;

    /**
     * A full page is exactly this many items. requestDynamicsSuccess compares against it to decide
     * whether more pages may exist.
     */
    private final int PAGE_SIZE = 100;
    /**
     * The next page to request. It is reset to 1 by requestDynamics and advanced after every
     * successful response.
     */
    private int mPage = 1;

    private List<Dynamic> mDynamicList = new ArrayList<>();

    public static UserDynamicFragment getInstance(int from, long targetUid, CalculationHeightViewPager viewPager) {
        UserDynamicFragment dynamicFragment = new UserDynamicFragment();
        dynamicFragment.setTargetUid(targetUid);
        dynamicFragment.setEnterFrom(from);
        dynamicFragment.setViewPager(viewPager);
        return dynamicFragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_user_dynamic;
    }

    @Override
    public void initViewLazy() {
        mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        recyclerView = mView.findViewById(R.id.recycler_view_dynamic);
        emptyView = (RelativeLayout) mView.findViewById(R.id.rl_empty);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        // The adapter works directly on mDynamicList, so the success and failure callbacks mutate
        // that list and then notify the adapter.
        mDynamicAdapter = new DynamicAdapter(mEnterFrom, mDynamicList);
        // Load-more asks for mPage, which has already been advanced past the last loaded page,
        // with the same owner-based choice as requestDynamics.
        mDynamicAdapter.setOnLoadMoreListener(() -> {
            if (mCurrentUid == mTargetUid) {
                getMvpPresenter().requestDynamicList(mPage, PAGE_SIZE);
            } else {
                getMvpPresenter().requestOtherDynamicList(mTargetUid, mPage, PAGE_SIZE);
            }
        }, recyclerView);
        mDynamicAdapter.setOnItemClickListener((adapter, view, position) -> {
            Dynamic dynamic = mDynamicAdapter.getItem(position);
            UserDynamicsActivity.start(getActivity(), dynamic.id, mTargetUid);
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mDynamicAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacingDecoration(Util.dip2px(mContext, 2f),
                    Util.dip2px(mContext, 2f)));
        }
        requestDynamics();
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onDeleteSticker(int stickerId) {
        // Walks the adapter data from the end and removes only the last item with a matching id.
        // The break stops after one removal, and notifyItemRemoved animates just that cell.
        List<Dynamic> dynamics = mDynamicAdapter.getData();
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            Dynamic dynamic = dynamics.get(i);
            if (dynamic.id == stickerId) {
                dynamics.remove(i);
                mDynamicAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Override
    public void onStopLazy() {
        getMvpPresenter().cancelRequest();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mViewPager != null) {
            mViewPager.setObjectForPosition(mView, 0);
        }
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

    public void requestDynamics() {
        mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Starts over from the first page, so the success callback replaces the list rather than
        // appending.
        mPage = 1;
        if (mCurrentUid == mTargetUid) {
            getMvpPresenter().requestDynamicList(mPage, PAGE_SIZE);
        } else {
            getMvpPresenter().requestOtherDynamicList(mTargetUid, mPage, PAGE_SIZE);
        }
    }

    @Override
    public void requestDynamicsFail(int code, String error) {
        // Any failure, even on a later page, clears all shown dynamics and shows the empty view.
        mDynamicList.clear();
        mDynamicAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        toast(error);
    }

    @Override
    public void requestDynamicsSuccess(List<Dynamic> dynamicList, int page) {
        // Page 1 replaces the list and toggles the empty view. Later pages only append, and the
        // empty view is left as it was.
        if (page == 1) {
            mDynamicList.clear();
            if (dynamicList != null && dynamicList.size() > 0) {
                mDynamicList.addAll(dynamicList);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicList != null && dynamicList.size() > 0) {
                mDynamicList.addAll(dynamicList);
            }
        }
        mDynamicAdapter.notifyDataSetChanged();
        // A short page means no more data. For example, 100 items gives loadMoreComplete and mPage
        // becomes 2. A following page of 40 items is appended, loadMoreEnd is called and mPage
        // becomes 3.
        if (dynamicList != null && dynamicList.size() == PAGE_SIZE) {
            mDynamicAdapter.loadMoreComplete();
        } else {
            mDynamicAdapter.loadMoreEnd(true);
        }
        // Advances after every success, including the last short page.
        mPage++;
    }

    @Override
    public void onShowLazy() {
    }
}
