/*
 * Handles child-view clicks in a room blacklist adapter. Clicks on views other than
 * remove_operation are ignored. For the remove button, it reads the RoomBlackBean at that position
 * and asks the host activity's dialog manager for an OK/cancel confirmation, passing this listener
 * and the position to RoomBlackRemoveListener.
 */
package com.evdeza.star.avroom.activity;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evladex.star.R;

/**
 * 黑名单条目的“移除”按钮：确认后把该用户移出房间黑名单
 */
class RoomBlackItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    final OnlyRoomBlackListActivity activity;

    RoomBlackItemClickListener(OnlyRoomBlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() != R.id.remove_operation) {
            return;
        }
        // The cast relies on the adapter holding RoomBlackBean items.
        RoomBlackResponse.RoomBlackBean bean = (RoomBlackResponse.RoomBlackBean) adapter.getData().get(position);
        activity.getDialogManager().showOkCancelDialog("是否将" + bean.nick + "移除黑名单列表？", true,
                new RoomBlackRemoveListener(this, position));
    }
}
