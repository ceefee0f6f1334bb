/*
 * Contract through which the init presenter hands a loaded InitInfo to the view.
 */
package com.evdeza.xchat_core.initial;

import com.evdeza.star.libcommon.base.MvpView;

public interface IInitView extends MvpView {
    void onInitSuccess(InitInfo info);
}
