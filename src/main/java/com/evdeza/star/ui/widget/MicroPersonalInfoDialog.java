/*
 * Bottom-anchored dialog that shows a chat-room user's profile (avatar, nick, ID, age and gender
 * badge, emotion and constellation, level and charm images) with action buttons supplied by the
 * caller. onCreate binds the views and then calls initData. initData subscribes to chat-room
 * events, reads the cached UserInfo, moves items with ids 0, 15, 17 and 16 out of the supplied
 * list into fixed controls, and shows the rest in a horizontal RecyclerView. Follow and unfollow
 * events, and the user-info callback registered through CoreManager2, refresh the view;
 * onDetachedFromWindow unregisters the client and disposes the subscription. Tapping a list item
 * runs its action, and for ids 8, 7 and 11 also posts a role change for the user in the current
 * room.
 */
package com.evdeza.star.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.adapter.MicroPersonalInfoAdapter;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
import com.evdeza.xchat_core.follow.IFollowView;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦上 个人信息
 */
public class MicroPersonalInfoDialog extends Dialog implements View.OnClickListener,
        IFollowView, MicroPersonalInfoAdapter.OnItemClickListener {
    /**
     * Used for the adapter, resources, image loading and starting UserIndexActivity.
     */
    private Context context;
    /**
     * User being shown; updateView compares it with the logged-in uid, and onRequestUserInfo
     * compares it with each incoming UserInfo.
     */
    private long uid;
    private CircleImageView avatar;
    private TextView nick;
    private TextView papaId;
    private TextView constellation;
    /**
     * Set in initData from the caller's items; a null item makes the matching fixed control do
     * nothing when tapped.
     */
    private ButtonItem followButtonItem;
    private ButtonItem sendDressButtonItem;
    private ButtonItem sendGiftButtonItem;
    private ImageView ivAvatarHeadWear;
    private ImageView ivBadge;
    private AppCompatImageView mIvGoodNumber;
    private AppCompatImageView mIvUserLevel;
    private AppCompatImageView mIvUserCharm;
    private TextView mTvSendDressUp;
    private TextView mTvSendGift;
    private ImageView mIvFollow;
    private LinearLayout mLlSendGiftDress;
    private RecyclerView mRecyclerView;
    /**
     * Private copy of the caller's list. After initData it holds only the items shown in the
     * RecyclerView, and onItemClick indexes it by adapter position, so it must keep the same order
     * as the adapter's list.
     */
    private List<ButtonItem> mButtonItems = new ArrayList<>();
    /**
     * May be null until onRequestUserInfo delivers data; updateView skips every profile field
     * while it is null.
     */
    private UserInfo userInfo;
    /**
     * Chat-room event subscription opened in initData and disposed in onDetachedFromWindow.
     */
    private Disposable subscribe;
    private TextView mTvAutograph; //个性签名
    private TextView mTvYear; //年龄
    //麦位来源类型 -1:默认 1:麦上
    private int microType = -1;

    public MicroPersonalInfoDialog(Context context, long uid, List<ButtonItem> buttonItems) {
        // Uses microType -1 and the default MicroPapaUserInfoDialog theme.
        this(context, uid, buttonItems, -1);
    }

    public MicroPersonalInfoDialog(Context context, long uid, List<ButtonItem> buttonItems, int microType) {
        this(context, R.style.MicroPapaUserInfoDialog, uid, buttonItems, microType);
    }

    public MicroPersonalInfoDialog(Context context, @StyleRes int themeResId, long uid, List<ButtonItem> buttonItems) {
        this(context, themeResId, uid, buttonItems, -1);
    }

    public MicroPersonalInfoDialog(Context context, @StyleRes int themeResId, long uid, List<ButtonItem> buttonItems, int microType) {
        super(context, themeResId);
        this.context = context;
        this.uid = uid;
        this.microType = microType;
        // A null or empty buttonItems leaves the list empty. No views exist yet; they are bound in
        // onCreate.
        mButtonItems.clear();
        if (buttonItems != null && buttonItems.size() > 0) {
            mButtonItems.addAll(buttonItems);
        }
    }

    /**
     * Must run after the findViewById calls in onCreate, because it touches mLlSendGiftDress,
     * mIvFollow and mRecyclerView.
     */
    private void initData() {
        subscribe = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(roomEvent ->
                onReceiveRoomEvent(roomEvent));
        // The cache may have no entry; in that case the profile stays blank until
        // onRequestUserInfo supplies the user.
        userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid, true);
        List<ButtonItem> sendButtonItems = new ArrayList<>();
        // Example: items with ids [0, 7, 17] make 0 the gift control and 17 the follow control, so
        // sendButtonItems holds [0, 17] and only [7] reaches the adapter.
        for (ButtonItem buttonItem : mButtonItems) {
            if (buttonItem.id == 0) {
                sendGiftButtonItem = buttonItem;
                sendButtonItems.add(buttonItem);
            } else if (buttonItem.id == 15) {
                sendDressButtonItem = buttonItem;
                sendButtonItems.add(buttonItem);
            } else if (buttonItem.id == 17) {
                followButtonItem = buttonItem;
                sendButtonItems.add(buttonItem);
            } else if (buttonItem.id == 16) {
                sendButtonItems.add(buttonItem);
            }
        }
        if (sendGiftButtonItem == null && sendDressButtonItem == null) {
            //礼物和装扮都不存在时,隐藏装扮区域
            mLlSendGiftDress.setVisibility(View.GONE);
        }
        // The removal happens after the loop because removing from mButtonItems inside the
        // for-each would throw ConcurrentModificationException.
        mButtonItems.removeAll(sendButtonItems);
        // The follow icon is shown only when the caller supplied a follow item.
        if (followButtonItem != null) {
            mIvFollow.setImageResource(R.drawable.icon_dialog_follow);
        } else {
            mIvFollow.setImageResource(R.drawable.icon_dialog_unfollow);
        }
        MicroPersonalInfoAdapter mPersonalInfoAdapter = new MicroPersonalInfoAdapter(context, mButtonItems);
        mPersonalInfoAdapter.setOnItemClickListener(this);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mPersonalInfoAdapter);
        updateView();
    }

    /**
     * 房间失效时关闭弹窗
     */
    private void onKickMember(ChatRoomKickOutEvent event) {
        if (event == null) {
            return;
        }
        if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            dismiss();
        }
    }

    private void onReceiveRoomEvent(RoomEvent roomEvent) {
        // An event code of 0 is ignored.
        if (roomEvent != null && roomEvent.getEvent() != 0) {
            int event = roomEvent.getEvent();
            if (event == 14) {
                //关注
                onFollow(roomEvent.isSuccess());
            } else if (event == 15) {
                //取消关注
                onUnFollow(roomEvent.isSuccess());
            } else if (event == RoomEvent.KICK_OUT_ROOM) {
                //踢出
                onKickMember(roomEvent.getReason());
            }
        }
    }

    private void requestApi(String type) {
        // Does nothing outside a room; the room owner's uid identifies the room to the API.
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo == null) {
            return;
        }
        requestSetRoomMemberIdentity(mCurrentRoomInfo.getUid(), uid, type);
    }

    private void updateNobleView() {
        ivAvatarHeadWear.setVisibility(View.GONE);
    }

    private void updateView() {
        // Viewing your own profile hides the gift/dress row and the follow button, overriding what
        // initData set.
        if (uid == CoreManager2.getCore(IAuthCore.class).getCurrentUid()) {
            // 自己不显示礼物按钮 和 关注按钮
            mLlSendGiftDress.setVisibility(View.GONE);
            mIvFollow.setVisibility(View.GONE);
        }
        //麦位来源为麦上时的处理
        if (microType == 1) {
            mRecyclerView.setVisibility(View.GONE);
        }
        if (userInfo != null) {
            mIvGoodNumber.setVisibility(userInfo.isHasPrettyPapaNo() ? View.VISIBLE : View.GONE);
            ImageLoadUtils.loadAvatar(context, userInfo.getAvatar(), avatar);
            nick.setText(NickFormatUtil.format(userInfo.getNick()));
            papaId.setText("ID:" + userInfo.getPapaNo());
            if (!TextUtils.isEmpty(userInfo.getUserDesc())) {
                mTvAutograph.setVisibility(View.VISIBLE);
                mTvAutograph.setText(userInfo.getUserDesc());
            } else {
                mTvAutograph.setVisibility(View.GONE);
            }
            mTvYear.setVisibility(View.VISIBLE);
            mTvYear.setText(String.valueOf(userInfo.getYears()));
            Drawable drawable;
            // Gender 1 gets the man icon with a blue background; any other value, including 0,
            // gets the women icon with a pink background.
            if (userInfo.getGender() == 1) {
                drawable = context.getResources().getDrawable(R.drawable.icon_man_white);
                mTvYear.setBackgroundResource(R.drawable.bg_radius_5687ff_8);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.icon_women_white);
                mTvYear.setBackgroundResource(R.drawable.bg_radius_ff5677_8);
            }
            mTvYear.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            // Each non-empty part gets a trailing "·". Emotion "A" and constellation "B" give
            // "A·B·"; if both are empty, the text is "".
            constellation.setText(
                    (TextUtils.isEmpty(userInfo.getEmotion()) ? "" : userInfo.getEmotion() + "·")
                            + (TextUtils.isEmpty(userInfo.getConstellation()) ? "" : userInfo.getConstellation() + "·"));
            UserLevelVo userLevelVo = userInfo.getUserLevelVo();
            if (userLevelVo != null) {
                // Level and charm images load only when their URL is non-empty; otherwise the view
                // keeps whatever it already shows.
                if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                    ImageLoadUtils.loadImage(context, userLevelVo.getExperUrl(), mIvUserLevel);
                }
                if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                    ImageLoadUtils.loadImage(context, userLevelVo.getCharmUrl(), mIvUserCharm);
                }
            }
            updateNobleView();
        }
    }

    @Override
    public void onClick(View v) {
        // Avatar, gift and dress taps dismiss the dialog, and the gift and dress taps only when an
        // action exists. A follow tap keeps the dialog open so onFollow can update the icon.
        switch (v.getId()) {
            case R.id.avatar:
                // 查看个人主页
                UserIndexActivity.start(context, uid);
                dismiss();
                break;
            case R.id.tv_send_dress_up:
                if (sendDressButtonItem != null) {
                    ButtonItem.ButtonItemAction buttonItemAction = sendDressButtonItem.action;
                    if (buttonItemAction != null) {
                        buttonItemAction.onClick();
                        dismiss();
                    }
                }
                break;
            case R.id.tv_send_gift:
                if (sendGiftButtonItem != null) {
                    ButtonItem.ButtonItemAction buttonItemAction = sendGiftButtonItem.action;
                    if (buttonItemAction != null) {
                        buttonItemAction.onClick();
                        dismiss();
                    }
                }
                break;
            case R.id.iv_follow:
                if (followButtonItem != null) {
                    ButtonItem.ButtonItemAction buttonItemAction = followButtonItem.action;
                    if (buttonItemAction != null) {
                        buttonItemAction.onClick();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for @CoreClientEvent callbacks such as onRequestUserInfo; removed again in
        // onDetachedFromWindow.
        CoreManager2.addClient(this);
        setContentView(R.layout.dialog_micro_personal_info);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Full screen width, content height, anchored to the bottom edge.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        avatar = findViewById(R.id.avatar);
        nick = findViewById(R.id.nick);
        papaId = findViewById(R.id.tv_papa_id);
        constellation = findViewById(R.id.tv_constellation);
        ivAvatarHeadWear = findViewById(R.id.iv_avatar_head_wear);
        ivBadge = findViewById(R.id.iv_badge);
        mIvGoodNumber = findViewById(R.id.iv_good_number);
        mIvUserLevel = findViewById(R.id.iv_user_level);
        mIvUserCharm = findViewById(R.id.iv_user_charm);
        mTvSendDressUp = findViewById(R.id.tv_send_dress_up);
        mTvSendGift = findViewById(R.id.tv_send_gift);
        mLlSendGiftDress = findViewById(R.id.ll_send_gift_dress);
        mRecyclerView = findViewById(R.id.recyclerView);
        mIvFollow = findViewById(R.id.iv_follow);
        mTvAutograph = findViewById(R.id.tv_autograph);
        mTvYear = findViewById(R.id.tv_year);
        avatar.setOnClickListener(this);
        mTvSendDressUp.setOnClickListener(this);
        mTvSendGift.setOnClickListener(this);
        mIvFollow.setOnClickListener(this);
        // Runs last because it depends on every view found above.
        initData();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreManager2.removeClient(this);
        if (subscribe != null) {
            // Disposing stops room events from reaching a dialog that is no longer shown.
            subscribe.dispose();
            subscribe = null;
        }
    }

    @Override
    public void onFollow(boolean success) {
        // On success the follow item is cleared, so later taps on mIvFollow do nothing, and the
        // icon switches. Fresh user info is then requested. The tip message with code 22 is sent
        // only when userInfo is known and that user is the room owner; a non-null result is
        // appended to the message list at once.
        if (success) {
            if (mIvFollow != null) {
                followButtonItem = null;
                mIvFollow.setImageResource(R.drawable.icon_dialog_unfollow);
            }
            CoreManager2.getCore(IUserCore.class).requestUserInfo(uid);
            if (userInfo == null) return;

            //当前用户是房主时才发送
            boolean isRoomOwner = AvRoomDataManager.get().isRoomOwner(userInfo.getUid());
            if (!isRoomOwner) return;

            //发送关注的房间消息
            IMNetEaseManager.get().sendTipMsg(userInfo.getUid(), 22)
                    .subscribe(chatRoomMessage -> {
                        if (chatRoomMessage == null) return;
                        IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                    });
        }
    }

    @Override
    public void onUnFollow(boolean success) {
        if (success) {
            // Re-fetches user info; onRequestUserInfo then redraws the view.
            CoreManager2.getCore(IUserCore.class).requestUserInfo(uid);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, which was built from this same trimmed list in
        // initData.
        ButtonItem buttonItem = mButtonItems.get(position);
        if (buttonItem != null) {
            if (buttonItem.action != null) {
                // The item's own action runs first; the role request below is added only for ids
                // 8, 7 and 11, and the dialog closes only when an action exists.
                buttonItem.action.onClick();
                if (buttonItem.id == 8) {
                    //设置限制麦
                    requestApi("LIMITED");
                } else if (buttonItem.id == 7) {
                    //设置管理员
                    requestApi("MANAGER");
                } else if (buttonItem.id == 11) {
                    //设置临时麦
                    requestApi("TEMPORARY");
                }
                dismiss();
            }
        }
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // The callback is sent to every registered client, so info for other users is ignored.
        if (userInfo.getUid() == uid) {
            this.userInfo = userInfo;
            updateView();
        }
    }

    /**
     * 设置房间成员身份
     */
    public void requestSetRoomMemberIdentity(long roomUid, long picUid, String role) {
        // Sends the room owner uid, the logged-in uid as operator, the target uid and the role
        // string; the result is ignored in both callbacks.
        ApiManage.setRoomMic(roomUid,
                CoreManager2.getCore(IAuthCore.class).getCurrentUid(), picUid, role, new ResultCallback<MicDataResponse>() {
                    @Override
                    public void onSuccess(MicDataResponse data) {
                    }

                    @Override
                    public void onFail(int code, String error) {
                    }
                });
    }
}
