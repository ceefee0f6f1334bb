/*
 * Holds the views of a monster list item as public final fields and keeps a MonsterInfo as a
 * bindable property. A subclass supplies the views through the constructor in a fixed order and
 * implements setMonsterInfo. getMonsterInfo reads the stored field back directly, with no rebind
 * involved.
 */
package com.evladex.star.databinding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.xchat_core.monsterhunting.bean.MonsterInfo;

/**
 * Binding for layout list_item_home_monster (MonsterHuntingBinding is the implementation).
 */
public abstract class MonsterItemBaseBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final ImageView ivBg;
    @NonNull
    public final ImageView ivBlock;
    @NonNull
    public final LinearLayout llTime;
    @NonNull
    public final TextView tv1;
    @NonNull
    public final TextView tv2;
    @NonNull
    public final TextView tv3;
    @NonNull
    public final TextView tv4;
    @NonNull
    public final TextView tvMsg;
    @Bindable
    protected MonsterInfo mMonsterInfo;

    /**
     * Views are stored as given, in parameter order; the four TextViews share one type, so passing
     * them in another order would compile but put text in the wrong place.
     */
    protected MonsterItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootLayout,
                                     ImageView ivBg, ImageView ivBlock, LinearLayout llTime, TextView tv1, TextView tv2,
                                     TextView tv3, TextView tv4, TextView tvMsg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.ivBg = ivBg;
        this.ivBlock = ivBlock;
        this.llTime = llTime;
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.tvMsg = tvMsg;
    }

    /**
     * Abstract so the implementation decides which of the views above it fills from the info and
     * when it rebinds.
     */
    public abstract void setMonsterInfo(@Nullable MonsterInfo monsterInfo);

    @Nullable
    public MonsterInfo getMonsterInfo() {
        return mMonsterInfo;
    }
}
