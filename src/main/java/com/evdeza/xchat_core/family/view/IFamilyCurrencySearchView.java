/*
 * Marker view for currency search; it adds nothing beyond what MvpView declares.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;

public interface IFamilyCurrencySearchView extends MvpView {
}
