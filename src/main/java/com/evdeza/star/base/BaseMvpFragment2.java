/*
 * Base MVP fragment that turns lifecycle events and visibility hints into onShowLazy and
 * onStopLazy calls, and shows status pages by swapping child fragments into a status_layout
 * container. Four flags drive the lazy logic: isLazyLoad, isInit, isStart and
 * isVisibleToUserState. onCreateView, setUserVisibleHint, onActivityCreated, onStart and onStop
 * all read and write them. In lazy mode, onShowLazy runs only after a view exists and the fragment
 * is visible. It comes from onActivityCreated on first show or from each later visible hint.
 * Loading, reload, no-data and network-error pages all use one tag, and hideStatus finds and
 * removes the current page by that tag.
 */
package com.evdeza.star.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.star.status.LoadingFragment;
import com.evdeza.star.status.NoDataFragmentFactory;
import com.evdeza.star.status.NetworkErrorFragment;
import com.evdeza.star.status.StatusFragment;
import com.evdeza.star.status.StatusFragmentFactory;
import com.evdeza.star.common.widget.StatusLayout;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.AbstractMvpFragment;
import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ActivityUtils;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

public abstract class BaseMvpFragment2<V extends MvpView, P extends MvpPresenter<V>> extends AbstractMvpFragment<V, P> implements NetworkChangeListener, FragmentManager.OnBackStackChangedListener {
    private static final String STATUS_TAG = "STATUS_TAG";
    /**
     * Argument key read in onCreateView; passing false turns off lazy mode, so onShowLazy runs
     * directly in onActivityCreated and onStopLazy runs in onDestroyView.
     */
    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";
    private boolean isLazyLoad = true;
    /**
     * Set to true once a view exists while the fragment is visible; no shown code resets it to
     * false.
     */
    private boolean isInit = false;
    /**
     * In lazy mode, true between a visible start or show and the matching stop; it keeps onStart
     * and onStop from registering or unregistering the back stack listener twice.
     */
    private boolean isStart = false;
    protected Context mContext;
    private static final int VISIBLE_STATE_NOTSET = -1;
    private static final int VISIBLE_STATE_GONE = 0;
    private static final int VISIBLE_STATE_VISIABLE = 1;
    /**
     * Holds the last hint from setUserVisibleHint, recorded in lazy mode only; it stays NOTSET
     * until the first call, and then onCreateView falls back to getUserVisibleHint.
     */
    private int isVisibleToUserState = VISIBLE_STATE_NOTSET;
    protected View mView;

    /**
     * Plain cast, so a host activity that is not a BaseMvpActivity throws ClassCastException here
     * and in getDialogManager.
     */
    public BaseMvpActivity getBaseActivity() {
        return (BaseMvpActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
        // In lazy mode, the first show waits for both a visible hint and isInit from onCreateView;
        // if either is missing, a later setUserVisibleHint(true) triggers the show instead.
        if (isLazyLoad) {
            if (getUserVisibleHint()) {
                if (isInit) {
                    onShowLazy();
                }
            }
        } else {
            onShowLazy();
        }
    }

    /**
     * Called before any lazy show in onActivityCreated, so a subclass can restore its fields
     * before onShowLazy reads them.
     */
    protected void restoreState(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null != getArguments()) {
            // Keeps the current value when the key is absent, so a missing argument leaves lazy
            // mode on.
            isLazyLoad = getArguments().getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);//请自行保证参数来自哪里
        }
        mView = inflater.inflate(getRootLayoutId(), container, false);
        // Example: setUserVisibleHint(false) arrived before the view existed, so the state is
        // GONE, the ternary gives false and isInit stays false until a later visible hint.
        if (isVisibleToUserState == VISIBLE_STATE_NOTSET ? getUserVisibleHint() : isVisibleToUserState == VISIBLE_STATE_VISIABLE) {
            if (!isInit) {
                isInit = true;
            }
        }
        return mView;
    }

    protected boolean checkActivityValid() {

        return ActivityUtils.isValid(getActivity());
    }

    public abstract int getRootLayoutId();

    protected DialogManager getDialogManager() {

        return getBaseActivity().getDialogManager();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, before onActivityCreated can call onShowLazy, so views are
        // set up before the first show.
        initViewLazy();
    }

    public abstract void initViewLazy();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only non-lazy fragments stop here; lazy ones stop through onStop or a hidden hint.
        if (!isLazyLoad) {
            onStopLazy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isLazyLoad) {
            // If setUserVisibleHint already set isStart, this skips registration; isStart also
            // blocks a second registration across repeated starts.
            if (isInit && !isStart && getUserVisibleHint()) {
                isStart = true;
                getFragmentManager().addOnBackStackChangedListener(this);
            }
        } else {
            getFragmentManager().addOnBackStackChangedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The lazy path unregisters and calls onStopLazy here only if onStart or a visible hint
        // set isStart. The non-lazy path always unregisters.
        if (isLazyLoad) {
            if (isInit && isStart && getUserVisibleHint()) {
                isStart = false;
                getFragmentManager().removeOnBackStackChangedListener(this);
                onStopLazy();
            }
        } else {
            getFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Non-lazy fragments still pass the hint to the superclass but ignore it otherwise.
        if (isLazyLoad) {
            isVisibleToUserState = isVisibleToUser ? VISIBLE_STATE_VISIABLE : VISIBLE_STATE_GONE;
            // Without mView, a hint only records the state; onCreateView applies it once the view
            // is inflated.
            if (isVisibleToUser && !isInit && null != mView) {
                isInit = true;
            }
            // Each hint change calls back again. Example: a pager hides the page, so onStopLazy
            // runs; when the page returns, onShowLazy runs again, so it can fire many times.
            if (isInit && null != mView) {
                if (isVisibleToUser) {
                    isStart = true;
                    onShowLazy();
                } else {
                    isStart = false;
                    onStopLazy();
                }
            }
        }
    }

    /**
     * Empty by default; subclasses can override it, and it receives events only while onStart's
     * registration is in place.
     */
    @Override
    public void onBackStackChanged() {
    }

    public abstract void onShowLazy();

    public abstract void onStopLazy();

    @SuppressLint("ResourceType")
    public void showReload(View viewRoot, int drawableRes, int stringRes) {
        // Each status method returns silently when the activity is invalid or no root view is
        // given.
        if (!checkActivityValid()) {
            return;
        }
        if (viewRoot == null) {
            return;
        }
        View statusView = viewRoot.findViewById(R.id.status_layout);
        // The page is shown only if the root contains status_layout with a positive id. replace
        // drops any earlier page in that container, and commitAllowingStateLoss lets the commit go
        // through even after state is saved.
        if (statusView != null && statusView.getId() > 0) {
            StatusFragment fragment = StatusFragmentFactory.createReload(drawableRes, stringRes);
            fragment.setOnReloadListener(getLoadListener());
            getChildFragmentManager().beginTransaction()
                    .replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public void showPageLoading() {
        if (!checkActivityValid()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        View loadingView = getView().findViewById(R.id.loading_more);
        if (loadingView == null) {
            return;
        }
        // Assumes loading_more is a direct child of a StatusLayout; any other parent type fails
        // this cast.
        StatusLayout statusLayout = (StatusLayout) loadingView.getParent();
        statusLayout.showLoadMore();

    }

    public void showPageError(View viewRoot, int stringResId) {
        if (!checkActivityValid()) {
            return;
        }
        if (viewRoot == null) {
            return;
        }
        View loadingView = viewRoot.findViewById(R.id.loading_more);
        if (loadingView == null) {
            return;
        }
        StatusLayout statusLayout = (StatusLayout) loadingView.getParent();
        // Uses getLoadMoreListener, which returns null unless a subclass overrides it.
        statusLayout.showErrorPage(stringResId, getLoadMoreListener());
    }

    public void showLoading(View viewRoot, int drawableRes, int stringRes) {
        showLoading(viewRoot, drawableRes, stringRes, 0);
    }

    @SuppressLint("ResourceType")
    protected void showLoading(View viewRoot, int drawableRes, int stringRes, int layoutid) {
        if (!checkActivityValid()) {
            return;
        }
        if (viewRoot == null) {
            return;
        }
        View statusView = viewRoot.findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {
            // A layoutid of 0 picks the factory's default layout; any other value is passed on as
            // a custom layout.
            LoadingFragment fragment = layoutid == 0 ? LoadingFragment.newInstance(drawableRes, stringRes) : LoadingFragment.newInstanceWithLayout(drawableRes, stringRes, layoutid);
            getChildFragmentManager().beginTransaction()
                    .replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @SuppressLint("ResourceType")
    public void showNoData(View viewRoot, int drawableRes, CharSequence msg) {
        if (!checkActivityValid()) {
            return;
        }
        if (viewRoot == null) {
            return;
        }
        View statusView = viewRoot.findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {
            StatusFragment fragment = NoDataFragmentFactory.create(drawableRes, msg);

            fragment.setOnReloadListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public void showLoading() {
        showLoading(0, 0);
    }

    public void showLoading(int drawableRes, int stringRes) {
        // getView() is null before onCreateView returns and after the view is destroyed, so a call
        // then does nothing.
        showLoading(getView(), drawableRes, stringRes);
    }

    public void showLoading(View viewRoot) {
        showLoading(viewRoot, 0, 0);
    }

    public void showNoData() {
        // Shows the page with an empty message and drawable id 0.
        showNoData(0, "");
    }

    public void showNoData(CharSequence msg) {
        showNoData(0, msg);
    }

    public void showNoData(int drawableRes, CharSequence msg) {
        showNoData(getView(), drawableRes, msg);
    }

    public void showPageError(int stringResId) {
        showPageError(getView(), stringResId);
    }

    @SuppressLint("ResourceType")
    public void showNetworkErr() {
        if (!checkActivityValid()) {
            return;
        }
        if (getView() == null) {
            return;
        }
        View statusView = getView().findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {
            StatusFragment fragment = new NetworkErrorFragment();
            fragment.setOnReloadListener(getLoadListener());
            getChildFragmentManager().beginTransaction().replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public void showReload() {
        showReload(0, 0);
    }


    public void showReload(int drawableRes, int stringRes) {
        showReload(getView(), drawableRes, stringRes);
    }


    /**
     * Empty hook for subclasses.
     */
    public void showNoLogin() {

    }

    /**
     * Each call makes a new listener whose click goes to onReloadData.
     */
    public View.OnClickListener getLoadListener() {
        return new LazyReloadClickListener(this);
    }

    /**
     * Null by default; showPageError passes it to the error page as is.
     */
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    /**
     * 重新加载数据
     */
    public void onReloadData() {

    }

    /**
     * Removes whatever child fragment carries STATUS_TAG; does nothing if no page is shown.
     */
    public void hideStatus() {
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void toast(String str) {
        // Uses the application context, so the toast can still be shown after the fragment is
        // detached.
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), str, 0);
    }
}
