package com.evdeza.star.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evdeza.star.common.widget.StatusLayout;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.AbstractMvpFragment;
import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.star.status.LoadingFragment;
import com.evdeza.star.status.NetworkErrorFragment;
import com.evdeza.star.status.NoDataFragmentFactory;
import com.evdeza.star.status.StatusFragment;
import com.evdeza.star.status.StatusFragmentFactory;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ActivityUtils;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

/**
 * MVP Fragment 基类：按 getRootLayoutId 创建视图，依次回调 onFindViews、onSetListener、initiate；
 * 注册为 CoreManager 客户端；状态页放在 R.id.status_layout 中。
 */
public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends AbstractMvpFragment<V, P>
        implements BaseInitializer, DataStatusView {
    private static final String STATUS_TAG = "STATUS_TAG";
    protected View mView;
    public Context mContext;
    /** 同 mContext（有的子类用这个名字） */
    public Context context;
    private DialogManager mDialogManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            onInitArguments(getArguments());
        }
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        if (isAddCoreManager()) {
            CoreManager2.addClient(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(getRootLayoutId(), container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mView == null) {
            mView = view;
        }
        onFindViews();
        onSetListener();
        initiate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isAddCoreManager()) {
            CoreManager2.removeClient(this);
        }
        if (mDialogManager != null) {
            mDialogManager.dismissDialog();
        }
    }

    public abstract int getRootLayoutId();

    @Override
    public void onFindViews() {
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void initiate() {
    }

    protected boolean isAddCoreManager() {
        return true;
    }

    protected void onInitArguments(Bundle arguments) {
    }

    protected void restoreState(@Nullable Bundle savedInstanceState) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 宿主 Activity 收到新的 Intent 时转交给 Fragment，默认不处理
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * 宿主须为 BaseMvpActivity
     */
    public BaseMvpActivity getBaseActivity() {
        return (BaseMvpActivity) getActivity();
    }

    protected boolean checkActivityValid() {
        return ActivityUtils.isValid(getActivity());
    }

    public DialogManager getDialogManager() {
        if (getActivity() instanceof BaseMvpActivity) {
            return ((BaseMvpActivity) getActivity()).getDialogManager();
        }
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getDialogManager();
        }
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(getActivity());
            mDialogManager.setCanceledOnClickOutside(false);
        }
        return mDialogManager;
    }

    public void toast(String message) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), message, Toast.LENGTH_SHORT);
    }

    public void toast(int resId) {
        toast(BasicConfig.INSTANCE.getAppContext().getString(resId));
    }

    // ========== 状态页 ==========

    private void showStatusFragment(View root, Fragment fragment) {
        if (!checkActivityValid() || root == null) {
            return;
        }
        View statusView = root.findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {
            getChildFragmentManager().beginTransaction()
                    .replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void showLoading() {
        showLoading(0, 0);
    }

    public void showLoading(int drawableRes, int stringRes) {
        showLoading(getView(), drawableRes, stringRes);
    }

    public void showLoading(View view) {
        showLoading(view, 0, 0);
    }

    public void showLoading(View view, int drawableRes, int stringRes) {
        showStatusFragment(view, LoadingFragment.newInstance(drawableRes, stringRes));
    }

    @Override
    public void showNetworkErr() {
        StatusFragment fragment = new NetworkErrorFragment();
        fragment.setListener(getLoadListener());
        showStatusFragment(getView(), fragment);
    }

    @Override
    public void showNoData() {
        showNoData(0, "");
    }

    @Override
    public void showNoData(CharSequence msg) {
        showNoData(0, msg);
    }

    public void showNoData(int drawableRes, CharSequence msg) {
        showNoData(getView(), drawableRes, msg);
    }

    public void showNoData(View view, int drawableRes, CharSequence msg) {
        StatusFragment fragment = NoDataFragmentFactory.newInstance(drawableRes, msg);
        fragment.setListener(getLoadListener());
        showStatusFragment(view, fragment);
    }

    @Override
    public void showReload() {
        showReload(0, 0);
    }

    public void showReload(int drawableRes, int stringRes) {
        showReload(getView(), drawableRes, stringRes);
    }

    public void showReload(View view, int drawableRes, int stringRes) {
        StatusFragment fragment = StatusFragmentFactory.newInstance(drawableRes, stringRes);
        fragment.setListener(getLoadListener());
        showStatusFragment(view, fragment);
    }

    @Override
    public void showPageError(int errorResId) {
        if (!checkActivityValid() || getView() == null) {
            return;
        }
        View loadingView = getView().findViewById(R.id.loading_more);
        if (loadingView != null) {
            ((StatusLayout) loadingView.getParent()).showErrorPage(errorResId, getLoadMoreListener());
        }
    }

    @Override
    public void showPageLoading() {
        if (!checkActivityValid() || getView() == null) {
            return;
        }
        View loadingView = getView().findViewById(R.id.loading_more);
        if (loadingView != null) {
            ((StatusLayout) loadingView.getParent()).showLoadMore();
        }
    }

    @Override
    public void showNoLogin() {
    }

    @Override
    public void hideStatus() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public View.OnClickListener getLoadListener() {
        return new ReloadClickListener(this);
    }

    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    /**
     * 重新加载数据
     */
    public void onReloadData() {
    }
}
