/*
 * Drives the screen of a PK voice room: it fills the header, seat layout, message list, bottom
 * bar, PK progress strip, gift and entry effects and a rolling banner from the shared room state
 * held in AvRoomDataManager and RtcEngineManager. initiate needs the views from onFindViews,
 * because refreshRoomInfo writes to them. It then registers on EventBus, subscribes to the
 * chat-room event stream and starts the PK, banner and MicApiInfoManager polling requests. Every
 * Rx subscription ends at DESTROY_VIEW, and onDestroyView undoes the EventBus registration. Room
 * events go through handleRoomEvent to redraws, presenter calls, effects or leaving the room,
 * while presenter results return through the IPkFragmentRoomView callbacks.
 */
package com.evdeza.star.chatroom;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.AppNavigator;
import com.evdeza.star.roomaction.MemberCallback;
import com.evdeza.star.roomaction.RoomBottomActions2;
import com.evdeza.star.roomaction.RoomMenuFactory;
import com.evdeza.star.avroom.activity.PKRoomActivity;
import com.evdeza.star.avroom.activity.RoomInviteActivity;
import com.evdeza.star.avroom.activity.RoomSettingActivity;
import com.evdeza.star.avroom.widget.BottomView;
import com.evdeza.star.avroom.widget.GiftV2View;
import com.evdeza.star.avroom.widget.MessageView;
import com.evdeza.star.avroom.widget.PkMicroLayoutView;
import com.evdeza.star.avroom.widget.PkMicroView;
import com.evdeza.star.avroom.widget.PkProgressLayoutView;
import com.evdeza.star.avroom.widget.PkRoomShareDialog;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.common.widget.FloatViewSvgaBannerAdapter;
import com.evdeza.star.common.widget.dialog.CommonDialog;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.widget.GiftDialogByPkRoom;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.home.bean.BannerSelectBoxInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.MicApiInfoManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.player.IPlayerCoreClient;
import com.evdeza.xchat_core.player.bean.LocalMusicInfo;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.PkFragmentRoomPresenter;
import com.evdeza.xchat_core.room.view.IPkFragmentRoomView;
import com.evdeza.xchat_core.share.IShareCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ChatUtils;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evdeza.xchat_framework.util.util.ActivityUtils;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(PkFragmentRoomPresenter.class)
public class PkRoomFragment extends BaseMvpFragment<IPkFragmentRoomView, PkFragmentRoomPresenter>
        implements IPkFragmentRoomView, View.OnClickListener,
        GiftDialogByPkRoom.OnGiftDialogBtnClickListener, PkMicroView.MicroItemClickListener {


    /**
     * 房间ID
     */
    private long roomId = 0L;

    /**
     * 房主的ID
     */
    private long ownerUid = 0L;

    /**
     * Handed to messageView in onFindViews as its gift item click listener; it is created with a
     * reference to this fragment.
     */
    private MemberCallback giftItemListener = new GameMemberListener(this);
    /**
     * 房间名
     */
    private TextView roomTitleView;

    /**
     * 锁
     */
    private ImageView lockIconView;

    /**
     * 动画效果
     */
    private ImageView effectIconView;

    /**
     * 靓号图标
     */
    private ImageView goodNumberView;

    /**
     * 房间Id
     */
    private TextView roomIdView;

    /**
     * 在线用户数
     */
    private TextView onlineNumView;

    /**
     * 公告
     */
    private TextView noticeView;

    /**
     * 分享
     */
    private ImageView shareView;
    /**
     * 下拉菜单
     */
    private ImageView moreView;
    /**
     * 消息列表
     */
    private MessageView messageView;
    /**
     * 底部功能区
     */
    private BottomView bottomView;
    /**
     * 麦序布局
     */
    private PkMicroLayoutView microLayoutView;

    /**
     * Clicking this area opens the contribution screen through AppNavigator.startContribute in
     * onClick.
     */
    private FrameLayout billboardLayout;
    /**
     * 房间属性
     */
    private RoomInfo roomInfo;

    /**
     * Reused list for the empty-seat owner menu. showOwnerClickDialog clears it on every call and
     * adds exactly four items, which matches the initial capacity.
     */
    private List<ButtonItem> ownerMenuItems = new ArrayList<>(4);
    /**
     * Reused map from item id to menu item. getAvatarButtonItemList clears it and returns this
     * same instance on every call, so any result obtained earlier is overwritten by the next call.
     */
    private SparseArray<ButtonItem> avatarMenuItems = new SparseArray<>(10);

    /**
     * 魅力值更新后延时刷新麦序
     */
    private Disposable charmTimerDisposable;
    /**
     * PK score and countdown strip, fed by the top-info and PK-switch presenter callbacks.
     */
    private PkProgressLayoutView pkProgressView;

    /**
     * 礼物展示
     */
    private GiftV2View giftView;
    /**
     * Stub for the gift effect view. It is inflated at most once, by the first gift or
     * member-entry effect, and the result is cached in giftView.
     */
    private ViewStub giftViewStub;


    /**
     * 菜单弹框
     */
    private CommonDialog menuDialog;

    /**
     * Uid of the logged-in user, read once in initiate. It is used for the "is this me" and on-mic
     * checks.
     */
    private long currentUid;

    /**
     * At most one gift dialog is kept. showGiftDialog dismisses the old one before it creates a
     * new one.
     */
    private GiftDialogByPkRoom giftDialog = null;

    //房间顶部广告后台推送的
    private RollPagerView bannerView;
    /**
     * Last banner configuration that was applied. A poll result equal to it is ignored, so the
     * banner is only rebuilt when the server data changes.
     */
    private BoxInfo boxInfo;
    /**
     * Banner entries built from boxInfo, in diamond-then-gold order. refreshBanners turns them
     * into image URLs.
     */
    List<BannerSelectBoxInfo> bannerBoxes = new ArrayList<>();

    /**
     * Opens the recharge screen from the gift dialog.
     */
    @Override
    public void onRechargeBtnClick() {
        ChargeActivity.start(getContext());
    }

    /**
     * Called by the gift dialog. Values of isSendType other than 0, 1 and 2 send nothing. Each
     * GiftModel call is started with a bare subscribe(), so its result is not handled here.
     */
    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, long uid, int selectCount, String selectGiftName, int isSendType, int batchCount) {
        // Reads the live room from the shared manager rather than the roomInfo field. The
        // recipient room uid therefore reflects the latest state even if refreshRoomInfo has not
        // yet run.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || giftInfo == null)
            return;
        //isSendType 0：单送 1：全送  2：宝箱
        switch (isSendType) {
            case 0:
                // Modes 0 and 1 make the same call and differ only in the boolean flag: false for
                // mode 0 and true for mode 1.
                GiftModel.get().sendRoomGiftByPk(giftInfo.getGiftId(), uid,
                        roomInfo.getUid(), selectCount, giftInfo.getGoldPrice(),
                        selectGiftName, false, batchCount).subscribe();
                break;
            case 1:

                GiftModel.get().sendRoomGiftByPk(giftInfo.getGiftId(), uid,
                        roomInfo.getUid(), selectCount, giftInfo.getGoldPrice(),
                        selectGiftName, true, batchCount).subscribe();
                break;
            case 2:
                // The box branch always passes 1 and does not use selectCount. The dialog's chosen
                // count therefore has no effect on box gifts.
                GiftModel.get().sendRoomGiftBoxBypk(uid, roomInfo.getUid(), roomInfo.getRoomId(),
                        giftInfo.getContainerId(), giftInfo.getGiftBoxId(), 1, giftInfo.getGoldPrice(), batchCount).subscribe();
                break;

        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_pk_room;
    }

    @Override
    public void initiate() {
        // Paired with the unregister call in onDestroyView. Registering twice without
        // unregistering would make EventBus throw.
        EventBus.getDefault().register(this);
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Runs before roomId and ownerUid are assigned, which is fine because refreshRoomInfo and
        // refreshMicButtons read AvRoomDataManager directly.
        refreshRoomInfo();
        refreshMicButtons();

        // When no current room exists, roomId and ownerUid stay 0, and the PK, banner and polling
        // requests below are then sent with owner uid 0.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            roomId = AvRoomDataManager.get().mCurrentRoomInfo.roomId;
            ownerUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        }

        //监听房间事件
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));

        //麦序
        refreshMicroLayout();

        //请求pk房间顶部信息
        getMvpPresenter().requestPkRoomTopInfo(ownerUid);

        // The result arrives in requestFindPkSwitchSuccess or requestFindPkSwitchFaile, which
        // drive the PK countdown.
        getMvpPresenter().requestFindPkSwitch(ownerUid);

        GiftModel.get().updateGiftNotifyList();

        //请求广告开关
        Observable.interval(3L, 30L, TimeUnit.SECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe((Consumer<Long>) ignored -> {
                    getMvpPresenter().requestBoxSwitchInfo(ownerUid);
                });

        MicApiInfoManager micApiInfoManager = MicApiInfoManager.getInstance();
        // Started here and stopped on the exit paths: the menu's leave item, the kick-out event
        // and event 1004.
        micApiInfoManager.startPollingMic(ownerUid);
    }

    /**
     * 更新麦位
     */
    private void updateMicPosition(int micPos, int xMicPost) {
        // Refreshes the seat index exactly as the event gives it, and does not add 1 as
        // onMicOpened and onMicClosed do. xMicPost is not used.
        microLayoutView.refreshMic(micPos);
        refreshMicButtons();
    }

    /**
     * 刷新麦序
     */
    public void refreshMicroLayout() {
        // Null-checked because this public method is also reached from event 2001, which may
        // arrive when the view is not available.
        if (microLayoutView != null) {
            microLayoutView.refreshMics();
        }
    }


    /**
     * A null result is ignored and the previous shared room stays in place. Otherwise the new room
     * replaces the shared one and the header is redrawn from it.
     */
    @Override
    public void requestRoomInfoSuccess(RoomInfo roomInfo) {
        if (roomInfo != null) {
            AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
            refreshRoomInfo();
        }
    }


    @Override
    public void onFindViews() {
        roomTitleView = (TextView) mView.findViewById(R.id.tv_room_title);
        lockIconView = (ImageView) mView.findViewById(R.id.iv_room_lock);
        effectIconView = (ImageView) mView.findViewById(R.id.iv_room_effect);
        goodNumberView = (ImageView) mView.findViewById(R.id.iv_good_number);
        roomIdView = (TextView) mView.findViewById(R.id.tv_room_id);
        onlineNumView = (TextView) mView.findViewById(R.id.tv_online_num);
        noticeView = (TextView) mView.findViewById(R.id.tv_room_notice);
        shareView = (ImageView) mView.findViewById(R.id.iv_room_share);
        moreView = (ImageView) mView.findViewById(R.id.iv_room_more);
        messageView = (MessageView) mView.findViewById(R.id.message_view);
        bottomView = (BottomView) mView.findViewById(R.id.bottom_view);
        microLayoutView = (PkMicroLayoutView) mView.findViewById(R.id.microView);
        billboardLayout = (FrameLayout) mView.findViewById(R.id.layout_billboard);
        pkProgressView = (PkProgressLayoutView) mView.findViewById(R.id.pk_progress_layout_view);
        giftViewStub = (ViewStub) mView.findViewById(R.id.vs_gift_view);
        bannerView = (RollPagerView) mView.findViewById(R.id.roll_view_room);
        // The message list shows its dialogs through this fragment's dialog manager.
        messageView.setDialogManager(getDialogManager());
        messageView.setOnGiftItemClickListener(giftItemListener);

        // Sets the banner indicator drawn with opaque white and white at alpha 0x66 (102 of 255).
        // refreshBanners removes it when there are fewer than two banners.
        bannerView.setHintView(new IndicatorDrawables(this, mContext,
                Color.WHITE, 0x66FFFFFF));
    }

    @Override
    public void onSetListener() {
        onlineNumView.setOnClickListener(this);
        noticeView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        billboardLayout.setOnClickListener(this);
        microLayoutView.setOnMicroItemClickListener(this);

        // All bottom-bar button actions are handled by RoomBottomActions2, which receives the host
        // activity and this fragment.
        bottomView.setBottomViewListener(new RoomBottomActions2(getActivity(), this));
    }

    @Override
    public void onMicClick(int micPos) {

    }

    /**
     * 麦上头像点击
     */
    @Override
    public void onAvatarClick(int micPos, int xMicPost) {
        // The presenter decides what to show, and answers through showMicAvatarClickDialog or
        // getAvatarButtonItemList.
        getMvpPresenter().avatarClick(micPos, xMicPost);
    }


    /**
     * 麦上头像上麦坑点击
     */
    @Override
    public void onUpClick(int micPos, int xMicPost) {
        // Forwards clicks on an empty seat's join area to the presenter, which may call
        // showOwnerClickDialog.
        getMvpPresenter().microPhonePositionClick(micPos, xMicPost);
    }

    /**
     * 被锁麦位点击，解锁麦位
     */
    @Override
    public void onLockClick(int micPos, int xMicPost) {
        // Unlocking goes straight to the presenter with both seat indexes, and no confirmation
        // dialog is shown.
        getMvpPresenter().unLockMicroPhone(micPos, xMicPost);
    }

    /**
     * 显示麦位成员弹窗
     *
     * @param items 点击项
     * @param xMic  用户uid
     * @param iMic  麦位置
     */
    @Override
    public void showMicAvatarClickDialog(List<ButtonItem> items, String xMic, int iMic) {
        // An empty list shows no dialog. xMic must be a numeric uid string, because Long.parseLong
        // throws NumberFormatException on anything else.
        if (CollectionUtils.isEmpty(items))
            return;
        // When the user taps their own seat, the dialog opens at once without a follow lookup,
        // since following oneself does not apply.
        if (Objects.equals(String.valueOf(currentUid), xMic)) {
            new MicroPersonalInfoDialog(mContext, Long.parseLong(xMic), items).show();
            return;
        }
        // The follow lookup is asynchronous and is cut off if the view is destroyed before it
        // answers. On error it returns without showing any dialog.
        FollowModel.get().isFollowed(currentUid, Long.parseLong(xMic))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe((result, throwable) -> {
                    if (throwable != null) {
                        return;
                    }
                    // A null response, null data or false all count as not followed. The follow
                    // item then goes first, at index 0, with id 17, the same id
                    // getAvatarButtonItemList uses. The caller's list is modified in place.
                    if (!(result != null && result.getData() != null && result.getData())) {
                        ButtonItem followItem = RoomMenuFactory.followItem(xMic);
                        followItem.id = 17;
                        items.add(0, followItem);
                    }
                    new MicroPersonalInfoDialog(mContext, Long.parseLong(xMic), items).show();
                });
    }

    /**
     * 房主点击空闲麦位，自己
     *
     * @param micId        微服务麦位置
     * @param roomMicInfo1 微服务坑位信息
     * @param iMic         麦位置
     * @param uid
     */
    @Override
    public void showOwnerClickDialog(int micId, RoomMicInfo roomMicInfo1,
                                     int iMic, long uid) {
        // The items are built from a snapshot of roomMicInfo1. Labels are fixed when the menu
        // opens, while each click branch re-reads isMicMute or isMicLock on that same object when
        // the item is tapped.
        ownerMenuItems.clear();
        ButtonItem onUpMicItem = new ButtonItem(getString(R.string.embrace_up_mic), () ->
                RoomInviteActivity.start(getActivity(), iMic));
        ButtonItem forbitMicItem = new ButtonItem(getString(roomMicInfo1.isMicMute() ? R.string.no_forbid_mic : R.string.forbid_mic), () -> {
            if (roomMicInfo1.isMicMute()) {
                getMvpPresenter().openMicroPhone(iMic);
            } else {
                getMvpPresenter().closeMicroPhone(iMic);
            }
        });
        // Unlocking passes micId and iMic, while locking passes iMic and the uid argument, so the
        // two presenter calls get different parameters.
        ButtonItem openOrCloseMicItem = new ButtonItem(roomMicInfo1.isMicLock() ? getString(R.string.unlock_mic) : getString(R.string.lock_mic), () -> {
            if (roomMicInfo1.isMicLock()) {
                getMvpPresenter().unLockMicroPhone(micId, iMic);
            } else {
                getMvpPresenter().lockMicroPhone(iMic, uid);
            }
        });
        ownerMenuItems.add(onUpMicItem);
        ownerMenuItems.add(forbitMicItem);
        ownerMenuItems.add(openOrCloseMicItem);
        // Moves the given uid to this seat by calling upMicroPhone with the flag false.
        // joinMicSelf uses the same call with true.
        ButtonItem moveMicItem = new ButtonItem("移到此座位", () -> getMvpPresenter().upMicroPhone(iMic, "" + uid, false));
        ownerMenuItems.add(moveMicItem);

        // Kept in menuDialog so that refreshRoomInfo can dismiss it when room state changes.
        menuDialog = new CommonDialog(mContext, null, ownerMenuItems, getString(R.string.cancel));
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }


    /**
     * 获取麦上人员头像点击后弹框
     *
     * @param micPos
     * @param roomMember
     * @param roomInfo
     */
    @Override
    public SparseArray<ButtonItem> getAvatarButtonItemList(int micPos, ChatRoomMember roomMember, RoomInfo roomInfo) {
        // Returns null, not an empty map, when the member or room is missing, so callers must
        // check for null.
        if (roomMember == null || roomInfo == null) {
            return null;
        }
        // Each item is stored under a key equal to its own id, so a lookup by id returns that
        // item. The twelve ids used are 0, 2, 4, 5, 6, 7, 8, 10, 11, 15, 16 and 17.
        avatarMenuItems.clear();

        ButtonItem sendGiftItem = RoomMenuFactory.giftItem(() -> showGiftDialog(roomMember));
        ButtonItem forbitMicItem = RoomMenuFactory.forbidMicItem(micPos, () -> getMvpPresenter().closeMicroPhone(micPos));
        ButtonItem coupleMicItem = RoomMenuFactory.embraceDownMicItem(roomMember.getAccount(), roomMember.getNick());
        ButtonItem viewProfileItem = RoomMenuFactory.viewProfileItem(getContext(), roomMember.getAccount());
        ButtonItem downUpMicItem = RoomMenuFactory.downMicItem(roomMember.getAccount());
        ButtonItem xiaWeiItem = RoomMenuFactory.allowMicItem(micPos, () -> getMvpPresenter().openMicroPhone(micPos));
        ButtonItem setManagerItem = RoomMenuFactory.setManagerItem(roomInfo.getUid(), roomMember.getAccount());
        ButtonItem cancelManagerItem = RoomMenuFactory.removeManagerItem(roomInfo.getUid(), roomMember.getAccount());
        ButtonItem kickOutRoomItem = RoomMenuFactory.blacklistItem(getContext(), roomMember, String.valueOf(roomInfo.getRoomId()), roomMember.getNick());
        ButtonItem buyMedalItem = RoomMenuFactory.decorateItem(getContext(), ChatUtils.parseAccount(roomMember.getAccount()));
        ButtonItem actorHomeItem = RoomMenuFactory.profileItem(getContext(), roomMember.getAccount());
        ButtonItem followItem = RoomMenuFactory.followItem(roomMember.getAccount());

        sendGiftItem.id = 0;
        avatarMenuItems.put(0, sendGiftItem);
        forbitMicItem.id = 10;
        avatarMenuItems.put(10, forbitMicItem);
        coupleMicItem.id = 2;
        avatarMenuItems.put(2, coupleMicItem);
        viewProfileItem.id = 4;
        avatarMenuItems.put(4, viewProfileItem);
        downUpMicItem.id = 5;
        avatarMenuItems.put(5, downUpMicItem);
        xiaWeiItem.id = 6;
        avatarMenuItems.put(6, xiaWeiItem);
        setManagerItem.id = 7;
        avatarMenuItems.put(7, setManagerItem);
        cancelManagerItem.id = 11;
        avatarMenuItems.put(11, cancelManagerItem);
        kickOutRoomItem.id = 8;
        avatarMenuItems.put(8, kickOutRoomItem);
        buyMedalItem.id = 15;
        avatarMenuItems.put(15, buyMedalItem);
        actorHomeItem.id = 16;
        avatarMenuItems.put(16, actorHomeItem);
        followItem.id = 17;
        avatarMenuItems.put(17, followItem);
        return avatarMenuItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code 200 with result code 100 is handled. Any other combination is
        // passed only to super.
        if (requestCode == 200 && resultCode == 100) {
            if (data != null && data.getExtras() != null) {
                String account = data.getExtras().getString("account");
                if (TextUtils.isEmpty(account)) {
                    return;
                }
                // Integer.MIN_VALUE is the default here, so a missing "position" extra can be told
                // apart from a real seat 0 and is ignored.
                int micPosition = data.getExtras().getInt("position", Integer.MIN_VALUE);
                if (micPosition == Integer.MIN_VALUE) {
                    return;
                }
                // The account must be numeric, because Long.valueOf throws on anything else. An
                // empty account was already rejected above.
                getMvpPresenter().inviteMicroPhone(Long.valueOf(account), micPosition);
            }
        }
    }

    /**
     * 显示房间菜单
     */
    private void showRoomMenu() {

        List<ButtonItem> items = new ArrayList<>();
        // The settings screen receives the shared room as it is at click time, not the roomInfo
        // field.
        ButtonItem roomSettingItem = new ButtonItem("房间设置",
                () -> RoomSettingActivity.start(getContext(), AvRoomDataManager.get().mCurrentRoomInfo));

        // Finishes only the host activity. Seat polling keeps running, unlike with the leave item.
        ButtonItem closeRoomItem = new ButtonItem("最小化", () -> getActivity().finish());
        // Mic polling is stopped before the host activity's exit confirmation is shown. The cast
        // assumes the host is PKRoomActivity.
        ButtonItem leaveRoomItem = new ButtonItem("退出房间", () -> {
            MicApiInfoManager.getInstance().stopPollingMic();
            ((PKRoomActivity) getActivity()).confirmExitRoom();
        });
        // Only the owner or an admin gets the settings entry. Everyone else sees just the minimize
        // and leave items.
        if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) {
            items.add(roomSettingItem);
        }
        items.add(closeRoomItem);
        items.add(leaveRoomItem);


        menuDialog = new CommonDialog(mContext, null, items, getString(R.string.cancel));
        menuDialog.setCancelable(true);
        menuDialog.setCanceledOnTouchOutside(true);
        menuDialog.show();
    }

    /**
     * 显示分享弹框
     */
    private void showTeamScore() {
        // Nothing opens when there is no current room. The dialog receives the room title plus the
        // blue and red team avatars read from the seat layout.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            PkRoomShareDialog dialog = new PkRoomShareDialog(getActivity(),
                    AvRoomDataManager.get().mCurrentRoomInfo.title,
                    microLayoutView.getBlueTeamAvatar(), microLayoutView.getRedTeamAvatar());
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Views not listed here do nothing. The notice dialog needs the roomInfo field, which
        // stays null until refreshRoomInfo finds a room.
        switch (view.getId()) {
            case R.id.tv_online_num:
                AppNavigator.startUserOnline(mContext);
                break;
            case R.id.tv_room_notice:
                if (roomInfo != null) {
                    DialogManager dialogManager = new DialogManager(mContext);
                    dialogManager.showRoomNoticeDialog(roomInfo.title, roomInfo.homeowner);
                }
                break;
            case R.id.iv_room_share:
                showTeamScore();
                break;
            case R.id.iv_room_more:
                showRoomMenu();
                break;
            case R.id.layout_billboard:
                AppNavigator.startContribute(mContext);
                break;
        }
    }


    /**
     * Package-visible so that the avatar menu's gift item lambda can open it for the chosen
     * member.
     */
    final void showGiftDialog(ChatRoomMember roomMember) {
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        giftDialog = new GiftDialogByPkRoom(getActivity(), roomMember);
        giftDialog.setGiftDialogBtnClickListener(PkRoomFragment.this);
        // The new dialog is stored even when the activity is finishing and the dialog is not
        // shown, so a later call still dismisses it.
        if (!getActivity().isFinishing()) {
            giftDialog.show();
        }
    }

    /**
     * The mic button has three states: no room or audience role gives disabled and closed, muted
     * gives enabled and closed, and everything else gives enabled and open.
     */
    private void refreshMicButtons() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            if (RtcEngineManager.get().isAudienceRole) {
                bottomView.setMicBtnEnable(false);
                bottomView.setMicBtnOpen(false);
            } else {
                if (RtcEngineManager.get().isMute) {
                    bottomView.setMicBtnEnable(true);
                    bottomView.setMicBtnOpen(false);
                } else {
                    bottomView.setMicBtnEnable(true);
                    bottomView.setMicBtnOpen(true);
                }
            }
        } else {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        }
    }

    /**
     * 刷新远端静音按钮状态
     */
    private void refreshRemoteMuteButton() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // The button shows open exactly when remote audio is not muted.
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }


    /**
     * 刷新按钮状态
     */
    private void refreshBottomState() {
        // Without a current room it returns before touching the bar. Otherwise the extra icons
        // show only while the current user is on a seat.
        boolean onMic = AvRoomDataManager.get().isOnMic(currentUid);
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        if (onMic) {
            bottomView.showIcons();
        } else {
            bottomView.hideIcons();
        }
        bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);

    }


    /**
     * 刷新房间信息
     */
    private void refreshRoomInfo() {
        // The bottom bar is updated first. The roomInfo field is then re-read from the shared
        // manager, so the header always reflects its latest value.
        refreshBottomState();
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            roomTitleView.setText(roomInfo.getTitle());
            // The lock icon shows only when the room has a non-empty password.
            lockIconView.setVisibility(TextUtils.isEmpty(roomInfo.roomPwd) ? View.GONE : View.VISIBLE);
            effectIconView.setVisibility(roomInfo.isHasAnimationEffect() ? View.GONE : View.VISIBLE);
            roomIdView.setText("ID " + roomInfo.papaNo);
            goodNumberView.setVisibility(roomInfo.hasPrettyPapaNo ? View.VISIBLE : View.GONE);
            onlineNumView.setText("在线 " + roomInfo.onlineNum);
            // Owners and admins get the more icon and everyone else gets the exit icon. The same
            // click handler opens showRoomMenu in both cases.
            moreView.setImageResource(
                    (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) ? R.drawable.icon_room_more : R.drawable.icon_room_exit);

            microLayoutView.refreshMics();

            // Copies the room's animation flag into the shared manager, where other code reads
            // whether gift effects are needed.
            AvRoomDataManager.get().mIsNeedGiftEffect = roomInfo.isHasAnimationEffect();
        }
        // Any open owner or room menu is closed, so no menu built from the previous state stays on
        // screen.
        if (menuDialog != null) {
            menuDialog.dismiss();
            menuDialog = null;
        }
    }

    @Override
    public void refreshMicPosition() {
        // Guards against presenter callbacks that arrive after the fragment has left or its
        // activity is finishing.
        if (isDetached() || getActivity() == null || getActivity().isFinishing())
            return;
        microLayoutView.refreshMics();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests charm values every time the fragment becomes visible again. A success then
        // triggers the delayed seat refresh.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null)
            getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Rx subscriptions already end at DESTROY_VIEW through bindUntilEvent, so this completes
        // the cleanup of event sources registered in initiate.
        EventBus.getDefault().unregister(this);
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onShareRoom() {
        toast("分享成功");
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onShareRoomCancel() {
        getDialogManager().dismissDialog();
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onShareRoomFail() {
        toast("分享失败，请重试");
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onCurrentMusicUpdate(LocalMusicInfo localMusicInfo) {
        // A change of music track redraws the whole room header and bottom state.
        refreshRoomInfo();
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicStop() {
        if (bottomView != null) {
            bottomView.stopIconAnimation();
        }
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicPause(LocalMusicInfo localMusicInfo) {
        if (bottomView != null) {
            bottomView.stopIconAnimation();
        }
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicPlaying(LocalMusicInfo localMusicInfo) {
        if (bottomView != null) {
            bottomView.startIconAnimation();
        }
    }

    @Override
    public void requestPkRoomTopInfoSuccess(FindPkRankingListBean bean) {
        // Passes the ranking data straight to the PK strip.
        pkProgressView.setRankingListData(bean);
    }

    @Override
    public void requestPkRoomTopInfoFaile(int code, String err) {
        // On failure both team scores are reset to 0.
        pkProgressView.updateScores(0, 0);
    }


    @Override
    public void requestCharmValueSuccess() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing())
            return;
        // Seat refresh is delayed and merged instead of running at once, see scheduleMicroRefresh.
        scheduleMicroRefresh();
    }


    private void scheduleMicroRefresh() {
        // While a timer is still pending, further requests are dropped. For example, charm
        // successes at 0 s, 1 s and 2 s produce one seat refresh at 3 s, and a success at 3.5 s
        // starts a new timer.
        if (charmTimerDisposable != null && !charmTimerDisposable.isDisposed())
            return;

        // The timer fires on a background scheduler and is moved to the main thread before the
        // views are touched. It is cancelled if the view is destroyed first.
        charmTimerDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe((Consumer<Long>) aLong -> {
                    if (isDetached() || getActivity() == null || getActivity().isFinishing())
                        return;
                    if (microLayoutView != null)
                        microLayoutView.refreshMics();
                });
    }

    /**
     * PK预约状态
     */
    @Override
    public void requestFindPkSwitchSuccess(FindPkSwitchBean findPkSwitchBean) {
        // The checks run in order: ongoing, then not started, then ended, then none. Only the
        // first matching state is shown, and a null bean would throw here.
        Logger.e("requestFindPkSwitchSuccess---------");
        if (findPkSwitchBean.appointmentStaring()) {//预约进行时
            pkProgressView.startCountDown(findPkSwitchBean.getTime(), " 后结束", true);
        } else if (findPkSwitchBean.appointmentNoStar()) {//预约未开始
            // Counts down to the start time with the "start" suffix, while the ongoing case counts
            // down getTime with the "end" suffix. The last argument is true only for the ongoing
            // case.
            pkProgressView.startCountDown(findPkSwitchBean.willStartTime(), " 后开始", false);
        } else if (findPkSwitchBean.appointmentEnd()) {//预约已结束
            pkProgressView.showResult("已结束");
        } else {//没有预约
            pkProgressView.showTimeText("未预约");
        }
    }

    @Override
    public void requestFindPkSwitchFaile(int code, String err) {
        // On failure the countdown is started with zero time and an empty suffix.
        pkProgressView.startCountDown(0L, "", false);
    }


    //房间顶部广告后台推送的
    @Override
    public void requestBoxSwitchInfoSuccess(BoxInfo info) {
        // Called by the 30-second banner poll, so late results after the activity starts finishing
        // are dropped.
        if (isDetached() || getActivity() == null || getActivity().isFinishing())
            return;

        if (info == null || info.equals(boxInfo))
            return;

        boxInfo = info;
        bannerBoxes.clear();
        // Each banner type is added only when its switch is on and its image URL is non-empty.
        // Diamond uses type 1 and gold uses type 2, and diamond always comes first.
        if (info.isDiamondSwitch()) {
            if (!TextUtils.isEmpty(info.getDiamond())) {
                bannerBoxes.add(new BannerSelectBoxInfo(1, info.getDiamond()));
            }
        }
        if (info.isGoldSwitch()) {
            if (!TextUtils.isEmpty(info.getGold())) {
                bannerBoxes.add(new BannerSelectBoxInfo(2, info.getGold()));
            }
        }
        refreshBanners();
    }

    private void refreshBanners() {
        List<String> urls = new ArrayList<>();
        // 广告图片
        for (BannerSelectBoxInfo s : bannerBoxes) {
            urls.add(s.imageUrl);
        }

        // With no image URLs the banner is hidden and none of its adapter or click settings are
        // changed.
        if (urls.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        bannerView.setVisibility(View.VISIBLE);

        FloatViewSvgaBannerAdapter adapter = new FloatViewSvgaBannerAdapter(mContext, urls, -1);

        // A single banner does not roll, so its indicator is removed and playback is paused. No
        // code in this file puts the indicator back later.
        if (urls.size() < 2) {
            bannerView.setHintView(null);
            bannerView.pause();
        }

        bannerView.setAdapter(adapter);
        // With two or more banners, each page is shown for 3000 ms, which is 3 seconds.
        bannerView.setPlayDelay(3000);

        bannerView.setOnItemClickListener(new GameBannerClickListener(this));
    }


    /**
     * 接收消息总线发来的在线人数更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOnLineNum(AppEventBusBean event) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing())
            return;
        // Only events with this key update the count. Other AppEventBusBean events sent on the bus
        // are ignored.
        if ("tag_polling_mic_update_online_num_bus_key".equals(event.getKey())) {
            if (onlineNumView != null) {
                onlineNumView.setText("在线 " + (event.getValue()));
            }
        }
    }

    private void removeRoomMember(String xMic) {
        // xMic must be numeric, because Long.valueOf throws otherwise. A member on a seat is first
        // taken down from the seat at its current position, with the flag true.
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(xMic))) {
            int micPosition = AvRoomDataManager.get().getMicPosition(Long.valueOf(xMic));
            final long uid = Long.valueOf(xMic);
            getMvpPresenter().downMicroPhone(uid, micPosition, true);
        }

        //移除管理员
        ListIterator<ChatRoomMember> iterator = AvRoomDataManager.get().mRoomManagerList.listIterator();
        while (iterator.hasNext()) {
            ChatRoomMember chatRoomMember = iterator.next();
            if (Objects.equals(chatRoomMember.getAccount(), xMic))
                iterator.remove();
        }

        //移除房主
        if (AvRoomDataManager.get().isRoomOwner(xMic)) {
            // Clears the cached owner member when the removed account is the owner.
            AvRoomDataManager.get().mRoomCreateMember = null;
        }

    }

    //房间事件处理
    private void handleRoomEvent(RoomEvent roomEvent) {
        // Integer event codes come from the chat-room observable. Codes not listed, and null
        // events, are ignored.
        if (roomEvent == null)
            return;
        switch (roomEvent.getEvent()) {
            case 1://进入房间
                Logger.e("ENTER_ROOM-----进入房间");

                // The charm request is sent before the lifecycle guard, so it goes out even if the
                // activity is finishing. Only the redraws are skipped.
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }

                if (isDetached() || getActivity() == null || getActivity().isFinishing())
                    return;
                refreshRoomInfo();
                refreshRemoteMuteButton();
                break;
            case 2: {
                ChatRoomKickOutEvent reason = roomEvent.getReason();
                if (reason == null) {
                    break;
                }

                // Only these two kick reasons make the user leave. Other reasons and a null reason
                // leave the room open.
                if (reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID ||
                        reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
                    // Animations and views are released before exit, so nothing keeps playing on a
                    // room that is being closed.
                    stopMicroAnimations();
                    Logger.e("--踢出房间--");

                    MicApiInfoManager micApiInfoManager = MicApiInfoManager.getInstance();
                    micApiInfoManager.stopPollingMic();

                    ((PKRoomActivity) getActivity()).confirmExitRoom();
                }
                break;
            }
            case 4://被踢下麦
                ToastUtils.show(mContext.getResources().getString(R.string.kick_mic));
                break;
            case 5:
                // Puts the current user onto the seat named in the event and shows a notice.
                joinMicSelf(roomEvent.getMicPosition());
                break;
            case 6:
                onMicOpened(roomEvent.getMicPosition());
                break;
            case 7:
                // The event's position state is passed as the second seat index.
                updateMicPosition(roomEvent.getMicPosition(), roomEvent.getPosState());
                break;
            case 8:
                removeRoomMember(roomEvent.getAccount());
                break;
            case 9:
                onMicClosed(roomEvent.getMicPosition());
                break;
            case 10:
                // The new room arrives in requestRoomInfoSuccess, which stores and redraws it.
                getMvpPresenter().requestRoomInfo(ownerUid);
                break;
            case 11:
            case 12:
                refreshRoomInfo();
                break;
            case 20:
                if (messageView != null) {
                    messageView.clearMessages();
                }
                break;
            case 36:
                // Only logs when the event is for this room. roomId is 0 when initiate found no
                // current room, and then even this log is skipped.
                if (roomId > 0 && roomId == roomEvent.getRoomId()) {
                    Logger.e("房间信息错乱，重新连接后跟新麦位信息");
                }
                break;
            case 37:
                // The notice is shown only when the event's account is the owner.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.crowded_down);
                }
                break;
            case 76:
                // Refreshes PK scores and charm, then plays the gift effect. Event 1001 does the
                // same without the PK score refresh.
                getMvpPresenter().requestPkRoomTopInfo(ownerUid);
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                showGiftEffect(roomEvent.getGiftSendAttachment());
                break;
            case 77:
                if (isDetached() || getActivity() == null || getActivity().isFinishing())
                    return;
                microLayoutView.refreshMics();
                break;
            case 78://用户进入房间
                if (isDetached())
                    return;
                // The attachment is cast without a type check, so an attachment of another type
                // would throw ClassCastException.
                showMemberInEffect((MemberInAttachment) roomEvent.getCustomAttachment());
                break;
            case 1001:
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                showGiftEffect(roomEvent.getGiftSendAttachment());
                break;
            case 1002:

                // The cast assumes the attachment for this code is always an UpdateUserAttachment.
                UpdateUserAttachment userAttachment = (UpdateUserAttachment) roomEvent.getCustomAttachment();

                getMvpPresenter().updateMicUserInfo(userAttachment);
                break;
            case 1003:
                getMvpPresenter().refreshHatGiftInfo();
                break;
            case 1004:
                // Leaves the room like the kick-out path, but does not call stopMicroAnimations
                // first.
                MicApiInfoManager micApiInfoManager = MicApiInfoManager.getInstance();
                micApiInfoManager.stopPollingMic();

                ((PKRoomActivity) getActivity()).confirmExitRoom();
                break;
            case 1005:
            case 1006:
                // Both codes reload the PK countdown state and the PK scores.
                getMvpPresenter().requestFindPkSwitch(ownerUid);
                getMvpPresenter().requestPkRoomTopInfo(ownerUid);
                break;
            case 2001://轮询麦位刷新
                Logger.e("轮询麦位刷新");
                refreshMicroLayout();
                break;
            default:
                break;
        }
    }

    /**
     * The event's seat index is shifted by 1 for the layout. For example, event position 0
     * refreshes layout seat 1.
     */
    private void onMicOpened(int micPos) {
        refreshBottomState();
        refreshMicButtons();
        microLayoutView.refreshMic(micPos + 1);
    }

    private void onMicClosed(int micPos) {
        refreshBottomState();
        refreshMicButtons();
        microLayoutView.refreshMic(micPos + 1);
    }


    private void joinMicSelf(int micPosition) {
        // The shared flag is cleared before the seat request. The uid is read again from the auth
        // core rather than from currentUid.
        AvRoomDataManager.get().mIsNeedOpenMic = false;
        getMvpPresenter().upMicroPhone(micPosition, String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), true);

        // The tip is shown through the host activity's dialog manager, and only while that
        // activity is valid. The cast assumes a BaseMvpActivity host.
        if (ActivityUtils.isValid(getActivity())) {
            ((BaseMvpActivity)getActivity()).getDialogManager().showOkBigTips(getString(R.string.tip_tips),
                    getString(R.string.embrace_on_mic), true, null);
        }

    }

    private void stopMicroAnimations() {
        // Each view is null-checked because giftView exists only after the first effect, and the
        // others may be null if the views were never found.
        if (messageView != null)
            messageView.release();
        if (microLayoutView != null)
            microLayoutView.reset();
        if (giftView != null)
            giftView.release();
        if (bottomView != null)
            bottomView.stopIconAnimation();
    }

    /**
     * 显示进入特效
     *
     * @param memberInAttachment 用户信息
     */
    private void showMemberInEffect(MemberInAttachment memberInAttachment) {
        // Member-entry effects are skipped once the fragment is detached or when there is no
        // attachment.
        if (memberInAttachment == null || isDetached()) {
            return;
        }
        // ViewStub.inflate may be called only once, because the stub removes itself from its
        // parent. Caching the inflated view in giftView keeps both effect methods from calling it
        // a second time.
        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        //进场特效
        giftView.showMemberIn(memberInAttachment);

    }

    /**
     * 显示动画礼物特效
     *
     * @param giftReceiveInfo
     */
    private void showGiftEffect(GiftSendAttachment giftReceiveInfo) {
        // Gift effects are skipped once the fragment is detached or when there is no attachment.
        // The gift view is shared with member-entry effects.
        if (giftReceiveInfo == null || isDetached()) {
            return;
        }

        if (giftView == null) {
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(giftReceiveInfo);

    }
}
