/*
 * Base presenter that registers itself with CoreManager2 when created and removes itself when
 * destroyed.
 */
package com.evdeza.xchat_core.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

public class BaseMvpPresenter<V extends MvpView> extends MvpPresenter<V> {

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        // Registration happens after the parent's own setup; a subclass that overrides this must
        // call super or it is never registered.
        CoreManager2.addClient(this);
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        CoreManager2.removeClient(this);
    }
}
