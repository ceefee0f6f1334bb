package com.evdeza.star.market.callback;

import com.evdeza.star.market.adapter.DecorationItem;
import com.evdeza.xchat_core.market.bean.Decoration;

/**
 * 装扮列表（座驾、头饰）回调给所在页面：选中条目、续费、试看座驾特效
 */
public interface MarketDecorationListener {

    /** 头饰列表选中 */
    void applyMarketItem(DecorationItem item);

    /** 座驾列表选中 */
    void removeMarketItem(DecorationItem item);

    /** 播放座驾特效 */
    void applyDecoration(Decoration decoration);

    /** 续费 */
    void removeDecoration(Decoration decoration);
}
