/*
 * Empty view contract that adds nothing to the inherited MvpView methods.
 */
package com.evdeza.xchat_core.room.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface MyBeansIView extends MvpView {
}
