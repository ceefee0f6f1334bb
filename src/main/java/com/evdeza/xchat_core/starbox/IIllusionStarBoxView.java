package com.evdeza.xchat_core.starbox;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;

/**
 * 宝箱View层接口
 */
public interface IIllusionStarBoxView extends MvpView {
    /**
     * 宝箱配置获取成功
     *
     * @param config 配置
     */
    void requestConfigSuccess(StarBoxConfigBean config);

    /**
     * 宝箱配置获取失败
     */
    void requestConfigFaile(int code, String error);

    /**
     * 开宝箱成功
     *
     * @param openBoxResult 开宝箱的结果
     */
    void openBoxSuccess(OpenBoxResult openBoxResult);

    /**
     * 获取钥匙信息成功
     *
     * @param keyInfo 钥匙的信息
     */
    void requestKeySuccess(KeyInfo keyInfo);
}
