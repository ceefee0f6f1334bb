/*
 * Exposes a title bar, a MagicIndicator and a ViewPager as public final fields for a tabbed pager
 * screen, filled once through the constructor by a subclass. There are no bindable variables, and
 * nothing here connects the indicator to the pager.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import com.evdeza.star.base.TitleBar;
import com.evdeza.star.ui.widget.magicindicator.MagicIndicator;

/**
 * Binding for layout activity_select_friend: the views with ids and the layout variables. TabPagerBinding is the generated implementation.
 */
public abstract class TabPagerBaseBinding extends ViewDataBinding {
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final MagicIndicator magicIndicator;
    @NonNull
    public final ViewPager viewPager;

    /**
     * The three views are stored as given, in parameter order, with no checks beyond the declared
     * types.
     */
    protected TabPagerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TitleBar titleBar, MagicIndicator magicIndicator, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.magicIndicator = magicIndicator;
        this.viewPager = viewPager;
    }
}
