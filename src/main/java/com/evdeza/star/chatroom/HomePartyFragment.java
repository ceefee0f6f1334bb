/*
 * Runs the party-style voice room screen. It finds its views and wires the click and bottom-bar
 * listeners, then in initiate() subscribes to the shared room event stream and hands each event to
 * handleRoomEvent, which redraws seats, the mic and speaker buttons and the owner info. Room, seat
 * and audio state are read from the AvRoomDataManager and RtcEngineManager singletons rather than
 * kept here. Network actions go through the bound HomePartyPresenter, whose results come back
 * through the IHomePartyView callbacks. A 30-second poll keeps the treasure-box icons current, and
 * onDestroyView and disposeSubscriptions dispose all four Disposable fields.
 */
package com.evdeza.star.chatroom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.avroom.activity.RoomInviteActivity;
import com.evdeza.star.avroom.activity.RoomSettingActivity;
import com.evdeza.star.avroom.adapter.MicroAdapter;
import com.evdeza.star.avroom.seedbean.SeedBeanActivity;
import com.evdeza.star.avroom.treasurebox.DiamondBoxActivity;
import com.evdeza.star.avroom.treasurebox.TreasureBoxActivity;
import com.evdeza.star.avroom.widget.BottomView;
import com.evdeza.star.avroom.widget.MessageView;
import com.evdeza.star.avroom.widget.MicroView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.hall.HallAndMsgActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.roomaction.KeyboardWatcher;
import com.evdeza.star.roomaction.MemberCallback;
import com.evdeza.star.roomaction.RoomBottomAction;
import com.evdeza.star.roomaction.RoomMenuFactory;
import com.evdeza.star.audio.widget.MusicPlayerView;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.widget.GiftDialog;
import com.evdeza.star.ui.widget.PersonalInfoDialog;
import com.evdeza.star.ui.widget.UserInfoDialog;
import com.evdeza.star.ui.widget.dynamicface.DynamicFaceDialog;
import com.evdeza.star.ui.widget.marqueeview.AvRoomNobleWelcomeView;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.room.presenter.HomePartyPresenter;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;
import com.evdeza.xchat_core.room.view.IHomePartyView;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ActivityUtils;
import com.evdeza.xchat_framework.util.util.ChatUtils;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.zyyoona7.lib.EasyPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * One instance acts as the room view for the presenter, the listener for gift dialog buttons, the
 * seat click listener and the member callback, so results from all of these arrive on this
 * fragment.
 */
@PresenterBinding(HomePartyPresenter.class)
public class HomePartyFragment extends BaseMvpFragment<IHomePartyView, HomePartyPresenter> implements View.OnClickListener, GiftDialog.OnGiftDialogBtnClickListener,
        IHomePartyView, MicroAdapter.OnMicroItemClickListener, MemberCallback {

    /**
     * roomId and ownerUid are copied from the current room in initiate(); both stay 0 if no room
     * was known at that moment, and case 36 of handleRoomEvent ignores reconnects while roomId is
     * 0.
     */
    private long roomId = 0;
    private long ownerUid = 0;
    /**
     * Taken from the ROOM_UID extra in onNewIntent; 0 means the extra was absent.
     */
    private long intentRoomUid = 0;

    /**
     * Set in initiate() before anything reads it; until then it is 0 and matches no real user.
     */
    private long myUid;
    /**
     * Read from the user cache in refreshOwnerInfo, so it stays null when the owner is not cached;
     * the owner avatar click does nothing in that case.
     */
    private UserInfo ownerInfo;
    private MessageView messageView;

    private BottomView bottomView;
    RelativeLayout inputLayout;
    private EditText inputEdit;
    private ImageView inputSend;
    private ImageView playTogetherView;
    /**
     * Attached in onSetListener and unregistered in onDestroyView, which therefore relies on
     * onSetListener having run.
     */
    private KeyboardWatcher micHelper;
    private ImageView goldEggView;
    private SVGAImageView diamondEggView, openBoxView;
    private MusicPlayerView musicPlayerView;
    private MicroView microView;

    /**
     * Rebuilt each time the owner menu's gift item is tapped, with no member as the target.
     */
    private GiftDialog giftDialog = null;
    AvRoomNobleWelcomeView nobleWelcomeView;
    ViewStub nobleWelcomeStub;

    /**
     * Holds the room event subscription; initiate() disposes any earlier one before subscribing
     * again.
     */
    private Disposable chatRoomEventDisposable;
    /**
     * Holds only the most recent follow-status lookup started from a seat avatar tap.
     */
    private Disposable followDisposable;
    /**
     * Non-null and not disposed only while a delayed seat redraw is pending.
     */
    private Disposable charmRefreshDisposable;

    /**
     * Debounces seat redraws after charm values arrive: while a timer is pending, further calls
     * return at once. Charm results at 0 s and 1 s give a single redraw at 3 s. Once the one-shot
     * timer has emitted and completed, its subscription reports disposed, so the next call
     * schedules a fresh one.
     */
    private void scheduleCharmRefresh() {
        if (charmRefreshDisposable != null && !charmRefreshDisposable.isDisposed()) {
            return;
        }
        charmRefreshDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) aLong -> {
                    // The timer fires on the main thread 3 seconds later, when the fragment may
                    // already be detached or its activity finishing.
                    if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                        microAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Receives keyboard height changes once initMicHelper attaches the watcher.
     */
    private KeyboardWatcher.KeyboardListener micHelperCallback = new KeyboardHeightListener(this);

    /**
     * Taken from microView in initiate(); the event handlers and refreshMicPosition dereference it
     * without a null check, so they rely on initiate() having set it.
     */
    private MicroAdapter microAdapter;

    /**
     * Cleared and refilled on every getAvatarButtonItemList call and returned by reference, so a
     * caller keeping an earlier result sees it overwritten by the next call.
     */
    private SparseArray<ButtonItem> avatarButtonItems = new SparseArray<>(10);
    /**
     * Reused the same way by showOwnerClickDialog: cleared, then refilled with four items.
     */
    private List<ButtonItem> ownerButtonItems = new ArrayList<>(4);

    /**
     * Only one face dialog exists at a time; its dismiss listener sets this back to null so the
     * next request builds a new one.
     */
    private DynamicFaceDialog dynamicFaceDialog = null;
    private GiftDialog memberGiftDialog = null;

    /**
     * Menu for tapping the owner's avatar when the owner is someone else; ownerInfo must be
     * non-null, as its uid feeds the profile item. The gift item does nothing while the seat queue
     * map is null, and otherwise opens a fresh gift dialog with no preselected member.
     */
    private void showMicMenu() {
        List<ButtonItem> buttonItems = new ArrayList<>();
        ButtonItem giftItem = new ButtonItem("送礼物", () -> {
            if (AvRoomDataManager.get().mMicQueueMemberMap == null) return;
            giftDialog = null;
            giftDialog = new GiftDialog(getActivity(), null);
            giftDialog.setGiftDialogBtnClickListener(this);
            giftDialog.show();
        });
        ButtonItem viewProfileItem = RoomMenuFactory.viewProfileItem(mContext, String.valueOf(ownerInfo.getUid()));
        buttonItems.add(giftItem);
        buttonItems.add(viewProfileItem);

        getDialogManager().showCommonPopupDialog(buttonItems, getString(R.string.cancel));
    }

    /**
     * messageView and microView must already be found; musicPlayerView is created lazily, hence
     * its null check. Called on view destruction, on a switch to another room and when the room is
     * reported invalid.
     */
    private void releaseMedia() {
        messageView.release();
        microView.releaseAnimations();
        if (musicPlayerView != null) {
            musicPlayerView.release();
        }
    }

    /**
     * Looks up on-seat status before the room check, but returns without touching the bottom bar
     * when there is no current room. Bottom icons show only while the current user holds a seat,
     * and the speaker button is drawn open when remote audio is not muted.
     */
    private void refreshOwnerInfo() {
        boolean isOnMic = AvRoomDataManager.get().isOnMic(myUid);
        RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (currentRoomInfo == null) return;
        ownerInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(currentRoomInfo.getUid());

        if (isOnMic) {
            bottomView.showIcons();
        } else {
            bottomView.hideIcons();
        }
        bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
    }

    /**
     * Rebuilt on every tap of the open-box icon; onClick dismisses it before opening either box
     * screen.
     */
    private EasyPopup boxPopup;
    /**
     * Last box settings accepted by requestBoxSwitchInfoSuccess; also read when the popup is
     * built.
     */
    private BoxInfo boxInfo;
    /**
     * Shows both box entries in a popup anchored under openBoxView. If boxInfo is still null, the
     * popup opens with empty images that still respond to clicks. Tapping outside closes it
     * because focus and outside touch are enabled.
     */
    private void showBoxPopup() {
        boxPopup = new EasyPopup(getContext());
        boxPopup.setContentView(R.layout.popup_open_box);
        boxPopup.setFocusAndOutsideEnable(true);
        boxPopup.setAnimationStyle(R.style.anim_left_scale);
        boxPopup.createPopup();
        ImageView imgGold = (ImageView) boxPopup.getView(R.id.popup_gold_egg);
        SVGAImageView imgDiamond = (SVGAImageView) boxPopup.getView(R.id.popup_diamond_egg);
        if (boxInfo != null) {
            // The gold image is decoded as an animated GIF only when its URL ends with ".gif"; any
            // other URL is loaded as a still image.
            if (boxInfo.isGoldSwitch() && !TextUtils.isEmpty(boxInfo.getGold())) {
                if (boxInfo.getGold().endsWith(".gif")) {
                    Glide.with(mContext)
                            .asGif()
                            .load(boxInfo.getGold())
                            .into(imgGold);
                } else {
                    Glide.with(mContext)
                            .load(boxInfo.getGold())
                            .into(imgGold);
                }
            }
            if (boxInfo.isDiamondSwitch() && !TextUtils.isEmpty(boxInfo.getDiamond())) {
                // The diamond animation is parsed from its URL asynchronously and handed to
                // imgDiamond through the callback; a malformed URL is only logged and leaves that
                // image empty.
                try {
                    SvgaCache.getInstance().getParser()
                            .parse(new URL(boxInfo.getDiamond()), new SvgaLoadCallback2(this, imgDiamond));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        imgGold.setOnClickListener(this);
        imgDiamond.setOnClickListener(this);
        boxPopup.showAtAnchorView(openBoxView, 0, 2);
    }

    /**
     * 30-second box settings poll started in initiate().
     */
    private Disposable boxSwitchDisposable;
    /**
     * Must run before onDestroyView, which unregisters micHelper without a null check.
     */
    private void initMicHelper() {
        micHelper = KeyboardWatcher.attach(getActivity(), micHelperCallback);
    }

    /**
     * Three outcomes: with no current room, or as an audience member, the mic button is disabled
     * and shown closed. Otherwise it is enabled and shown open exactly when the RTC engine is not
     * muted, so isMute true gives enabled but closed.
     */
    private void refreshMicButton() {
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
     * With no current room the speaker button keeps whatever state it last had.
     */
    private void refreshRemoteMuteButton() {
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            bottomView.setRemoteMuteOpen(!RtcEngineManager.get().isRemoteMute);
        }
    }

    /**
     * Redraws every seat first, then refreshes the owner info and the bottom icons that depend on
     * seat state.
     */
    private void refreshMicroAndOwner() {
        microView.getAdapter().notifyDataSetChanged();
        refreshOwnerInfo();
    }

    /**
     * Does nothing while the seat view or its adapter is not available.
     */
    @Override
    public void chatRoomReConnectView() {
        if (microView != null && microView.getAdapter() != null) {
            microView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns null when member or roomInfo is missing. Otherwise it builds every avatar action for
     * the member and files each under a fixed key (0, 2, 4 to 8, 10, 11, 15 to 17), setting each
     * item's id to the same number so callers can pick items by key or by id.
     */
    @Override
    public SparseArray<ButtonItem> getAvatarButtonItemList(int pos, ChatRoomMember member, RoomInfo roomInfo) {
        if (member == null || roomInfo == null) return null;
        avatarButtonItems.clear();

        // Opening the gift dialog from this item preselects this member as the target.
        ButtonItem buttonItemGift = RoomMenuFactory.giftItem(() -> showMemberGiftDialog(member));

        // Forbid and allow act on the seat at pos through the presenter, not on the member's
        // account.
        ButtonItem buttonItemForbidMic = RoomMenuFactory.forbidMicItem(pos, () -> getMvpPresenter().closeMicroPhone(pos));

        ButtonItem buttonItemEmbraceUMic = RoomMenuFactory.embraceDownMicItem(member.getAccount(), member.getNick());

        ButtonItem buttonItemProfile = RoomMenuFactory.viewProfileItem(getContext(), member.getAccount());

        ButtonItem buttonItemDownMic = RoomMenuFactory.downMicItem(member.getAccount());

        ButtonItem buttonItemAllowMic = RoomMenuFactory.allowMicItem(pos, () -> getMvpPresenter().openMicroPhone(pos));

        // The same factory builds both entries; true yields the add-manager item and false the
        // remove-manager item, both bound to this room id and account.
        ButtonItem buttonItemAddRoomManager = RoomMenuFactory.managerToggleItem(String.valueOf(roomInfo.getRoomId()), member.getAccount(), true);

        ButtonItem buttonItemRemoveRoomManager = RoomMenuFactory.managerToggleItem(String.valueOf(roomInfo.getRoomId()), member.getAccount(), false);

        ButtonItem buttonItemKickOut = RoomMenuFactory.blacklistItem(getContext(), member, String.valueOf(roomInfo.getRoomId()), member.getNick());

        // This profile item receives the account after ChatUtils.formatAccount, while the one
        // stored under key 4 receives the raw account.
        ButtonItem buttonItemProfileNormal = RoomMenuFactory.viewProfileItem(getContext(), ChatUtils.formatAccount(member.getAccount()));

        ButtonItem buttonItemProfileGeneral = RoomMenuFactory.profileItem(getContext(), member.getAccount());

        ButtonItem buttonItemFollow = RoomMenuFactory.followItem(member.getAccount());

        buttonItemGift.id = 0;
        avatarButtonItems.put(0, buttonItemGift);

        buttonItemForbidMic.id = 10;
        avatarButtonItems.put(10, buttonItemForbidMic);

        buttonItemEmbraceUMic.id = 2;
        avatarButtonItems.put(2, buttonItemEmbraceUMic);

        buttonItemProfile.id = 4;
        avatarButtonItems.put(4, buttonItemProfile);

        buttonItemDownMic.id = 5;
        avatarButtonItems.put(5, buttonItemDownMic);
        // 解封麦
        buttonItemAllowMic.id = 6;
        avatarButtonItems.put(6, buttonItemAllowMic);

        // 管理员设置
        buttonItemAddRoomManager.id = 7;
        avatarButtonItems.put(7, buttonItemAddRoomManager);
        // 移出管理员
        buttonItemRemoveRoomManager.id = 11;
        avatarButtonItems.put(11, buttonItemRemoveRoomManager);
        // 踢出
        buttonItemKickOut.id = 8;
        avatarButtonItems.put(8, buttonItemKickOut);

        buttonItemProfileNormal.id = 15;
        avatarButtonItems.put(15, buttonItemProfileNormal);

        buttonItemProfileGeneral.id = 16;
        avatarButtonItems.put(16, buttonItemProfileGeneral);

        buttonItemFollow.id = 17;
        avatarButtonItems.put(17, buttonItemFollow);

        return avatarButtonItems;
    }

    /**
     * Order matters: myUid is read first because refreshOwnerInfo uses it, and seat and mic state
     * are drawn before the room ids are copied. The adapter learns whether the current user is
     * owner or admin so seat menus match their role.
     */
    @Override
    public void initiate() {
        myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        refreshMicroAndOwner();
        refreshMicButton();

        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            roomId = AvRoomDataManager.get().mCurrentRoomInfo.roomId;
            ownerUid = AvRoomDataManager.get().mCurrentRoomInfo.getUid();
        }

        microAdapter = microView.getAdapter();
        if (microAdapter != null) {
            microAdapter.setOnMicroItemClickListener(this);
            microAdapter.setRoomOwner(AvRoomDataManager.get().isRoomOwner());
            microAdapter.setRoomAdmin(AvRoomDataManager.get().isRoomAdmin());
            microAdapter.notifyDataSetChanged();
        }

        // Disposing first keeps a second initiate() from delivering every room event twice.
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }

        chatRoomEventDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(this::handleRoomEvent);

        // Seats are resynced from the cached queue only when rejoining the same room with cached
        // queue data; on a first entry or a room change this is skipped.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null
                && IMNetEaseManager.get().mCacheRoomQueueInfo != null
                && !AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(AvRoomDataManager.get().mCurrentRoomInfo.getUid())) {
            getMvpPresenter().chatRoomReConnect(IMNetEaseManager.get().mCacheRoomQueueInfo);
        }

        // The first tick comes at once, then one every 30 seconds. The lambda reads ownerUid on
        // every tick, and with no observeOn the request is issued on RxJava's computation
        // scheduler.
        boxSwitchDisposable = Observable.interval(0L, 30L, TimeUnit.SECONDS)
                .subscribe((Consumer<Long>) aLong -> getMvpPresenter().requestBoxSwitchInfo(ownerUid));
    }

    @Override
    public void kickDownMicroPhoneSuccess() {
        refreshMicButton();
        toast(R.string.kick_mic);
    }

    public void onMicStateChanged() {
        refreshMicButton();
    }

    /**
     * Focus is cleared first; the keyboard is hidden only while the fragment is attached and its
     * activity alive, but the input row is hidden in every case.
     */
    public void hideInputPanel() {
        inputEdit.clearFocus();
        if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) return;
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * Posted on inputLayout with an 80 ms delay after showInputMessage has made the row visible
     * and focused the field. The attachment check is repeated because the fragment can be detached
     * during the delay.
     */
    public void showInputPanel() {
        inputLayout.postDelayed(() -> {
            if (!isDetached() && getActivity() != null && !getActivity().isFinishing()) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) return;
                imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
            }
        }, 80L);
    }

    /**
     * Only request code 200 with result code 100 is handled. The extras must carry a non-empty
     * "account" and a "position"; Integer.MIN_VALUE marks a missing position. The account then
     * goes through Long.valueOf, so non-numeric text throws NumberFormatException.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200 && resultCode == 100) {
            if (data == null || data.getExtras() == null) {
                return;
            }

            String uid = data.getExtras().getString("account");
            if (TextUtils.isEmpty(uid)) {
                return;
            }

            int pos = data.getExtras().getInt("position", Integer.MIN_VALUE);
            if (pos == Integer.MIN_VALUE) {
                return;
            }

            getMvpPresenter().inviteMicroPhone(Long.valueOf(uid), pos);
        }
    }

    /**
     * Shared handler for every view whose click listener is this fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_together:
                // A face is sent to everyone only when none is showing; a missing play-together
                // face shows a retry toast instead.
                if (!CoreManager2.getCore(IFaceCore.class).isShowingFace()) {
                    FaceInfo faceInfo = CoreManager2.getCore(IFaceCore.class).getPlayTogetherFace();
                    if (faceInfo != null) {
                        CoreManager2.getCore(IFaceCore.class).sendAllFace(faceInfo);
                    } else {
                        toast("加载失败，请重试!");
                    }
                }
                break;
            case R.id.input_layout:
                hideInputPanel();
                break;
            case R.id.input_send:
                // The text is passed on as typed, even if empty; the field is then cleared and the
                // row and keyboard hidden.
                getMvpPresenter().sendTextMsg(inputEdit.getText().toString());
                inputEdit.setText("");
                hideInputPanel();
                break;
            case R.id.room_owner_avatar:
                // Someone else's avatar opens the owner menu, your own opens your info dialog, and
                // nothing happens while the owner is not cached.
                if (ownerInfo != null) {
                    if (ownerInfo.getUid() != myUid) {
                        showMicMenu();
                    } else {
                        new UserInfoDialog(mContext, ownerInfo.getUid()).show();
                    }
                }
                break;
            case R.id.img_open_box:
                showBoxPopup();
                break;
            // The bar icon and the popup image lead to the same screen; the popup is dismissed
            // first if one was ever built.
            case R.id.img_gold_egg:
            case R.id.popup_gold_egg:
                if (boxPopup != null) {
                    boxPopup.dismiss();
                }
                TreasureBoxActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            case R.id.img_diamond_egg:
            case R.id.popup_diamond_egg:
                if (boxPopup != null) {
                    boxPopup.dismiss();
                }
                DiamondBoxActivity.start(getActivity());
                getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            default:
                break;
        }
    }

    /**
     * Releases media and disposes the four subscriptions; micHelper is dereferenced directly, so
     * onSetListener must have run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseMedia();

        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }

        if (followDisposable != null) {
            followDisposable.dispose();
            followDisposable = null;
        }

        if (boxSwitchDisposable != null) {
            boxSwitchDisposable.dispose();
            boxSwitchDisposable = null;
        }

        micHelper.unregister();
        if (charmRefreshDisposable != null) {
            charmRefreshDisposable.dispose();
            charmRefreshDisposable = null;
        }
    }

    /**
     * Every view field used later is bound here from mView; a tap on the input row's background
     * hides the input panel through onClick.
     */
    @Override
    public void onFindViews() {
        messageView = mView.findViewById(R.id.message_view);
        bottomView = mView.findViewById(R.id.bottom_view);
        inputLayout = mView.findViewById(R.id.input_layout);
        inputEdit = mView.findViewById(R.id.input_edit);
        inputSend = mView.findViewById(R.id.input_send);
        playTogetherView = mView.findViewById(R.id.play_together);
        microView = mView.findViewById(R.id.micro_view);
        openBoxView = mView.findViewById(R.id.img_open_box);
        goldEggView = mView.findViewById(R.id.img_gold_egg);
        diamondEggView = mView.findViewById(R.id.img_diamond_egg);
        nobleWelcomeStub = mView.findViewById(R.id.vs_avroom_noble_welcome);

        messageView.setDialogManager(getDialogManager());
        messageView.setOnGiftItemClickListener(this);
        inputLayout.setOnClickListener(this);
    }

    /**
     * Media is released only when the new intent names a room other than the current one, or there
     * is no current room: current room uid 500 with ROOM_UID 700 releases, with 500 it keeps
     * playing, and a missing extra (0) changes nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intentRoomUid = intent.getLongExtra("ROOM_UID", 0);
        if (intentRoomUid != 0) {
            RoomInfo currentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (currentRoomInfo == null || intentRoomUid != currentRoomInfo.getUid()) {
                releaseMedia();
            }
        }
    }

    @Override
    public void onRechargeBtnClick() {
        ChargeActivity.start(getContext());
    }

    /**
     * The music view exists only after the music list has been opened once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayerView != null) {
            musicPlayerView.resume();
        }
    }

    /**
     * Nothing is sent without a current room and a gift. sendType 0 and 1 call the same request
     * and differ only in the final flag, 2 sends a gift box with a fixed count of 1 plus the room
     * id, and 3 sends a seal gift to a single member as a string uid. Other types are ignored, and
     * the requests are subscribed without observing their outcome.
     */
    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, long targetUid, int count, String presentType, int sendType) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null && giftInfo != null) {
            switch (sendType) {
                case 0:
                    GiftModel.get().sendRoomGift(giftInfo.getGiftId(), targetUid, roomInfo.getUid(),
                            count, giftInfo.getGoldPrice(), presentType, false).subscribe();
                    break;
                case 1:
                    GiftModel.get().sendRoomGift(giftInfo.getGiftId(), targetUid, roomInfo.getUid(),
                            count, giftInfo.getGoldPrice(), presentType, true).subscribe();
                    break;
                case 2:
                    GiftModel.get().sendRoomGiftBox(targetUid, roomInfo.getUid(), roomInfo.getRoomId(),
                            giftInfo.getContainerId(), giftInfo.getGiftBoxId(), 1, giftInfo.getGoldPrice()).subscribe();
                    break;
                case 3:
                    GiftModel.get().sendRoomSealGift(giftInfo.getGiftId(), targetUid + "", roomInfo.getUid(),
                            giftInfo.getGoldPrice(), count, 1).subscribe();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Attaching the keyboard watcher here is what later lets onDestroyView unregister it.
     */
    @Override
    public void onSetListener() {
        playTogetherView.setOnClickListener(this);
        bottomView.setBottomViewListener(new BottomViewAdapter());
        inputSend.setOnClickListener(this);
        openBoxView.setOnClickListener(this);
        goldEggView.setOnClickListener(this);
        diamondEggView.setOnClickListener(this);
        initMicHelper();
    }

    /**
     * Requests charm values on every start; the result comes back through
     * requestCharmValueSuccess, which schedules the delayed seat redraw.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
        }
    }

    /**
     * Skips the redraw when the fragment is detached or the activity is finishing.
     */
    @Override
    public void refreshMicPosition() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        microAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only when the new settings are non-null and differ from boxInfo according to
     * BoxInfo.equals, so repeated 30-second polls with the same answer change nothing. All three
     * icons are hidden, then at most one is shown: both switches on give the animated open-box
     * icon that leads to the popup, only gold with a URL gives the gold image, and only diamond
     * with a URL gives the diamond animation.
     */
    @Override
    public void requestBoxSwitchInfoSuccess(BoxInfo info) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        if (info != null && (info == null || !info.equals(boxInfo))) {
            boxInfo = info;
            goldEggView.setVisibility(View.GONE);
            diamondEggView.setVisibility(View.GONE);
            openBoxView.setVisibility(View.GONE);
            if (info.isGoldSwitch() && info.isDiamondSwitch()) {
                SvgaUtils.loadAsset(openBoxView, "open_box.svga");
                openBoxView.setVisibility(View.VISIBLE);
            } else if (info.isGoldSwitch() && !TextUtils.isEmpty(info.getGold())) {
                if (info.getGold().endsWith(".gif")) {
                    Glide.with(mContext)
                            .asGif()
                            .load(info.getGold())
                            .into(goldEggView);
                } else {
                    Glide.with(mContext)
                            .load(info.getGold())
                            .into(goldEggView);
                }
                goldEggView.setVisibility(View.VISIBLE);
            } else if (info.isDiamondSwitch() && !TextUtils.isEmpty(info.getDiamond())) {
                SvgaUtils.loadUrl(diamondEggView, info.getDiamond());
                diamondEggView.setVisibility(View.VISIBLE);
            }
            // The hat game flag is pushed to the bottom bar and the hat seal gift flag is stored
            // on the current room info, whichever icon was chosen.
            if (bottomView != null) {
                bottomView.setHatVisible(info.isHatGameBol());
            }
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                roomInfo.setHatSealGift(info.isHatSealGift());
            }
        }
    }

    /**
     * Skipped while detached; otherwise the seat redraw waits for the debounce timer.
     */
    @Override
    public void requestCharmValueSuccess() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) return;
        scheduleCharmRefresh();
    }

    /**
     * Does nothing for an empty list. For your own seat the dialog opens at once. For anyone else
     * the follow status is looked up first: a failed lookup shows no dialog, and when the user is
     * not followed a follow item is inserted at the front of the caller's list. uid must parse as
     * a long.
     */
    @Override
    public void showMicAvatarClickDialog(List<ButtonItem> avatarButtonItems, final String uid) {
        if (CollectionUtils.isEmpty(avatarButtonItems)) {
            return;
        }
        if (Objects.equals(String.valueOf(myUid), uid)) {
            new PersonalInfoDialog(mContext, Long.parseLong(uid), avatarButtonItems).show();
        } else {
            followDisposable = FollowModel.get().isFollowed(myUid, Long.parseLong(uid))
                    .subscribe((data, throwable) -> {
                        if (throwable != null) {
                            return;
                        }
                        boolean isFollowed = false;
                        if (data != null && data.getData() != null && data.getData()) {
                            isFollowed = true;
                        }
                        if (!isFollowed) {
                            ButtonItem followItem = RoomMenuFactory.followItem(uid);
                            avatarButtonItems.add(0, followItem);
                        }
                        new PersonalInfoDialog(mContext, Long.parseLong(uid), avatarButtonItems).show();
                    });
        }
    }

    /**
     * An empty account opens nothing; a non-empty one must parse as a long.
     */
    @Override
    public void showMicAvatarUserInfoDialog(String account) {
        if (TextUtils.isEmpty(account)) return;
        new UserInfoDialog(getContext(), Long.valueOf(account)).show();
    }

    /**
     * The four labels reflect the seat's mute and lock state at the moment the menu is built, and
     * each action checks roomMicInfo again when tapped. Locking passes currentUid to the
     * presenter, and moving passes it as a string with the final flag false.
     */
    @Override
    public void showOwnerClickDialog(RoomMicInfo roomMicInfo, int pos, long currentUid) {
        ownerButtonItems.clear();
        ButtonItem buttonItemEmbrace = new ButtonItem(getString(R.string.embrace_up_mic), () -> {
            RoomInviteActivity.start(getActivity(), pos);
        });

        ButtonItem buttonItemForbidMic = new ButtonItem(getString(roomMicInfo.isMicMute() ? R.string.no_forbid_mic : R.string.forbid_mic), () -> {
            if (roomMicInfo.isMicMute()) {
                getMvpPresenter().openMicroPhone(pos);
            } else {
                getMvpPresenter().closeMicroPhone(pos);
            }
        });

        ButtonItem buttonItemLockMic = new ButtonItem(roomMicInfo.isMicLock() ? getString(R.string.unlock_mic) : getString(R.string.lock_mic), () -> {
            if (roomMicInfo.isMicLock()) {
                getMvpPresenter().unLockMicroPhone(pos);
            } else {
                getMvpPresenter().lockMicroPhone(pos, currentUid);
            }
        });

        ButtonItem buttonItemChangeMic = new ButtonItem("移到此座位", () -> getMvpPresenter().upMicroPhone(pos, currentUid + "", false));

        ownerButtonItems.add(buttonItemEmbrace);
        ownerButtonItems.add(buttonItemForbidMic);
        ownerButtonItems.add(buttonItemLockMic);
        ownerButtonItems.add(buttonItemChangeMic);

        getDialogManager().showCommonPopupDialog(ownerButtonItems, getString(R.string.cancel));
    }

    /**
     * A tap on a locked seat always asks the presenter to unlock it, whatever the caller's role.
     */
    @Override
    public void onLockMicClick(int pos) {
        getMvpPresenter().unLockMicroPhone(pos);
    }

    /**
     * This handler refreshes the adapter row equal to the mic position, then recomputes the mic
     * button.
     */
    void onMicItemStateChanged(int who, int whoState) {
        microView.getAdapter().notifyItemChanged(who);
        onMicStateChanged();
    }

    /**
     * Here adapter rows are one ahead of mic positions: mic position 2 refreshes row 3. Owner info
     * and the mic button are refreshed first.
     */
    void onMicUpChanged(int who) {
        refreshOwnerInfo();
        refreshMicButton();
        microView.getAdapter().notifyItemChanged(who + 1);
    }

    /**
     * Clears the pending open-mic flag, then asks the presenter to seat the current user at that
     * position with the final flag true. The tip dialog appears only while the host activity is
     * valid, and the cast assumes the host is a BaseMvpActivity.
     */
    void onMicOnSelf(int position) {
        AvRoomDataManager.get().mIsNeedOpenMic = false;
        getMvpPresenter().upMicroPhone(position, String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), true);
        if (ActivityUtils.isValid(getActivity())) {
            ((BaseMvpActivity) getActivity()).getDialogManager().showOkBigTips(getString(R.string.tip_tips), getString(R.string.embrace_on_mic), true, null);
        }
    }

    /**
     * Same refresh as onMicUpChanged: owner info, mic button, then row position + 1.
     */
    void onMicDown(int who) {
        refreshOwnerInfo();
        refreshMicButton();
        microView.getAdapter().notifyItemChanged(who + 1);
    }

    @Override
    public void onAvatarBtnClick(int pos) {
        getMvpPresenter().avatarClick(pos);
    }

    /**
     * Settings open only for the room owner or an admin; other users' taps are ignored.
     */
    @Override
    public void onRoomSettingsClick() {
        if (AvRoomDataManager.get().isRoomOwner() || AvRoomDataManager.get().isRoomAdmin()) {
            RoomSettingActivity.start(getContext(), AvRoomDataManager.get().mCurrentRoomInfo);
        }
    }

    /**
     * The account must parse as a long. If the member holds a seat, the presenter is asked to take
     * them down from it. Every matching entry is then removed from the manager list, and the room
     * creator record is cleared when the account is the owner's.
     */
    void removeMemberByAccount(String account) {
        if (AvRoomDataManager.get().isOnMic(Long.valueOf(account))) {
            int micPosition = AvRoomDataManager.get().getMicPosition(Long.valueOf(account));
            long uid = Long.valueOf(account);
            getMvpPresenter().downMicroPhone(uid, micPosition, true);
        }
        // Removing through the iterator rather than the list avoids a
        // ConcurrentModificationException while walking it.
        ListIterator<ChatRoomMember> managerListIterator = AvRoomDataManager.get().mRoomManagerList.listIterator();
        while (managerListIterator.hasNext()) {
            ChatRoomMember next = managerListIterator.next();
            if (Objects.equals(next.getAccount(), account)) {
                managerListIterator.remove();
            }
        }
        if (AvRoomDataManager.get().isRoomOwner(account)) {
            AvRoomDataManager.get().mRoomCreateMember = null;
        }
    }

    /**
     * Events are matched by their raw codes; unlisted codes and null events are ignored. Most
     * branches only redraw seats, buttons or charm values, and seat-specific codes delegate to the
     * onMic helpers above.
     */
    private void handleRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null) return;

        switch (roomEvent.getEvent()) {
            case 1:
            case 10:
                // Codes 1 and 10 share this branch, but only RoomEvent.ENTER_ROOM also fetches the
                // current user's info for the noble welcome banner.
                if (roomEvent.getEvent() == RoomEvent.ENTER_ROOM) {
                    CoreManager2.getCore(IUserCore.class).getUserInfo(myUid, true)
                            .subscribe(new NobleWelcomeConsumer(this));
                }
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                refreshMicroAndOwner();
                refreshRemoteMuteButton();
                break;
            case 11:
                // Codes 11 and 12 set and clear the admin flag on the adapter before a full seat
                // and owner redraw.
                microAdapter.setRoomAdmin(true);
                refreshMicroAndOwner();
                break;
            case 12:
                microAdapter.setRoomAdmin(false);
                refreshMicroAndOwner();
                break;
            case 2:
                ChatRoomKickOutEvent reason = roomEvent.getReason();
                // A kick-out releases media only when the reason is an invalid chat room.
                if (reason != null) {
                    if (reason.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                        releaseMedia();
                    }
                }
                break;
            case 77:
                // Role flags are recomputed from room data rather than taken from the event.
                microAdapter.setRoomOwner(AvRoomDataManager.get().isRoomOwner());
                microAdapter.setRoomAdmin(AvRoomDataManager.get().isRoomAdmin());
                microAdapter.notifyDataSetChanged();
                break;
            case 50:
                microView.getAdapter().notifyDataSetChanged();
                break;
            case 4:
                ToastUtils.show(mContext.getResources().getString(R.string.kick_mic));
                break;
            case 5:
                onMicOnSelf(roomEvent.getMicPosition());
                break;
            case 6:
                onMicUpChanged(roomEvent.getMicPosition());
                break;
            case 7:
                onMicItemStateChanged(roomEvent.getMicPosition(), roomEvent.getPosState());
                break;
            case 8:
                removeMemberByAccount(roomEvent.getAccount());
                break;
            case 9:
                onMicDown(roomEvent.getMicPosition());
                break;
            case 20:
                if (messageView != null) {
                    messageView.clearMessages();
                }
                break;
            case 37:
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    toast(R.string.crowded_down);
                }
                break;
            case 36:
                // Only a reconnect for the room captured in initiate() is applied; roomId 0 means
                // none was captured, so every such event is ignored.
                if (roomId > 0 && roomId == roomEvent.getRoomId()) {
                    getMvpPresenter().chatRoomReConnect(roomEvent.roomQueueInfo);
                    Logger.e("房间信息错乱，重新连接后跟新麦位信息");
                }
                break;
            case 76:
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                break;
            case 1002:
                // The attachment is cast without a type check, so an attachment of another type
                // throws ClassCastException.
                UpdateUserAttachment customAttachment = (UpdateUserAttachment) roomEvent.getCustomAttachment();
                getMvpPresenter().updateMicUserInfo(customAttachment);
                break;
            case 1001:
                Logger.e("CHARM_VALUE_SWITCH------");
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    getMvpPresenter().requestRoomCharmValue(AvRoomDataManager.get().mCurrentRoomInfo.getUid());
                }
                break;
            case 1003:
                getMvpPresenter().refreshHatGiftInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Bottom bar actions; as an inner class it reads and writes this fragment's fields and views
     * directly.
     */
    private class BottomViewAdapter extends RoomBottomAction {

        /**
         * The mic toggles only when the current user has a queue entry with seat info whose seat
         * is not forbidden, and the engine is not in audience role; any failed check returns
         * silently. It then flips the open-mic flag, asks the engine for the opposite mute state
         * (muted becomes unmuted) and redraws the button.
         */
        @Override
        public void toggleMic(BottomView v) {
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByAccount(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()));
            if (roomQueueInfo != null) {
                RoomMicInfo roomMicInfo = roomQueueInfo.mRoomMicInfo;
                if (roomMicInfo != null) {
                    if (roomMicInfo.isMicMute()) {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

            if (RtcEngineManager.get().isAudienceRole) {
                return;
            }

            AvRoomDataManager.get().mIsNeedOpenMic = !AvRoomDataManager.get().mIsNeedOpenMic;
            RtcEngineManager.get().setMuteClick(!RtcEngineManager.get().isMute);
            refreshMicButton();
        }

        /**
         * Faces need a seat or ownership of the room; an open dialog is reused rather than shown
         * twice.
         */
        @Override
        public void showDynamicFace() {
            if (!AvRoomDataManager.get().isOnMic(myUid) && !AvRoomDataManager.get().isRoomOwner()) {
                toast("上麦才能发表情哦!");
            } else {
                if (dynamicFaceDialog == null) {
                    dynamicFaceDialog = new DynamicFaceDialog(getContext());
                    dynamicFaceDialog.setOnDismissListener(dialog -> dynamicFaceDialog = null);
                }
                if (!dynamicFaceDialog.isShowing()) {
                    dynamicFaceDialog.show();
                }
            }
        }

        /**
         * Opens the gift dialog with no preselected member.
         */
        @Override
        public void showGiftDialog() {
            showMemberGiftDialog(null);
        }

        @Override
        public void openHall() {
            HallAndMsgActivity.start2(getActivity());
        }

        /**
         * The row is made visible and focused before showInputPanel requests the keyboard after
         * its short delay.
         */
        @Override
        public void showInputMessage() {
            inputLayout.setVisibility(View.VISIBLE);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.requestFocus();
            showInputPanel();
        }

        /**
         * Asks the engine for the opposite remote mute state, then redraws the speaker button.
         */
        @Override
        public void toggleRemoteMute(BottomView v) {
            RtcEngineManager.get().setRemoteMuteClick(!RtcEngineManager.get().isRemoteMute);
            refreshRemoteMuteButton();
        }

        /**
         * A null anchor is ignored; the music view is created once and reused for later opens.
         */
        @Override
        public void openMusicList(View v) {
            if (v != null) {
                if (musicPlayerView == null) {
                    musicPlayerView = new MusicPlayerView(mContext);
                }

                musicPlayerView.show(v);
            }
        }

        @Override
        public void openSeedBean() {
            super.openSeedBean();
            SeedBeanActivity.start(getActivity());
        }
    }

    boolean micEnabled;
    public void setMicEnabled(boolean on) {
        this.micEnabled = on;
    }

    /**
     * A null owner opens the gift dialog with no preselected member.
     */
    @Override
    public void onMemberLoaded(ChatRoomMember owner) {
        showMemberGiftDialog(owner != null ? owner : null);
    }

    /**
     * Dismisses any earlier member gift dialog so at most one is open. getActivity() is
     * dereferenced, so the fragment must be attached, and the dialog is shown only while the
     * activity is not finishing.
     */
    private void showMemberGiftDialog(ChatRoomMember owner) {
        if (memberGiftDialog != null) {
            memberGiftDialog.dismiss();
            memberGiftDialog = null;
        }
        memberGiftDialog = new GiftDialog(getActivity(), owner);
        memberGiftDialog.setGiftDialogBtnClickListener(this);
        if (!getActivity().isFinishing()) {
            memberGiftDialog.show();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_av_room_game;
    }

    @Override
    protected boolean isAddCoreManager() {
        return false;
    }

    /**
     * Nothing is sent without a current room or with an empty member list. Member uids are joined
     * with commas and the trailing comma removed, so uids 11 and 22 give "11,22"; the empty-list
     * return keeps deleteCharAt from running on an empty builder. sendType 0, 1 and 3 choose the
     * request and each passes the member count; other types send nothing.
     */
    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> members, int count, String presentType, int sendType) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            if (members == null || members.size() < 1) return;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < members.size(); i++) {
                builder.append(members.get(i).getUid());
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - 1);
            switch (sendType) {
                case 0:
                    GiftModel.get().sendRoomMultiCommonGift(giftInfo.getGiftId(), builder.toString(), roomInfo.getUid(),
                            count, giftInfo.getGoldPrice(), presentType, members.size()).subscribe();
                    break;
                case 1:
                    GiftModel.get().sendRoomMultiKnapGift(giftInfo.getGiftId(), builder.toString(), roomInfo.getUid(),
                            count, presentType, members.size()).subscribe();
                    break;
                case 3:
                    GiftModel.get().sendRoomSealGift(giftInfo.getGiftId(), builder.toString(), roomInfo.getUid(),
                            giftInfo.getGoldPrice(), count, members.size()).subscribe();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Seat taps go to the presenter, which decides between seat actions and menus.
     */
    @Override
    public void onUpMicBtnClick(int i, ChatRoomMember info) {
        getMvpPresenter().microPhonePositionClick(i, info);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Disposes the same four subscriptions as onDestroyView, but leaves media and the keyboard
     * watcher untouched; each field is set to null so repeated calls do nothing further.
     */
    public void disposeSubscriptions() {
        if (chatRoomEventDisposable != null) {
            chatRoomEventDisposable.dispose();
            chatRoomEventDisposable = null;
        }

        if (followDisposable != null) {
            followDisposable.dispose();
            followDisposable = null;
        }

        if (boxSwitchDisposable != null) {
            boxSwitchDisposable.dispose();
            boxSwitchDisposable = null;
        }

        if (charmRefreshDisposable != null) {
            charmRefreshDisposable.dispose();
            charmRefreshDisposable = null;
        }
    }

    @Override
    public void resultLoadNormalMembers(List<ChatRoomMember> chatRoomMembers) {
    }
}
