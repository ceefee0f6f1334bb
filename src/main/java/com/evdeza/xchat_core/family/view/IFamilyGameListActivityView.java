/*
 * Marker view for a game list screen; it declares no callbacks of its own.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface IFamilyGameListActivityView extends MvpView {
}
