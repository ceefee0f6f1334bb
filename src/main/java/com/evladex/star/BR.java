package com.evladex.star;

/**
 * 数据绑定变量的 id（与 DataBinderMapperImpl 的 InnerBrLookup 一致，另加页面级变量）。
 */
public class BR {
    public static final int _all = 0;
    public static final int userInfo = 1;
    public static final int headWearInfo = 2;
    public static final int monsterInfo = 3;
    public static final int viewmodel = 4;
    public static final int walletInfo = 5;
    public static final int prizeRecord = 6;
    public static final int carInfo = 7;
    public static final int position = 8;
    public static final int click = 9;
    public static final int isSelf = 10;
    public static final int activity = 11;
    public static final int viewModel = 12;
    public static final int clickListener = 13;
}
