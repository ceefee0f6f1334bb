package com.evdeza.xchat_core.car;

import com.evdeza.xchat_core.base.BaseMvpPresenter;

/**
 * 座驾页（车库 / 商店两个页签的容器），数据由各页签自己的 presenter 请求
 */
public class CarPresenter extends BaseMvpPresenter<ICarView> {
}
