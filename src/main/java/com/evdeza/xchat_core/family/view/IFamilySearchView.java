package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;

/**
 * Marker view for family search; it declares no callbacks of its own.
 */
public interface IFamilySearchView extends MvpView {
}
