package com.evdeza.xchat_core.ranking.view;

import com.evdeza.star.libcommon.base.MvpView;

/**
 * <p> Description：排行榜 接口 </p>
 */

public interface IRankingView extends MvpView {



}
