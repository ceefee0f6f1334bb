/*
 * Binds blacklist rows with a nickname and an avatar, and registers the remove_operation view so
 * its taps reach the adapter's child-click listener.
 */
package com.evdeza.star.avroom.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evladex.star.R;

import java.util.List;

public class RoomBlackAdapter extends BaseQuickAdapter<RoomBlackResponse.RoomBlackBean, BaseViewHolder> {
    /**
     * This field is set from the constructor, and it is the context convert uses to load avatars.
     */
    private Context mContext;

    public RoomBlackAdapter(Context context, List<RoomBlackResponse.RoomBlackBean> data) {
        super(R.layout.item_room_blackl, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBlackResponse.RoomBlackBean item) {
        helper.setText(R.id.nick, item.nick);
        ImageLoadUtils.loadAvatar(mContext, item.avatar, (ImageView) helper.getView(R.id.avatar));
        // Registering the child view here lets the screen tell a tap on remove apart from a tap on
        // the row.
        helper.addOnClickListener(R.id.remove_operation);
    }
}
