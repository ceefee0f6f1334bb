/*
 * Shows a list of HomeRoom entries in rows of a single layout by handing each room to the row's
 * RoomItemView, in the same way as HomeHotAdapter but with its own row layout.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.widget.RoomItemView;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evladex.star.R;

import java.util.List;

public class HomeNotHotAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {
    /**
     * This field shadows the base adapter's context field of the same name; the constructor sets
     * only this one.
     */
    private Context mContext;
    public HomeNotHotAdapter(Context context ,@Nullable List<HomeRoom> data) {
        super(R.layout.list_item_home_no_hot_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        // A null entry returns early, so the recycled row keeps what it last showed.
        if (item== null){
            return ;
        }
        HomeRoom homeRoom = item;
        RoomItemView roomItemView = helper.getView(R.id.riv_room_view);
        roomItemView.bindData(homeRoom);

    }
}
