package com.evdeza.star.base;

import android.databinding.ViewDataBinding;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import java.util.List;

import io.reactivex.Single;

/**
 * 分页加载器：子类实现 loadData() 按 page/pageSize 请求一页，分页与绑定刷新同 BaseListViewModel。
 */
public abstract class BaseLoader<B extends ViewDataBinding, T> extends BaseListViewModel<B, T> {

    public BaseLoader(B binding) {
        super(binding);
    }

    public abstract Single<ServiceResult<List<T>>> loadData();

    @Override
    public Single<ServiceResult<List<T>>> requestData() {
        return loadData();
    }
}
