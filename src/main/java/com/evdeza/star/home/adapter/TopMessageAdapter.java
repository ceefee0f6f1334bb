/*
 * Declares a multi-type adapter for top messages that starts with no data and binds nothing into
 * its rows, leaving each row's layout as inflated.
 */
package com.evdeza.star.home.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.xchat_core.home.bean.TopMessage;

/**
 * <p> 主页顶部他人的消息的 Adapter  </p>
 */
public class TopMessageAdapter extends BaseMultiItemQuickAdapter<TopMessage, BaseViewHolder> {


    protected TopMessageAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TopMessage topMessage) {

    }
}
