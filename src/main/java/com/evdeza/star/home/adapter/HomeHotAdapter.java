/*
 * Shows a plain list of HomeRoom entries, one row layout each, by handing every room to that row's
 * RoomItemView; bindHot in HomeFragmentAdapter builds one of these on each bind of the hot row.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.widget.RoomItemView;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evladex.star.R;

import java.util.List;

public class HomeHotAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {
    public HomeHotAdapter(Context context, List<HomeRoom> data) {
        super(R.layout.list_item_home_hot_normal, data);
        // Sets the base adapter's inherited context field.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        // A null entry returns early and leaves the recycled row as it was.
        if (item==null){
            return;
        }
        HomeRoom homeRoom = item;
        RoomItemView roomItemView = helper.getView(R.id.riv_room_view);
        roomItemView.bindData(homeRoom);

    }
}
