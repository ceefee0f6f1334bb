package com.evdeza.xchat_core.home.view;

import com.evdeza.star.libcommon.base.MvpView;

/**
 * 房间分类页（标签由 presenter 提供）
 */
public interface IRoomCategoryView extends MvpView {
}
