/*
 * Marker view for picking friends; it declares nothing beyond MvpView's own methods.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface IFamilySelectFriendActivityView extends MvpView {
}
