/*
 * Binds recommended rooms into a list in which each row's RoomItemView fills itself from the room
 * data.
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

/**
 * <p> 推荐的到的 Room的Adapter </p>
 *
 */
public class RecommendAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {

    private Context mContext;

    public RecommendAdapter(Context context, @Nullable List<HomeRoom> data) {
        super(R.layout.item_room_recommended, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        // The item is passed on unchanged, so any handling of a null room is up to bindData.
        RoomItemView riv = helper.getView(R.id.riv_room_view);
        riv.bindData(item);

    }
}
