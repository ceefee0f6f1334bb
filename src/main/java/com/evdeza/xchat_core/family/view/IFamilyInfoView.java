/*
 * Marker view for family info; it declares nothing beyond MvpView's own methods.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface IFamilyInfoView extends MvpView {
}
