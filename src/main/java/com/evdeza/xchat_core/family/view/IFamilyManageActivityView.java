/*
 * Marker view for family management; it declares no callbacks of its own.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface IFamilyManageActivityView extends MvpView {
}
