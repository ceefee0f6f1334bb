/*
 * Creates the content view from the layout named by the subclass's ContentLayout annotation, binds
 * it with data binding, installs it through BaseActivity.setContentView and then calls init. The
 * binding is ready in mBinding before init runs.
 */
package com.evdeza.star.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.View;

import com.evdeza.star.libcommon.annotation.ContentLayout;

public abstract class BaseBindingActivity<V extends ViewDataBinding> extends BaseActivity implements View.OnClickListener {
    public V mBinding;

    @Override
    protected int setBgColor() {
        // -1 is not greater than zero, so BaseActivity skips setting a window background.
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass needs @ContentLayout; without it the annotation is null and onCreate
        // fails.
        ContentLayout contentLayout = getClass().getAnnotation(ContentLayout.class);
        View contentView = getLayoutInflater().inflate(contentLayout.value(), null, false);
        // The binding is made before setContentView, so the bound view is the one wrapped with the
        // notice overlay.
        mBinding = DataBindingUtil.bind(contentView);
        setContentView(contentView);
        init();
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract void init();
}
