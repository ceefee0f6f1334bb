/*
 * View holder that hands back the binding BaseAdapter stored on the row view's tag under the
 * shared support ID.
 */
package com.evdeza.star.bindadapter;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.chad.library.R;
import com.chad.library.adapter.base.BaseViewHolder;

public class BindingViewHolder extends BaseViewHolder {
    public BindingViewHolder(View itemView) {
        super(itemView);
    }

    public ViewDataBinding getBinding(){
        return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);
    }
}
