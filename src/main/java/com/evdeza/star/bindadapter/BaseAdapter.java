/*
 * Generic list adapter that inflates each row through data binding when the layout supports it,
 * then pushes the row's item into one binding variable. getItemView stores the binding as a tag on
 * the row view. createBaseViewHolder wraps that view in a BindingViewHolder, which reads the tag
 * back, and convert sets the variable on it.
 */
package com.evdeza.star.bindadapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class BaseAdapter<T> extends BaseQuickAdapter<T, BindingViewHolder> {
    /**
     * ID of the binding variable (a generated BR field) that receives each row item in convert.
     */
    private int variableId;

    public BaseAdapter(@LayoutRes int layoutResId, int variableId) {
        super(layoutResId);
        this.variableId = variableId;
    }

    @Override
    protected void convert(BindingViewHolder helper, T item) {
        ViewDataBinding binding = helper.getBinding();
        binding.setVariable(variableId, item);
        // Applies the binding now, so a recycled row shows its new item at once instead of on the
        // next frame.
        binding.executePendingBindings();
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
        // DataBindingUtil.inflate returns null for a layout without a data-binding root, so such
        // rows fall back to plain inflation.
        if (binding == null) {
            return super.getItemView(layoutResId, parent);
        }

        View view = binding.getRoot();
        view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
        return view;
    }

    @Override
    protected BindingViewHolder createBaseViewHolder(View view) {
        return new BindingViewHolder(view);
    }
}
