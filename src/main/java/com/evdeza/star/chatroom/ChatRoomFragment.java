/*
 * Drives the screen of a voice chat room. It reads the current room from AvRoomDataManager, fills
 * the header, mic seats, message list and bottom bar, and keeps them in step with incoming room
 * events. initiate wires everything up after onFindViews and onSetListener: it registers with
 * EventBus, subscribes to the IM room event stream dispatched by handleRoomEvent, and starts a
 * box-info poll and mic polling. Presenter callbacks such as requestRoomInfoSuccess,
 * requestCharmValueSuccess and requestBoxSwitchInfoSuccess feed results back into the same refresh
 * methods. Rx subscriptions end at DESTROY_VIEW, matching the EventBus unregister in
 * onDestroyView.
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
import com.evdeza.star.roomaction.RoomBottomActions;
import com.evdeza.star.roomaction.RoomMenuFactory;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.RoomInviteActivity;
import com.evdeza.star.avroom.activity.RoomSettingActivity;
import com.evdeza.star.avroom.widget.BottomView;
import com.evdeza.star.avroom.widget.GiftV2View;
import com.evdeza.star.avroom.widget.MessageView;
import com.evdeza.star.avroom.widget.NewMicroView;
import com.evdeza.star.avroom.widget.OnceMicroView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.common.widget.FloatViewSvgaBannerAdapter;
import com.evdeza.star.common.widget.dialog.CommonDialog;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.GiftDialog;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evdeza.star.ui.widget.ShareDialog;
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
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.ChatRoomPresenter;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;
import com.evdeza.xchat_core.room.view.IChatRoomView;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_core.share.IShareCoreClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;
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

// 聊天室相关界面
@PresenterBinding(ChatRoomPresenter.class)
public class ChatRoomFragment extends BaseMvpFragment<IChatRoomView, ChatRoomPresenter> implements IChatRoomView, View.OnClickListener, ShareDialog.OnShareDialogItemClick, GiftDialog.OnGiftDialogBtnClickListener, OnceMicroView.MicroClickListener {

    private TextView tvRoomTitle;
    private ImageView ivRoomLock;
    private ImageView ivRoomEffect;
    private ImageView ivGoodNumber;
    private TextView tvRoomId;
    private TextView tvOnlineNum;
    private TextView tvRoomNotice;
    private ImageView ivRoomShare;
    private ImageView ivRoomMore;
    private MessageView messageView;
    private ImageView ivRoomRanking;

    private BottomView bottomView;
    /**
     * Snapshot of the room last applied by refreshRoomInfo. The notice dialog and sharing read
     * this copy, so both do nothing until a room has been shown once.
     */
    private RoomInfo roomInfo;

    private NewMicroView microView;

    /**
     * Both stay 0 until initiate finds a current room. The box poll, mic polling and
     * requestRoomInfo pass ownerUid as it stands, and the room-id comparison in handleRoomEvent
     * only runs for a positive roomId.
     */
    private long roomId = 0;
    private long ownerUid = 0;

    /**
     * Uid of the signed-in user, read once in initiate. It decides whether the local user is
     * seated and whether a tapped avatar is the user's own.
     */
    private long currentUid;

    /**
     * Handed to the message list in onFindViews, so taps on gift items in the messages reach this
     * fragment.
     */
    private MemberCallback giftItemClickListener = new RoomMemberListener(this);

    /**
     * Stays null until the first gift or member-in animation inflates the stub. After that the
     * inflated view is reused for every later animation.
     */
    private GiftV2View giftView;
    private ViewStub giftViewStub;
    private FrameLayout rankingLayout;
    private ImageView ivTopAvatar;

    /**
     * Reused by showOwnerClickDialog, which clears it before each build, so it only ever holds the
     * items of the latest owner seat menu.
     */
    private List<ButtonItem> dialogItems = new ArrayList<>(4);
    /**
     * Reused map returned by getAvatarButtonItemList. Each call clears and refills it, so a caller
     * still holding an earlier result sees it overwritten.
     */
    private SparseArray<ButtonItem> avatarButtonItems = new SparseArray<>(10);
    /**
     * The most recently shown menu dialog. refreshRoomInfo dismisses and drops it, so options
     * built from old room state do not stay on screen.
     */
    private CommonDialog commonDialog;


    /**
     * At most one gift dialog is kept; showGiftDialog dismisses the old one before creating
     * another.
     */
    private GiftDialog giftDialog = null;


    /**
     * Pending delayed seat refresh. startCharmTimer checks its state so that timers never stack.
     */
    private Disposable charmDisposable;
    /**
     * Holds the box-info poll started in initiate. The poll is also bound to DESTROY_VIEW, so it
     * ends with the view.
     */
    private Disposable boxSwitchDisposable;
    private RollPagerView rollPagerView;

    /**
     * Last box info applied to the banner. It is compared with equals, so an unchanged poll result
     * does not rebuild the banner.
     */
    private BoxInfo boxInfo;

    /**
     * Entries behind the top banner, rebuilt from each changed box info. updateBannerView turns
     * each entry into one image URL page.
     */
    List<BannerSelectBoxInfo> bannerBoxList = new ArrayList<>();


    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_member_chat_room;
    }

    @Override
    public void onFindViews() {
        tvRoomTitle = (TextView) mView.findViewById(R.id.tv_room_title);
        ivRoomLock = (ImageView) mView.findViewById(R.id.iv_room_lock);
        ivRoomEffect = (ImageView) mView.findViewById(R.id.iv_room_effect);
        ivGoodNumber = (ImageView) mView.findViewById(R.id.iv_good_number);
        tvRoomId = (TextView) mView.findViewById(R.id.tv_room_id);
        tvOnlineNum = (TextView) mView.findViewById(R.id.tv_online_num);
        tvRoomNotice = (TextView) mView.findViewById(R.id.tv_room_notice);
        ivRoomShare = (ImageView) mView.findViewById(R.id.iv_room_share);
        ivRoomMore = (ImageView) mView.findViewById(R.id.iv_room_more);
        ivRoomRanking = (ImageView) mView.findViewById(R.id.iv_room_ranking);
        messageView = (MessageView) mView.findViewById(R.id.message_view);
        bottomView = (BottomView) mView.findViewById(R.id.bottom_view);
        microView = (NewMicroView) mView.findViewById(R.id.microView);
        rankingLayout = (FrameLayout) mView.findViewById(R.id.fl_room_ranking);
        ivTopAvatar = (ImageView) mView.findViewById(R.id.iv_top_avatar);
        giftViewStub = (ViewStub) mView.findViewById(R.id.vs_gift_view);
        rollPagerView = mView.findViewById(R.id.roll_view_room);
        // The message list gets the shared dialog manager and the gift-tap listener here, before
        // any message can arrive.
        messageView.setDialogManager(getDialogManager());
        messageView.setOnGiftItemClickListener(giftItemClickListener);
        // The dot indicator uses opaque white and a translucent white. updateBannerView removes it
        // whenever fewer than two pages exist.
        rollPagerView.setHintView(new RollDotDrawableFactory(ChatRoomFragment.this, context, Color.WHITE, 0x66FFFFFF));
    }

    @Override
    public void onSetListener() {
        tvOnlineNum.setOnClickListener(this);
        tvRoomNotice.setOnClickListener(this);
        ivRoomShare.setOnClickListener(this);
        ivRoomMore.setOnClickListener(this);
        ivRoomRanking.setOnClickListener(this);
        microView.setOnMicroItemClickListener(this);
        rankingLayout.setOnClickListener(this);
        // Bottom bar actions are delegated to RoomBottomActions, which receives the host activity
        // and this fragment.
        bottomView.setBottomViewListener(new RoomBottomActions(getActivity(), this));
    }

    @Override
    public void initiate() {
        // Undone in onDestroyView. Registering the same subscriber twice makes EventBus throw, so
        // initiate must not run again before the view is destroyed.
        EventBus.getDefault().register(this);
        currentUid = CoreManager.getCore(IAuthCore.class).getCurrentUid();

        // refreshRoomInfo and updateMicButtons read AvRoomDataManager directly, so they work even
        // before roomId and ownerUid are copied below.
        refreshRoomInfo();

        updateMicButtons();

        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            roomId = AvRoomDataManager.get().mCurrentRoomInfo.getRoomId();
            ownerUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        }

        // Every room event goes through handleRoomEvent until the view is destroyed, after which
        // the subscription is dropped.
        IMNetEaseManager.get().getChatRoomEventObservable()
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe(this::handleRoomEvent);

        refreshMicView();

        // The result arrives later through onRoomGetTopThree or onRoomGetTopThreeFail, which swap
        // between the avatar layout and the plain ranking icon.
        CoreManager.getCore(IRoomCore.class).getTopThreeAvatar();
        GiftModel.get().updateGiftNotifyList();

        //默认从第3秒开始，30秒一次定时轮询
        boxSwitchDisposable = Observable.interval(3, 30, TimeUnit.SECONDS)
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe((Consumer<Long>) aLong -> {
                // Each tick asks the presenter for box info using the ownerUid held at that
                // moment. Ticks fire 3 s after initiate and then every 30 s (3 s, 33 s, 63 s, and
                // so on), and results land in requestBoxSwitchInfoSuccess.
                getMvpPresenter().requestBoxSwitchInfo(ownerUid);
            });

        // Mic polling is stopped again in the kick-out branch, in the 1004 branch and by the exit
        // menu item, each time before confirmExitRoom.
        MicApiInfoManager.getInstance().startPollingMic(ownerUid);
    }

    /**
     * Dispatches one room event by its numeric code. A null event is dropped, and codes without a
     * branch are ignored.
     */
    private void handleRoomEvent(final RoomEvent roomEvent) {

        if (roomEvent == null) {
            return;
        }
        switch (roomEvent.getEvent()) {
            case 1:
                //进入房间
                Logger.e("ENTER_ROOM-----进入房间");

                // Each time the enter event arrives, the owner is seated again, with -1 as the
                // position and the current uid passed as a string.
                if (AvRoomDataManager.get().isRoomOwner()) {
                    //房主重新上麦
                    Logger.e("ENTER_ROOM-----进入房间---房主上麦");
                    getMvpPresenter().upMicroRoomOwner(-1, CoreManager.getCore(IAuthCore.class).getCurrentUid() + "");
                }

                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                // The charm request above still goes out, but the screen refresh is skipped once
                // the fragment is detached or the activity is finishing.
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                refreshRoomInfo();

                updateRemoteMuteState();
                break;
            case 2:
                // Only an invalid room or a kick by a manager tears the screen down. Other
                // kick-out reasons, and a null reason, leave everything as it is.
                ChatRoomKickOutEvent reason = roomEvent.getReason();
                if (reason != null) {
                    if (reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID ||
                        reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
                        // Views are released before leaving, which stops the messages, seats, gift
                        // animation and music icon animation first.
                        releaseViews();
                        Logger.e("--踢出房间--");
                        //停止轮询
                        MicApiInfoManager.getInstance().stopPollingMic();
                        ((AVRoomActivity) getActivity()).confirmExitRoom();
                    }
                }
                break;
            case 20:
                if (messageView != null) {
                    messageView.clearMessages();
                }
                break;
            case 2001:
                Logger.e("轮询麦位刷新");

                refreshMicView();
                break;
            case 36:
                // This branch only logs, and only when the event's room id matches the known
                // positive room id.
                if (roomId > 0 && roomId == roomEvent.getRoomId()) {
                    Logger.e("房间信息错乱，重新连接后跟新麦位信息");
                }
                break;
            case 37:
                // The toast shows only when isOwner accepts the event's account.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.crowded_down);
                }
                break;
            case 4:
                ToastUtils.show(context.getResources().getString(R.string.kick_mic));
                break;
            case 5:
                // Seats the local user at the event's position and shows the tip dialog; see
                // upMicAndTip.
                upMicAndTip(roomEvent.getMicPosition());
                break;
            case 6:
                refreshMicAt(roomEvent.getMicPosition());
                break;
            case 7:
                onMicPosState(roomEvent.getMicPosition(), roomEvent.getPosState());
                break;
            case 8:
                removeMember(roomEvent.getAccount());
                break;
            case 9:
                onMicArrived(roomEvent.getMicPosition());
                break;
            case 10:
                getMvpPresenter().requestRoomInfo(ownerUid);
                break;
            case 11:
                refreshRoomInfo();
                break;
            case 12:
                refreshRoomInfo();
                break;
            case 76:
            // Both codes refresh the charm value of the current room's owner and then play the
            // gift animation. showGiftAnimation returns early when the attachment is null.
            case 1001:
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                showGiftAnimation(roomEvent.getGiftSendAttachment());
                break;
            case 77:
                // Uses the same detached and finishing guard as refreshMicPosition before
                // redrawing all seats.
                if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                    microView.refreshMics();
                }
                break;
            case 78:
                if (isDetached()) {
                    return;
                }
                // The cast requires this code to carry a MemberInAttachment; any other attachment
                // type throws ClassCastException.
                showGiftAnimation((MemberInAttachment) roomEvent.getCustomAttachment());
                break;
            case 1002:
                //更新麦位的用户信息
                UpdateUserAttachment updateUserAttachment = (UpdateUserAttachment) roomEvent.getCustomAttachment();
                // The presenter applies the attachment's updated user data to the matching seat.
                getMvpPresenter().updateMicUserInfo(updateUserAttachment);
                break;
            case 1003:
                getMvpPresenter().refreshHatGiftInfo();
                break;
            case 1004:
                // Stops mic polling before confirmExitRoom, as the exit menu item does.
                MicApiInfoManager.getInstance().stopPollingMic();
                ((AVRoomActivity) getActivity()).confirmExitRoom();
                break;
            default:
                break;
        }
    }

    /**
     * Event positions are shifted by one before reaching the mic view, so position 0 refreshes
     * slot 1. The bottom bar and mic buttons are refreshed first, since the local user's seat
     * state may have changed.
     */
    private void refreshMicAt(int micPosition) {
        //更新底部按钮操作
        updateBottomViewState();
        updateMicButtons();
        microView.refreshMic(micPosition + 1);
    }

    /**
     * Presenter callback that does nothing once the fragment can no longer touch its activity.
     */
    @Override
    public void refreshMicPosition() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        microView.refreshMics();
    }

    /**
     * Used by initiate and the 2001 branch. It does nothing if the mic view was never found.
     */
    public void refreshMicView() {
        if (microView != null) {
            microView.refreshMics();
        }
    }

    /**
     * Same steps as refreshMicAt with the same shift, so position 3 refreshes slot 4.
     */
    private void onMicArrived(int micPosition) {

        updateBottomViewState();
        updateMicButtons();

        microView.refreshMic(micPosition + 1);
    }

    /**
     * Redraws the seat whose state changed, then resyncs the mic buttons, since a mute or lock may
     * change what the local user can do.
     */
    private void onMicPosState(int micPosition, int postState) {
        microView.refreshMic(micPosition);
        updateMicButtons();
    }

    /**
     * account must be a decimal uid string, or Long.valueOf throws NumberFormatException. A
     * leaving member who is on a seat is taken down first, at the seat position the manager
     * reports.
     */
    private void removeMember(String account) {
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
            int micPosition = AvRoomDataManager.get().getMicPosition(Long.valueOf(account));
            getMvpPresenter().downMicroPhone(Long.valueOf(account), micPosition, true);
        }

        // Removing through the iterator avoids ConcurrentModificationException and drops every
        // matching entry, so duplicates go too.
        ListIterator<ChatRoomMember> iterator = AvRoomDataManager.get().mRoomManagerList.listIterator();
        while (iterator.hasNext()) {
            if (Objects.equals(iterator.next().getAccount(), account)) {
                iterator.remove();
            }
        }
        // When the owner leaves, the cached creator member is cleared.
        if (AvRoomDataManager.get().isRoomOwner(account)) {
            AvRoomDataManager.get().mRoomCreateMember = null;
        }
    }

    /**
     * Icons show only while the local user sits on a seat, and nothing changes when there is no
     * current room. The speaker toggle shows the inverse of isRemoteMute, so "open" means remote
     * audio is not muted.
     */
    private void updateBottomViewState() {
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
     * Resyncs only the speaker toggle; used right after entering the room.
     */
    private void updateRemoteMuteState() {
        if (AvRoomDataManager.get().mCurrentRoomInfo == null) {
            return;
        }
        bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
    }

    /**
     * 触发开麦提示
     *
     * @param position
     */
    private void upMicAndTip(int position) {

        // Clears the pending open-mic flag, then asks the presenter to seat the current user at
        // the given position. The tip dialog is shown only while ActivityUtils reports the
        // activity as valid.
        AvRoomDataManager.get().mIsNeedOpenMic = false;
        getMvpPresenter().upMicroPhone(position, String.valueOf(CoreManager.getCore(IAuthCore.class).getCurrentUid()), true);

        if (ActivityUtils.isValid(getActivity())) {
            ((BaseMvpActivity) getActivity()).getDialogManager()
                    .showOkBigTips(getString(R.string.tip_tips), getString(R.string.embrace_on_mic), true, null);
        }
    }

    @Override
    public void onMicroClick(int micPosition) {


    }

    @Override
    public void onAvatarClick(int position, int micPositon) {
        //麦位上用户的头像点击
        getMvpPresenter().avatarClick(position, micPositon);
    }

    @Override
    public void onUpClick(int position, int micPositon) {
        getMvpPresenter().microPhonePositionClick(position, micPositon);
    }

    @Override
    public void onLockClick(int position, int micPositon) {
        // Tapping a locked seat asks the presenter to unlock it.
        getMvpPresenter().unLockMicroPhone(position, micPositon);
    }

    /**
     * 展示更多功能
     */
    private void showRoomMenu() {
        // Room settings are offered only to owners and admins. Minimize and exit are always added,
        // so the dialog holds two or three items.
        List<ButtonItem> buttonItems = new ArrayList<>();
        ButtonItem settingItem = new ButtonItem("房间设置", () -> RoomSettingActivity.start(getContext(), AvRoomDataManager.get().mCurrentRoomInfo));
        // Minimize just finishes the activity. Exit stops mic polling, then lets AVRoomActivity
        // confirm leaving.
        ButtonItem miniItem = new ButtonItem("最小化", () -> getActivity().finish());
        ButtonItem closeRoomItem = new ButtonItem("退出房间", () -> {
            //停止轮询
            MicApiInfoManager.getInstance().stopPollingMic();
            ((AVRoomActivity) getActivity()).confirmExitRoom();
        });
        if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) {
            buttonItems.add(settingItem);
        }
        buttonItems.add(miniItem);
        buttonItems.add(closeRoomItem);
        // Stored in commonDialog so that refreshRoomInfo can dismiss it.
        commonDialog = new CommonDialog(context, null, buttonItems, getString(R.string.cancel));
        commonDialog.setCancelable(true);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    /**
     * 分享dialog
     */
    private void showShareDialog() {
        // The chosen platform comes back through onSharePlatformClick.
        ShareDialog shareDialog = new ShareDialog(getActivity());
        shareDialog.setOnShareDialogItemClick(this);
        shareDialog.show();
    }

    /**
     * Each view is null-checked, since giftView exists only after the first animation.
     */
    private void releaseViews() {
        if (messageView != null) {
            messageView.release();
        }
        if (microView != null) {
            microView.clearAll();
        }
        if (giftView != null) {
            giftView.release();
        }
        if (bottomView != null) {
            bottomView.stopIconAnimation();
        }
    }

    /**
     * Three states: in the audience role the button is disabled and shown closed; a muted speaker
     * gets an enabled but closed button; otherwise it is enabled and open. Without a current room
     * it is disabled and closed.
     */
    private void updateMicButtons() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            if (RtcEngineManager.get().isAudienceRole) {
                bottomView.setMicBtnEnable(false);
                bottomView.setMicBtnOpen(false);
            } else if (RtcEngineManager.get().isMute) {
                bottomView.setMicBtnEnable(true);
                bottomView.setMicBtnOpen(false);
            } else {
                bottomView.setMicBtnEnable(true);
                bottomView.setMicBtnOpen(true);
            }
        } else {
            bottomView.setMicBtnEnable(false);
            bottomView.setMicBtnOpen(false);
        }
    }

    /**
     * The bottom bar is updated first even when no room is set. Header fields, seats and the
     * gift-effect flag are then copied from the current room.
     */
    private void refreshRoomInfo() {
        updateBottomViewState();

        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            tvRoomTitle.setText(roomInfo.getTitle());
            // The lock icon shows only for a non-empty password.
            ivRoomLock.setVisibility(TextUtils.isEmpty(roomInfo.roomPwd) ? View.GONE : View.VISIBLE);
            // The effect icon is visible when the room has animation effects turned off, and
            // hidden when they are on.
            ivRoomEffect.setVisibility(roomInfo.isHasAnimationEffect() ? View.GONE : View.VISIBLE);
            tvRoomId.setText("ID " + roomInfo.papaNo);
            ivGoodNumber.setVisibility(roomInfo.hasPrettyPapaNo ? View.VISIBLE : View.GONE);
            tvOnlineNum.setText("在线 " + roomInfo.onlineNum);
            // Owners and admins see the more icon and other users the exit icon; both open
            // showRoomMenu, whose content differs by role.
            ivRoomMore.setImageResource((AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) ? R.drawable.icon_room_more : R.drawable.icon_room_exit);

            microView.refreshMics();

            // Shared flag that mirrors the room's animation-effect setting for gift display
            // elsewhere.
            AvRoomDataManager.get().mIsNeedGiftEffect = roomInfo.isHasAnimationEffect();
        }
        // Any open menu is closed, because its items were built from the previous room state.
        if (commonDialog != null) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    @Override
    public SparseArray<ButtonItem> getAvatarButtonItemList(int key, ChatRoomMember uid, RoomInfo position) {
        if (uid == null || position == null) {
            return null;
        }
        // Cleared first, so items built for a previous member never mix with this one.
        avatarButtonItems.clear();
        //送礼
        ButtonItem giftItem = RoomMenuFactory.giftItem(() -> showGiftDialog(uid));
        //禁麦
        ButtonItem forbidMicItem = RoomMenuFactory.forbidMicItem(key, () -> getMvpPresenter().closeMicroPhone(key));
        ButtonItem embraceDownMicItem = RoomMenuFactory.embraceDownMicItem(uid.getAccount(), uid.getNick());
        ButtonItem viewProfileItem = RoomMenuFactory.viewProfileItem(getContext(), uid.getAccount());
        ButtonItem downMicItem = RoomMenuFactory.downMicItem(uid.getAccount());
        //开麦
        ButtonItem allowMicItem = RoomMenuFactory.allowMicItem(key, () -> getMvpPresenter().openMicroPhone(key));
        ButtonItem setManagerItem = RoomMenuFactory.setManagerItem(position.getUid(), uid.getAccount());
        ButtonItem removeManagerItem = RoomMenuFactory.removeManagerItem(position.getUid(), uid.getAccount());
        // The blacklist item gets the room id as a string and the member's nick.
        ButtonItem addBlackItem = RoomMenuFactory.blacklistItem(getContext(), uid, String.valueOf(position.getRoomId()), uid.getNick());
        // The decorate item receives the account after ChatUtils.parseAccount.
        ButtonItem dressUpItem = RoomMenuFactory.decorateItem(getContext(), ChatUtils.parseAccount(uid.getAccount()));
        ButtonItem profileItem = RoomMenuFactory.profileItem(getContext(), uid.getAccount());
        ButtonItem followItem = RoomMenuFactory.followItem(uid.getAccount());

        // Keys always equal ids. For example, the follow item uses 17, the same id
        // showMicAvatarClickDialog gives to the follow item it inserts.
        giftItem.id = 0;
        avatarButtonItems.put(0, giftItem);
        forbidMicItem.id = 10;
        avatarButtonItems.put(10, forbidMicItem);
        embraceDownMicItem.id = 2;
        avatarButtonItems.put(2, embraceDownMicItem);
        viewProfileItem.id = 4;
        avatarButtonItems.put(4, viewProfileItem);
        downMicItem.id = 5;
        avatarButtonItems.put(5, downMicItem);
        allowMicItem.id = 6;
        avatarButtonItems.put(6, allowMicItem);
        setManagerItem.id = 7;
        avatarButtonItems.put(7, setManagerItem);
        removeManagerItem.id = 11;
        avatarButtonItems.put(11, removeManagerItem);
        addBlackItem.id = 8;
        avatarButtonItems.put(8, addBlackItem);
        dressUpItem.id = 15;
        avatarButtonItems.put(15, dressUpItem);
        profileItem.id = 16;
        avatarButtonItems.put(16, profileItem);
        followItem.id = 17;
        avatarButtonItems.put(17, followItem);
        return avatarButtonItems;
    }

    /**
     * 显示送礼dialog
     */
    final void showGiftDialog(ChatRoomMember chatRoomMember) {
        // Only one gift dialog lives at a time; the old one is dismissed and dropped before the
        // new one is built.
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        giftDialog = new GiftDialog(getActivity(), chatRoomMember);
        giftDialog.setGiftDialogBtnClickListener(ChatRoomFragment.this);
        // The dialog is created in every case but shown only when the activity is not finishing,
        // so no window is attached to an activity that is closing.
        if (!getActivity().isFinishing()) {
            giftDialog.show();
        }
    }

    /**
     * A track change reruns refreshRoomInfo, which also closes any open menu dialog.
     */
    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onCurrentMusicUpdate(LocalMusicInfo localMusicInfo) {
        refreshRoomInfo();
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicPlaying(LocalMusicInfo localMusicInfo) {
        // Playing starts the bottom bar icon animation; pause and stop both halt it.
        if (bottomView != null) {
            bottomView.startIconAnimation();
        }
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicPause(LocalMusicInfo localMusicInfo) {
        if (bottomView != null) {
            bottomView.stopIconAnimation();
        }
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicStop() {
        if (bottomView != null) {
            bottomView.stopIconAnimation();
        }
    }

    /**
     * 点击事件回调
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Both ranking views open the same contribution list.
        switch (v.getId()) {
            case R.id.iv_room_more:
                showRoomMenu();
                break;
            case R.id.iv_room_share:
                showShareDialog();
                break;
            case R.id.tv_online_num:
                //在线列表
                AppNavigator.startUserOnline(context);
                break;
            //房间公告
            case R.id.tv_room_notice:
                // The notice dialog needs roomInfo from an earlier refreshRoomInfo; taps before
                // that are ignored.
                if (roomInfo != null)
                    new DialogManager(context).showRoomNoticeDialog(roomInfo.title, roomInfo.homeowner);
                break;
            case R.id.iv_room_ranking:
            case R.id.fl_room_ranking:
                //房间贡献榜
                AppNavigator.startContribute(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSharePlatformClick(int position) {
        // position is the chosen platform index, and the owner's uid identifies the room being
        // shared.
        if (roomInfo != null) {
            CoreManager.getCore(IShareCore.class).shareRoom(getActivity(), position, roomInfo.getUid());
        }
    }

    @Override
    public void showOwnerClickDialog(int position, RoomMicInfo roomMicInfo, int micPosition, long uid) {
        // Labels and actions follow the seat state at build time. A muted seat offers unmute, and
        // a locked seat offers unlock.
        dialogItems.clear();
        ButtonItem embraceUpMicItem = new ButtonItem(getString(R.string.embrace_up_mic), () -> RoomInviteActivity.start(getActivity(), micPosition));
        ButtonItem forbidMicItem = new ButtonItem(getString(roomMicInfo.isMicMute() ? R.string.no_forbid_mic : R.string.forbid_mic), () -> {
            if (roomMicInfo.isMicMute()) {
                getMvpPresenter().openMicroPhone(micPosition);
            } else {
                getMvpPresenter().closeMicroPhone(micPosition);
            }
        });
        ButtonItem lockMicItem = new ButtonItem(roomMicInfo.isMicLock() ? getString(R.string.unlock_mic) : getString(R.string.lock_mic), () -> {
            if (roomMicInfo.isMicLock()) {
                // Unlock passes both the list index and the mic position; lock passes the mic
                // position and uid.
                getMvpPresenter().unLockMicroPhone(position, micPosition);
            } else {
                getMvpPresenter().lockMicroPhone(micPosition, uid);
            }
        });
        dialogItems.add(embraceUpMicItem);
        dialogItems.add(forbidMicItem);
        dialogItems.add(lockMicItem);
        // The move option appears only for non-owners. It seats uid at micPosition with false as
        // the last flag.
        if (!AvRoomDataManager.get().isRoomOwner()) {
            ButtonItem moveMicItem = new ButtonItem("移到此座位",
                    () -> getMvpPresenter().upMicroPhone(micPosition, "" + uid, false));
            dialogItems.add(moveMicItem);
        }
        commonDialog = new CommonDialog(context, null, dialogItems, getString(R.string.cancel));
        commonDialog.setCancelable(true);
        commonDialog.setCanceledOnTouchOutside(true);
        commonDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOnLineNum(AppEventBusBean appEventBusBean) {
        // Bus events arriving after detach or during finishing are ignored.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Only the online-count key is handled; its value replaces the number after the online
        // prefix.
        if ("tag_polling_mic_update_online_num_bus_key".equals(appEventBusBean.getKey())) {
            if (tvOnlineNum != null) {
                tvOnlineNum.setText("在线 " + appEventBusBean.getValue());
            }
        }
    }

    @Override
    public void showMicAvatarClickDialog(List<ButtonItem> data, final String mContext, final int nick) {
        // A null or empty item list shows nothing.
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        // mContext carries a uid string. When it equals the local uid, the dialog opens at once
        // with no follow check; Long.parseLong throws on a non-numeric value.
        if (Objects.equals(String.valueOf(currentUid), mContext)) {
            new MicroPersonalInfoDialog(context, Long.parseLong(mContext), data, nick).show();
        } else {
            //默认走关注，如果已经关注的隐藏该按钮
            FollowModel.get().isFollowed(currentUid, Long.parseLong(mContext))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe((result, error) -> {
                    // On error no dialog is shown at all.
                    if (error != null) {
                        return;
                    }
                    // Only an explicit true counts as followed. A null result or null data counts
                    // as not followed, so the follow item is added.
                    boolean isFollowed = result != null && result.getData() != null && result.getData();
                    if (!isFollowed) {
                        ButtonItem followItem = RoomMenuFactory.followItem(mContext);
                        followItem.id = 17;
                        // Inserted at index 0 with id 17 so it heads the list. This changes the
                        // caller's list in place.
                        data.add(0, followItem);
                    }
                    new MicroPersonalInfoDialog(context, Long.parseLong(mContext), data, nick).show();
                });

        }
    }

    @Override
    public void onRechargeBtnClick() {
        ChargeActivity.start(getContext());
    }

    @Override
    public void onDeleteItemClick() {

    }

    @Override
    public void onReportItemClick() {

    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onShareRoom() {
        toast("分享成功");
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onShareRoomFail() {
        toast("分享失败，请重试");
    }

    @CoreClientEvent(coreClientClass = IShareCoreClient.class)
    public void onShareRoomCancel() {
        // Cancelling a share closes whatever the dialog manager is showing.
        getDialogManager().dismissDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 200 with result 100 is handled. A missing account or missing position ends
        // without action.
        if (requestCode == 200 &&
            resultCode == 100 && data != null && data.getExtras() != null) {
            String account = data.getExtras().getString("account");
            if (TextUtils.isEmpty(account)) {
                return;
            }
            // Integer.MIN_VALUE is the default, so an absent position is told apart from a real
            // seat 0.
            int micPos = data.getExtras().getInt("position", Integer.MIN_VALUE);
            if (micPos == Integer.MIN_VALUE) {
                return;
            }
            // The returned account is parsed as a long and invited to the returned seat.
            getMvpPresenter().inviteMicroPhone(Long.valueOf(account), micPos);
        }
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, long targetUid, int giftNum, String delGiftId, int comboId) {
        // Reads the shared current room rather than the roomInfo field, and needs both a room and
        // a gift.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null || giftInfo == null) {
            return;
        }
        // comboId 0 and 1 call the same method and differ only in the last flag (false, then
        // true). 2 sends one gift box by container and box ids, 3 sends a seal gift to one target,
        // and any other value sends nothing.
        switch (comboId) {
            case 0:
                GiftModel.get().sendRoomGift(giftInfo.getGiftId(), targetUid, roomInfo.getUid(), giftNum, giftInfo.getGoldPrice(), delGiftId, false).subscribe();
                break;
            case 1:
                GiftModel.get().sendRoomGift(giftInfo.getGiftId(), targetUid, roomInfo.getUid(), giftNum, giftInfo.getGoldPrice(), delGiftId, true).subscribe();
                break;
            case 2:
                GiftModel.get().sendRoomGiftBox(targetUid, roomInfo.getUid(), roomInfo.getRoomId(), giftInfo.getContainerId(), giftInfo.getGiftBoxId(), 1, giftInfo.getGoldPrice()).subscribe();
                break;
            case 3:
                GiftModel.get().sendRoomSealGift(giftInfo.getGiftId(), targetUid + "", roomInfo.getUid(), giftInfo.getGoldPrice(), giftNum, 1).subscribe();
                break;
        }
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> targetUid, int giftNum, final String delGiftId, int comboId) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Needs at least one target; a null or empty list sends nothing.
        if (roomInfo == null || targetUid == null || targetUid.size() < 1) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Uids are joined with commas and the trailing comma is removed, so uids 101 and 202 give
        // "101,202". The list size goes along as the target count.
        for (int i = 0; i < targetUid.size(); i++) {
            stringBuilder.append(targetUid.get(i).getUid()).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        // Multi-target sends have no branch for comboId 2, so it sends nothing here. comboId 1
        // omits the gold price.
        switch (comboId) {
            case 0:
                GiftModel.get().sendRoomMultiCommonGift(giftInfo.getGiftId(),
                    stringBuilder.toString(), roomInfo.getUid(), giftNum, giftInfo.getGoldPrice(), delGiftId, targetUid.size()).subscribe();
                break;
            case 1:
                GiftModel.get().sendRoomMultiKnapGift(giftInfo.getGiftId(),
                    stringBuilder.toString(), roomInfo.getUid(), giftNum, delGiftId, targetUid.size()).subscribe();
                break;
            case 3:
                GiftModel.get().sendRoomSealGift(giftInfo.getGiftId(), stringBuilder.toString(), roomInfo.getUid(), giftInfo.getGoldPrice(), giftNum, targetUid.size()).subscribe();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The charm value is requested again each time the fragment starts; success leads to
        // requestCharmValueSuccess and the delayed seat refresh.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onRoomGetTopThree(List<UserInfo> userInfoList) {
        // With any entries, the first user's avatar fills the ranking layout and the plain icon is
        // hidden. An empty or null list, like a failure, shows only the icon.
        if (userInfoList != null && userInfoList.size() > 0) {
            ImageLoadUtils.loadImage(context, userInfoList.get(0).getAvatar(), ivTopAvatar);
            rankingLayout.setVisibility(View.VISIBLE);
            ivRoomRanking.setVisibility(View.GONE);
        } else {
            rankingLayout.setVisibility(View.GONE);
            ivRoomRanking.setVisibility(View.VISIBLE);
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onRoomGetTopThreeFail() {
        rankingLayout.setVisibility(View.GONE);
        ivRoomRanking.setVisibility(View.VISIBLE);
    }

    @Override
    public void ownerOnMicroSuccess() {
        // Once the owner is seated, the bottom bar closes the mic.
        bottomView.closeMic();
    }

    @Override
    public void kickDownMicroPhoneSuccess() {
        updateMicButtons();
        toast(R.string.kick_mic);
    }

    private void showGiftAnimation(GiftSendAttachment sendAttachment) {
        // A null attachment or a detached fragment ends here without drawing anything.
        if (sendAttachment == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        // A ViewStub can be inflated only once, because it leaves the hierarchy; keeping giftView
        // prevents a second inflate, which would throw IllegalStateException.
        if (giftView == null) {
            //inflate布局
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        giftView.showGift(sendAttachment);
    }

    private void showGiftAnimation(MemberInAttachment memberInAttachment) {
        if (memberInAttachment == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        if (giftView == null) {
            //inflate布局
            giftView = (GiftV2View) giftViewStub.inflate();
        }
        // The same inflated view that shows gifts also plays the member-entry animation.
        giftView.showMemberIn(memberInAttachment);
    }


    @Override
    public void onDestroyView() {
        // Pairs with the register call in initiate.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void requestBoxSwitchInfoSuccess(BoxInfo boxInfo) {
        // Results arriving after detach or during finishing, and null results, are ignored.
        if (isDetached() || getActivity() == null || getActivity().isFinishing() || boxInfo == null) {
            return;
        }
        // On the first result this.boxInfo is null, so equals fails and the banner is built.
        if (!boxInfo.equals(this.boxInfo)) {
            this.boxInfo = boxInfo;

            bannerBoxList.clear();
            // A diamond entry is added first and then a gold entry, each only when its switch is
            // on and its value is non-empty, so the banner has zero, one or two pages.
            if (boxInfo.isDiamondSwitch() && !TextUtils.isEmpty(boxInfo.getDiamond())) {
                bannerBoxList.add(new BannerSelectBoxInfo(1, boxInfo.getDiamond()));
            }
            if (boxInfo.isGoldSwitch() && !TextUtils.isEmpty(boxInfo.getGold())) {
                bannerBoxList.add(new BannerSelectBoxInfo(2, boxInfo.getGold()));
            }

            //绑定数据源
            updateBannerView();
        }
    }

    private void updateBannerView() {
        List<String> msgList = new ArrayList<>();
        for (BannerSelectBoxInfo msg : bannerBoxList) {
            msgList.add(msg.imageUrl);
        }

        // With no pages the banner is hidden. With one page the dots are removed and rolling is
        // paused; with two, pages rotate every 3000 ms.
        if (msgList.size() == 0) {
            rollPagerView.setVisibility(View.GONE);
        } else {
            rollPagerView.setVisibility(View.VISIBLE);

            FloatViewSvgaBannerAdapter adapter = new FloatViewSvgaBannerAdapter(context, msgList, -1);

            if (msgList.size() < 2) {
                rollPagerView.setHintView(null);
                rollPagerView.pause();
            }

            rollPagerView.setAdapter(adapter);
            rollPagerView.setPlayDelay(3000);
            rollPagerView.setOnItemClickListener(new ChatRoomBannerClickListener(this));
        }
    }

    private void startCharmTimer() {
        // While a timer is pending, repeat calls do nothing. For example, three charm results
        // within three seconds trigger a single seat refresh.
        if (charmDisposable != null && !charmDisposable.isDisposed()) {
            return;
        }
        charmDisposable = Observable.timer(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
            .subscribe((Consumer<Long>) aLong -> {
                // Checked again when the timer fires, since the fragment may have detached during
                // the delay.
                if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (microView != null) {
                    microView.refreshMics();
                }
            });
    }

    @Override
    public void requestCharmValueSuccess() {
        // After a successful charm request, the seats are redrawn 3 s later through the timer
        // instead of at once.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        startCharmTimer();
    }

    @Override
    public void chatRoomReConnectView() {
        // A reconnect only redraws the seats.
        if (microView != null) {
            microView.refreshMics();
        }
    }

    @Override
    public void requestRoomInfoSuccess(RoomInfo roomInfo) {
        // A null result leaves the current room untouched. Otherwise it becomes the shared current
        // room and the screen refreshes from it.
        if(roomInfo!=null){
            AvRoomDataManager.get().mCurrentRoomInfo = roomInfo;
            refreshRoomInfo();
        }

    }
}
