package com.evdeza.star.base;

/**
 * 懒加载的 BaseFragment：视图已创建且第一次对用户可见时调用 lazyLoadData。
 */
public abstract class BaseFragment2 extends BaseFragment {
    private boolean viewCreated = false;
    private boolean lazyLoaded = false;

    /** 子类的 initiate 不调用 super，所以在 BaseFragment 建好视图(onViewCreated)之后再标记 */
    @Override
    public void onViewCreated(android.view.View view, @android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        lazyLoaded = false;
    }

    private void tryLazyLoad() {
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            lazyLoadData();
        }
    }

    /**
     * 首次可见时加载数据
     */
    protected void lazyLoadData() {
        initData();
    }

    protected void initData() {
    }
}
