/*
 * RecyclerView adapter for the mic seats with MIC_COUNT + 1 = 9 rows. Row 0 is the owner seat, mic
 * position -1, in its own layout with the room tag image; rows 1 to 8 are OnceMicroView seats 0 to
 * 7. Each holder reads its seat from AvRoomDataManager's mMicQueueMemberMap when bound, and
 * onUpClick reads it again when clicked. Clicks go to OnMicroItemClickListener, and
 * setRoomOwner/setRoomAdmin decide whether a locked seat lets the click through.
 */
package com.evdeza.star.avroom.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.avroom.widget.OnceMicroView;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evladex.star.R;

/**
 * 麦位列表：第0项为房主（麦位-1，独占一行，附房间标签图），其后为麦位0~7
 */
public class MicroAdapter extends RecyclerView.Adapter<MicroAdapter.MicroViewHolder> {

    private static final int TYPE_OWNER = 0;
    private static final int TYPE_NORMAL = 1;
    /** 普通麦位数 */
    private static final int MIC_COUNT = 8;

    /**
     * Used to inflate the owner row and to create the seat views.
     */
    private Context context;
    private OnMicroItemClickListener onMicroItemClickListener;
    /**
     * Both flags start false, so until they are set a click on a locked seat goes to
     * onLockMicClick for everyone.
     */
    private boolean isRoomOwner;
    private boolean isRoomAdmin;
    /** 房间标签图固定高度，宽度按图片比例计算 */
    int imageHeight;

    public MicroAdapter(Context context) {
        this.context = context;
        this.imageHeight = DensityUtils.dip2px(16f);
    }

    public void setOnMicroItemClickListener(OnMicroItemClickListener listener) {
        this.onMicroItemClickListener = listener;
    }

    public void setRoomOwner(boolean roomOwner) {
        isRoomOwner = roomOwner;
    }

    public void setRoomAdmin(boolean roomAdmin) {
        isRoomAdmin = roomAdmin;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is set only for a GridLayoutManager; other layout managers are left
        // alone.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new HeaderSpanSizeLookup(this));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the owner type, so the owner layout never appears elsewhere.
        return position == 0 ? TYPE_OWNER : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public MicroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_OWNER) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_micro_owner, parent, false);
            // ImageHolder finds the seat view inside this layout by R.id.micro_owner.
            return new ImageHolder(this, view);
        }
        OnceMicroView microView = new OnceMicroView(context);
        // Full width so the seat fills its grid cell.
        microView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // For plain seats the row view is the seat view itself, so it is passed twice.
        return new MicroViewHolder(this, microView, microView);
    }

    @Override
    public void onBindViewHolder(@NonNull MicroViewHolder holder, int position) {
        // 第position项对应麦位position-1
        holder.bind(position - 1);
    }

    @Override
    public int getItemCount() {
        return MIC_COUNT + 1;
    }

    public interface OnMicroItemClickListener {
        /** 点击空麦位（上麦/抱人上麦） */
        void onUpMicBtnClick(int position, ChatRoomMember chatRoomMember);

        /** 点击锁住的麦位 */
        void onLockMicClick(int position);

        /** 点击麦上头像 */
        void onAvatarBtnClick(int position);

        /** 点击房间标签（房间设置） */
        void onRoomSettingsClick();
    }

    public static class MicroViewHolder extends RecyclerView.ViewHolder implements OnceMicroView.MicroClickListener {
        final MicroAdapter adapter;
        final OnceMicroView microView;
        int micPosition;

        MicroViewHolder(MicroAdapter adapter, View itemView, OnceMicroView microView) {
            super(itemView);
            this.adapter = adapter;
            this.microView = microView;
            microView.setOnMicroItemClickListener(this);
        }

        void bind(int micPosition) {
            this.micPosition = micPosition;
            // The map is keyed by seat number; a seat with no entry gives null, which is passed on
            // unchanged.
            RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(micPosition);
            microView.bindQueueInfo(queueInfo, micPosition);
            // Only the owner seat hides its number and shows the boss icon.
            if (micPosition < 0) {
                microView.hidePosition();
                microView.setBossIcon();
            }
        }

        /** 释放头像上的动画 */
        public void release() {
            microView.clearAnimation();
            View halo = microView.findViewById(R.id.iv_halo);
            if (halo != null) {
                halo.clearAnimation();
                halo.setBackground(null);
            }
        }

        @Override
        public void onUpClick(int type, int pos) {
            OnMicroItemClickListener listener = adapter.onMicroItemClickListener;
            // Without a listener the click is ignored.
            if (listener == null) {
                return;
            }
            RoomQueueInfo queueInfo = AvRoomDataManager.get().mMicQueueMemberMap.get(micPosition);
            RoomMicInfo micInfo = queueInfo == null ? null : queueInfo.mRoomMicInfo;
            // 锁麦的麦位只有房主和管理员能操作
            if (micInfo != null && micInfo.isMicLock() && !adapter.isRoomOwner && !adapter.isRoomAdmin) {
                listener.onLockMicClick(micPosition);
                return;
            }
            listener.onUpMicBtnClick(micPosition, queueInfo == null ? null : queueInfo.mChatRoomMember);
        }

        @Override
        public void onLockClick(int type, int pos) {
            if (adapter.onMicroItemClickListener != null) {
                adapter.onMicroItemClickListener.onLockMicClick(micPosition);
            }
        }

        @Override
        public void onAvatarClick(int type, int pos) {
            if (adapter.onMicroItemClickListener != null) {
                adapter.onMicroItemClickListener.onAvatarBtnClick(micPosition);
            }
        }

        @Override
        public void onMicroClick(int type) {
        }
    }

    /**
     * 房主麦位 + 房间标签图
     */
    public static class ImageHolder extends MicroViewHolder {
        final ImageView imageView;

        ImageHolder(MicroAdapter adapter, View itemView) {
            // The parent constructor registers this holder as the click listener of the inner seat
            // view.
            super(adapter, itemView, (OnceMicroView) itemView.findViewById(R.id.micro_owner));
            imageView = itemView.findViewById(R.id.iv_room_tag);
            // The listener is looked up at click time, so one set after the row was created still
            // receives the click.
            imageView.setOnClickListener(v -> {
                if (adapter.onMicroItemClickListener != null) {
                    adapter.onMicroItemClickListener.onRoomSettingsClick();
                }
            });
        }

        @Override
        void bind(int micPosition) {
            super.bind(micPosition);
            // Reads the shared current room on every bind; no room or an empty tagPict hides the
            // image.
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo == null || TextUtils.isEmpty(roomInfo.tagPict)) {
                imageView.setVisibility(View.GONE);
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            // Glide loads the tag image with ScaledImageListener built on this holder.
            GlideApp.with(imageView.getContext()).load(roomInfo.tagPict)
                    .listener(new ScaledImageListener(this))
                    .into(imageView);
        }
    }
}
