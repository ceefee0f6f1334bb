/*
 * Replaces the base layout inflation with data binding. onCreateView reads the layout id from the
 * subclass's ContentLayout annotation and stores the binding. BaseFragment's onViewCreated then
 * runs the setup callbacks with mBinding already set.
 */
package com.evdeza.star.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.star.libcommon.annotation.ContentLayout;

/**
 * 数据绑定 Fragment：布局取自子类的 ContentLayout 注解，mBinding 在 initiate 之前就绪。
 */
public abstract class BaseBindingFragment<V extends ViewDataBinding> extends BaseFragment implements View.OnClickListener {
    public V mBinding;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass without ContentLayout gets null here and fails on value().
        ContentLayout contentLayout = getClass().getAnnotation(ContentLayout.class);
        mBinding = DataBindingUtil.inflate(inflater, contentLayout.value(), container, false);
        // Keeps the base class's mView pointing at the bound root.
        mView = mBinding.getRoot();
        return mView;
    }

    /**
     * Empty default, so subclasses override only the clicks they handle.
     */
    @Override
    public void onClick(View v) {
    }
}
