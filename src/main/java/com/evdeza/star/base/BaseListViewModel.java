package com.evdeza.star.base;

import android.databinding.BaseObservable;
import android.databinding.ViewDataBinding;

import com.evdeza.xchat_core.bean.response.ServiceResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 分页列表的数据源，布局绑定其 data/newData/loading/error/pageSize。
 * loadData(false) 从第一页重新加载，loadData(true) 追加下一页；每次变化都会通知绑定刷新。
 * 返回的 Single 发出加载后的全部数据（出错时发出原有数据，错误记在 error）。
 */
public abstract class BaseListViewModel<B extends ViewDataBinding, T> extends BaseObservable {
    protected B binding;
    public int page = 1;
    public int pageSize = 20;
    /**
     * 已加载的全部数据
     */
    public List<T> data = new ArrayList<>();
    /**
     * 最近一次加载到的一页
     */
    public List<T> newData;
    public boolean loading;
    public Throwable error;

    public BaseListViewModel(B binding) {
        this.binding = binding;
    }

    public abstract Single<ServiceResult<List<T>>> requestData();

    public Single<List<T>> loadData(boolean loadMore) {
        page = loadMore ? page + 1 : 1;
        loading = true;
        error = null;
        notifyChange();
        return requestData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(result -> {
                    if (result != null && result.isSuccess()) {
                        newData = result.getData() == null ? new ArrayList<>() : result.getData();
                        List<T> all = loadMore ? new ArrayList<>(data) : new ArrayList<>();
                        all.addAll(newData);
                        data = all;
                    } else {
                        error = new Exception(result == null ? "empty result" : result.getMessage());
                    }
                })
                .doOnError(throwable -> error = throwable)
                .doFinally(() -> {
                    if (error != null && loadMore) {
                        page--;
                    }
                    loading = false;
                    notifyChange();
                })
                .map(result -> data)
                .onErrorReturn(throwable -> data);
    }

    public List<T> getData() {
        return data;
    }

    public List<T> getNewData() {
        return newData;
    }

    public boolean isLoading() {
        return loading;
    }

    public Throwable getError() {
        return error;
    }

    public int getPageSize() {
        return pageSize;
    }
}
