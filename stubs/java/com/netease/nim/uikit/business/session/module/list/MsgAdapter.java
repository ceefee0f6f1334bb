// Stand-in for the NetEase IM UI kit (never published): the adapter of a message list; each row is made
// by the view holder class MsgViewHolderFactory picks for its message.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.RowHolder> {
    private final boolean chatRoom;
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();
    private Container container;

    public static class RowHolder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase holder;

        RowHolder(View itemView, MsgViewHolderBase holder) {
            super(itemView);
            this.holder = holder;
        }
    }

    public MsgAdapter(RecyclerView recyclerView, Container container, boolean chatRoom) {
        super(recyclerView);
        this.container = container;
        this.chatRoom = chatRoom;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> c = MsgViewHolderFactory.getViewHolderByType(getItem(position), chatRoom);
        int index = types.indexOf(c);
        if (index < 0) {
            types.add(c);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase holder;
        try {
            holder = types.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + types.get(viewType), e);
        }
        return new RowHolder(holder.createView(parent), holder);
    }

    @Override
    public void onBindViewHolder(RowHolder rowHolder, int position) {
        rowHolder.holder.bind(getItem(position), position);
    }

    /** Replaces a message already in the list (same uuid), e.g. when its status changed. */
    public void updateMessage(IMMessage message) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isTheSame(message)) {
                data.set(i, message);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public boolean contains(IMMessage message) {
        for (IMMessage m : data) {
            if (m.isTheSame(message)) {
                return true;
            }
        }
        return false;
    }
}
