/*
 * Lists online chat-room members using three row layouts chosen by item type 4, 1 or 5, and fully
 * binds only type 4 rows. When attached to a RecyclerView, it subscribes to the chat-room event
 * stream and turns each event code into a call on OnlineUserListener, passing the adapter's
 * current data list. The listener is what edits that list or reloads the room. The subscription
 * lasts until unsubscribeChatRoomEvents disposes of it.
 */
package com.evdeza.star.avroom.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.NobleAvatarView;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class OnlineUserAdapter extends BaseMultiItemQuickAdapter<OnlineChatMember, BaseViewHolder> {
    private Disposable eventDisposable;

    private OnlineUserListener listener;

    public OnlineUserAdapter() {
        super(null);
        // Item type 4 uses the full member row. Types 1 and 5 get their own layouts, but convert
        // fills in no views for them.
        addItemType(4, R.layout.list_item_online_user);
        addItemType(1, R.layout.list_item_online_user_noble);
        addItemType(5, R.layout.list_item_online_user_text);
    }

    private void bindFullItem(BaseViewHolder helper, OnlineChatMember item) {

        bindSexIcon(helper, item);
        ImageView ivOwnner = helper.getView(R.id.room_owner_logo);
        ImageView ivLogo = helper.getView(R.id.manager_logo);
        // The manager logo shows for admins and owners. When both flags are set, the owner icon
        // wins because its branch is checked first.
        ivLogo.setVisibility(item.isAdmin || item.isOwner ? View.VISIBLE : View.GONE);
        // The room_owner_logo view is tied to isOnMic, not isOwner.
        ivOwnner.setVisibility(item.isOnMic ? View.VISIBLE : View.GONE);
        if (item.isOwner) {
            ivLogo.setImageResource(R.drawable.icon_user_list_room_ownner);
        } else if (item.isAdmin) {
            ivLogo.setImageResource(R.drawable.icon_admin_logo);
        }

        helper.setText(R.id.nick, NickFormatUtil.formatNick(item.chatRoomMember.getNick()));

        NobleAvatarView noblePlateView = helper.getView(R.id.noble_avatar_view);
        noblePlateView.setSize( 40, 54, 0);
        noblePlateView.setNormalData(item.chatRoomMember);

        AppCompatImageView image = helper.getView(R.id.iv_noble_level);
        // The level and charm images come from values that NobleUtil.getLevel looks up under the
        // keys "experUrl" and "charmUrl". Each image is hidden when its value is empty.
        String experUrl = NobleUtil.getLevel("experUrl", item.chatRoomMember);

        if (!TextUtils.isEmpty(experUrl)) {
            image.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(mContext, experUrl, image);
        } else {
            image.setVisibility(View.GONE);
        }
        AppCompatImageView charmImage = helper.getView(R.id.iv_user_charm);
        String charmUrl = NobleUtil.getLevel("charmUrl", item.chatRoomMember);
        if (!TextUtils.isEmpty(charmUrl)) {
            charmImage.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(mContext, charmUrl, charmImage);
        } else {
            charmImage.setVisibility(View.GONE);
        }


    }

    /**
     * Uses the cached user info when there is one. On a cache miss, it starts a remote fetch with
     * a GenderIconCallback that holds this adapter and the icon view, and leaves the icon
     * untouched until that callback runs.
     */
    private void bindSexIcon(BaseViewHolder helper, OnlineChatMember item) {
        ImageView ivSex = helper.getView(R.id.sex);
        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(item.chatRoomMember.getAccount());
        if (nimUserInfo == null) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(item.chatRoomMember.getAccount(), new GenderIconCallback(this, ivSex));
        } else {
            if (nimUserInfo.getGenderEnum() == GenderEnum.MALE) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.icon_man);
            } else if (nimUserInfo.getGenderEnum() == GenderEnum.FEMALE) {
                ivSex.setVisibility(View.VISIBLE);
                ivSex.setImageResource(R.drawable.icon_female);
            } else {
                // Genders other than male and female hide the icon.
                ivSex.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, OnlineChatMember item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case 1:
                break;
            case 4:
                // A type 4 row without a chatRoomMember is skipped, because every bind step reads
                // from that member.
                if (item.chatRoomMember == null) {
                    return;
                }
                bindFullItem(helper, item);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach starts a subscription and stores it in eventDisposable, which is what
        // unsubscribeChatRoomEvents later disposes.
        subscribeChatRoomEvents();
    }

    private void handleMemberUpdate(RoomEvent roomEvent) {
        if (listener == null) {
            return;
        }
        String account = roomEvent.getAccount();
        listener.onMemberUpdated(account, mData);
    }

    private void subscribeChatRoomEvents() {
        eventDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(roomEvent -> {
            // Null events are dropped, and so are codes with no case below.
            if (roomEvent == null) {
                return;
            }

            int event = roomEvent.getEvent();

            switch (event) {
                // Codes 11 and 12 both mean a mic change. Only 12 is reported as going on mic.
                case 11:
                case 12:
                    handleMicChange(roomEvent);
                    break;
                case 8:
                case 6:
                case 2:
                    // Code 8, or the KICK_OUT_ROOM code, makes a non-owner current user reload the
                    // whole room. Only when there is a listener to call does this path return
                    // early. Otherwise the normal handling below runs.
                    if ((roomEvent.getEvent() == 8
                            || roomEvent.getEvent() == RoomEvent.KICK_OUT_ROOM)
                            && listener != null && !AvRoomDataManager.get().isOwner(CoreManager2.getCore(IAuthCore.class).getCurrentUid())) {
                        listener.onRoomRefresh();
                        return;
                    }
                    // With no members loaded, there is nothing to update, so codes 8, 6 and 2 stop
                    // here.
                    if (CollectionUtils.isEmpty(mData)) {
                        return;
                    }
                    // Code 6 marks the member offline. The other codes in this group ask for a
                    // room reload instead.
                    if (roomEvent.getEvent() == 6) {
                        notifyOnlineStatus(roomEvent.getAccount(), false);
                    } else {
                        if (listener != null) {
                            listener.onRoomRefresh();
                        }
                    }
                    break;
                case 9:
                    // Code 9 marks the member online.
                    notifyOnlineStatus(roomEvent.getAccount(), true);
                    break;
                case 34:
                    handleMemberUpdate(roomEvent);
                    break;
                case 35:
                    if (listener != null) {
                        listener.onMemberRemoved(roomEvent.getAccount(), mData);
                    }
                    break;
            }
        });
    }

    private void handleMicChange(RoomEvent roomEvent) {
        if (listener == null) {
            return;
        }
        boolean onMic = roomEvent.getEvent() == 12;
        String account = roomEvent.getAccount();
        listener.onMicChanged(account, onMic, mData);
    }

    /**
     * Each listener call gets mData itself, so changes the listener makes to that list are changes
     * to the adapter's data.
     */
    private void notifyOnlineStatus(String account, boolean online) {
        if (listener == null) {
            return;
        }
        listener.onOnlineStatusChanged(account, online, mData);
    }

    /**
     * Safe to call more than once: the field is cleared after dispose, so a second call does
     * nothing.
     */
    public void unsubscribeChatRoomEvents() {
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
    }

    public void setListener(OnlineUserListener listener) {
        this.listener = listener;
    }

    public interface OnlineUserListener {
        void onRoomRefresh();

        void onMicChanged(String account, boolean onMic, List<OnlineChatMember> list);

        void onOnlineStatusChanged(String account, boolean online, List<OnlineChatMember> list);

        void onMemberUpdated(String account, List<OnlineChatMember> list);

        void onMemberRemoved(String account, List<OnlineChatMember> list);
    }
}
