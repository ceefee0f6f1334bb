/*
 * Hosts the voice room screen: onCreate reads the room uid, then initData either asks the
 * presenter for room info (a new or different room) or shows the room already held by
 * AvRoomDataManager. Presenter callbacks drive entry. requestRoomInfoSuccessView hands PK rooms to
 * PKRoomActivity, rejects blacklisted users, and shows a password dialog or calls userRoomIn;
 * enterRoomSuccess then attaches ChatRoomFragment. Chat room events from IMNetEaseManager reach
 * handleRoomEvent until DESTROY. roomUid and currentUid are shared state that onNewIntent and the
 * global-notice watch listener reset when switching rooms.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.star.avroom.widget.GlobalNoticeView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.chatroom.ChatRoomFragment;
import com.evdeza.star.chatroom.InputDialogFragment;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.service.OpenBoxService;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.NobleOpenNoticeView;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.utils.StatusBarUtils;
import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.room.IIMRoomCoreClient;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.AvRoomPresenter;
import com.evdeza.xchat_core.room.view.IAvRoomView;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.StringUtils;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.tencent.tauth.Tencent;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

import java.net.MalformedURLException;
import java.net.URL;

@CreatePresenter(AvRoomPresenter.class)
public class AVRoomActivity extends BaseMvpActivity<IAvRoomView, AvRoomPresenter> implements View.OnClickListener, IAvRoomView {

    /**
     * Only showPasswordDialog creates it, so dismissDialog and onDestroy check it for null first.
     */
    InputDialogFragment pwdDialog;
    /**
     * loadRoomBackground fills it with a static image or a parsed SVGA animation; it is cleared
     * whenever the room changes or the activity is destroyed.
     */
    SVGAImageView svgaBackground;
    /**
     * The offline-page views through blurBackground stay null until showOfflineView inflates
     * offlineStub; showUserInfo does nothing while avatar, nick or blurBackground is null.
     */
    private ImageView headWear;
    private CircleImageView avatar;
    private TextView nick;
    private TextView roomName;
    private ImageView blurBackground;

    /**
     * Set by requestRoomInfoSuccessView after the PK check, and again by onEnterRoomSucceed from
     * AvRoomDataManager; showOfflineView and the home-page button read it.
     */
    private RoomInfo roomInfo;
    private RelativeLayout offlineView;

    /**
     * Each stub is inflated at most once; the inflated view is kept in offlineView or
     * nobleNoticeView and reused afterwards.
     */
    private ViewStub offlineStub;
    private ViewStub nobleNoticeStub;

    private NobleOpenNoticeView nobleNoticeView;
    private ChatRoomFragment chatRoomFragment;
    /**
     * Read from the ROOM_UID extra, defaulting to 0, and compared with RoomInfo.getUid() in
     * exitRoom; replaced when another room is opened.
     */
    private long roomUid;
    /**
     * Compared with roomUid to detect the room owner. It is set in onCreate and onNewIntent.
     */
    private long currentUid;
    /**
     * Last background URL applied; loadRoomBackground skips reloading when the same URL arrives
     * again.
     */
    private String backPic;
    private SVGAParser svgaParser;
    /**
     * Receives Tencent SDK results forwarded from onActivityResult.
     */
    private BaseUiListener tencentListener = new ShareUiListener2(this);

    /**
     * Closes both the global dialog and the password dialog; every enter success and failure path
     * calls it.
     */
    private void dismissDialog() {
        getDialogManager().dismissDialog();
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
    }

    /**
     * Does nothing until AvRoomDataManager holds a current room. Otherwise it refreshes the
     * background and puts the chat fragment into main_container, reusing an existing instance.
     */
    private void showChatRoomFragment() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (mCurrentRoomInfo != null) {
            loadRoomBackground(mCurrentRoomInfo);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (chatRoomFragment == null || !(chatRoomFragment instanceof ChatRoomFragment)) {
                Logger.e("AVRoomActivity---添加---ChatRoomFragment");
                chatRoomFragment = new ChatRoomFragment();
            }
            // replace rather than add, so calling this again (for example from initData and later
            // enterRoomSuccess) never stacks two chat fragments.
            transaction.replace(R.id.main_container, chatRoomFragment).commit();
        }
    }

    /**
     * Triggered by room event 1; it takes roomInfo from AvRoomDataManager rather than from the
     * presenter result.
     */
    private void onEnterRoomSucceed() {
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        Logger.i("进入房间成功：" + roomInfo.getRoomId());
        dismissDialog();
    }

    private void showGiftExpired() {
        toast("该礼物已过期");
    }

    private void initData() {
        svgaParser = new SVGAParser(this);
        // Bound until DESTROY so handleRoomEvent never runs on a destroyed activity.
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));
        // When the manager reports this uid as new, a non-cancelable progress dialog covers the
        // request; otherwise the room data already held is shown at once without a network call.
        boolean create = AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomUid);
        if (create) {
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
            requestRoomInfo();
        } else {
            showChatRoomFragment();
        }
    }

    @Override
    public void onRoomOnlineNumberSuccess(int onlineNumber) {

    }


    //房间已关闭时展示离线页
    private void showOfflineView() {
        // Without roomInfo there is nothing to show, so the activity finishes; in both branches
        // AvRoomDataManager is released afterwards.
        if (roomInfo != null) {
            if (offlineView == null) {
                offlineView = (RelativeLayout) offlineStub.inflate();
                headWear = offlineView.findViewById(R.id.iv_head_wear);
                avatar = offlineView.findViewById(R.id.avatar);
                blurBackground = offlineView.findViewById(R.id.index_party_background);
                nick = offlineView.findViewById(R.id.nick);
                roomName = offlineView.findViewById(R.id.room_name);
            }
            offlineView.setVisibility(View.VISIBLE);
            offlineView.findViewById(R.id.home_page_btn).setOnClickListener(this);
            offlineView.findViewById(R.id.back_btn).setOnClickListener(this);
            offlineView.findViewById(R.id.tv_go_back).setOnClickListener(this);
            roomName.setText(roomInfo.getTitle());
            // Owner details come only from the user cache; a miss gives null and showUserInfo
            // falls back to the default avatar.
            UserInfo cacheUserInfoByUid = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
            showUserInfo(cacheUserInfoByUid);
        } else {
            finish();
        }
        AvRoomDataManager.get().release();
    }

    private void requestRoomInfo() {
        // The answer arrives in requestRoomInfoSuccessView or requestRoomInfoFailView.
        getMvpPresenter().requestRoomInfoFromService(String.valueOf(roomUid));
    }

    /**
     * Does not start this activity itself: it posts the uid on EventBus under
     * tag_enter_room_by_room_type and leaves the launch to a subscriber; launch is the direct
     * variant.
     */
    public static void start(Context context, long uid) {
        EventBus.getDefault().post(new AppEventBusBean("tag_enter_room_by_room_type", Long.valueOf(uid)));
    }

    /**
     * Shown for room event 16; ChargeConfirmListener handles the confirm button.
     */
    public void showRechargeDialog() {
        getDialogManager().showOkCancelDialog("余额不足，是否充值",
                true, new ChargeConfirmListener(this));
    }

    @Override
    public void enterRoomFail(int errorCode, String errorMessage) {
        dismissDialog();
        AvRoomDataManager.get().release();
        toast(errorMessage);
        finish();
    }


    @Override
    public void enterRoomSuccess() {
        dismissDialog();
        showChatRoomFragment();
        getMvpPresenter().getNormalChatMember();

        getMvpPresenter().reportRecommend(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 2);
        AvRoomDataManager.get().shouldReloadRecommends = true;
    }

    @Override
    public void exitRoom(RoomInfo info) {
        // Stops OpenBoxService whenever it is running, but finishes only when the exited room
        // matches roomUid, so an exit for an earlier room after a switch keeps this screen open.
        if (OpenBoxService.running)
            OpenBoxService.stop(this);
        if (info != null && info.getUid() == roomUid) {
            finish();
        }
    }

    public void confirmExitRoom() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Only the owner of a room whose type is not 3 gets a confirmation; everyone else exits
        // through the presenter and finishes immediately.
        if (roomUid == currentUid && mCurrentRoomInfo != null && mCurrentRoomInfo.getType() != 3) {
            getDialogManager().showOkCancelDialog("当前正在开播，是否要关闭直播？",
                    true, new ExitRoomDialogListener2(this));
        } else {
            getMvpPresenter().exitRoom();
            finish();
        }
    }

    @Override
    protected GlobalNoticeView.WatchClickListener getWatchViewClickListener() {
        // Clicking a notice for the room already shown does nothing; a different uid tears down
        // the chat fragment and background, then reloads as onNewIntent does but with a cancelable
        // progress dialog.
        return uid -> {
            RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (mCurrentRoomInfo != null && mCurrentRoomInfo.getUid() != uid) {
                this.roomUid = uid;
                if (chatRoomFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(chatRoomFragment)
                            .commitAllowingStateLoss();
                    chatRoomFragment = null;
                }
                svgaBackground.clearAnimation();
                getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
                requestRoomInfo();
            }
        };
    }
    @Override
    protected int setBgColor() {
        return Color.WHITE;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setTransparent(this, null);
        StatusBarUtils.setLightMode(this);
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Every result is forwarded to the Tencent SDK; the four listed request codes also go
        // through handleResultData.
        Tencent.onActivityResultData(reqCode, resCode, data, tencentListener);
        if (reqCode == 10100 || reqCode == 10103 || reqCode == 10104 || reqCode == 11103) {
            Tencent.handleResultData(data, tencentListener);
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes a visible noble notice, and only a second press leaves the room.
        if (nobleNoticeView != null && nobleNoticeView.getVisibility() == View.VISIBLE) {
            nobleNoticeView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.home_page_btn:
                // The home-page button needs roomInfo for the owner uid; without it the click is
                // ignored.
                if (roomInfo != null) {
                    UserIndexActivity.start(this, roomInfo.getUid());
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        // Keeps the screen on while the room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        roomUid = getIntent().getLongExtra("ROOM_UID", 0);
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Views must be looked up before initData, because initData may call showChatRoomFragment,
        // and loadRoomBackground uses svgaBackground.
        svgaBackground = findViewById(R.id.svga_image_view_bg);
        offlineStub = findViewById(R.id.vs_room_offline);
        nobleNoticeStub = findViewById(R.id.vs_noble_open_notice);
        initData();
    }

    @Override
    protected void onDestroy() {
        getDialogManager().dismissDialog();
        // The password dialog is dismissed here only while it is still added and the activity is
        // not finishing.
        if (pwdDialog != null && pwdDialog.isAdded() && !isFinishing()) {
            pwdDialog.dismiss();
            pwdDialog = null;
        }

        // Stopping the animation before super.onDestroy halts playback on a view that is about to
        // go away.
        if (svgaBackground.isAnimating()) {
            svgaBackground.clearAnimation();
        }
        super.onDestroy();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        //退房出栈
        AvRoomDataManager.get().release();
        // Logout releases room data before finishing so no room state outlives the session.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Example: while showing 1001, an intent for 1001 returns early, and one for 2002 removes
        // the chat fragment and requests 2002. A missing extra gives 0, which never
        // short-circuits.
        long uid = intent.getLongExtra("ROOM_UID", 0L);
        if (uid != 0L && uid == roomUid) {
            return;
        }
        // currentUid is refreshed because the logged-in user may have changed since onCreate.
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        roomUid = uid;
        if (chatRoomFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(chatRoomFragment)
                    .commitAllowingStateLoss();
            chatRoomFragment = null;
        }
        if (svgaBackground != null) {
            svgaBackground.clearAnimation();
        }
        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
        requestRoomInfo();
    }

    @CoreEvent(coreClientClass = IIMRoomCoreClient.class)
    public void onUpdateMyRoomRoleFail() {
        // Toast for a failed role update reported through IIMRoomCoreClient.
        toast("操作太频繁，请30秒后再试");
    }

    @Override
    public void requestRoomInfoFailView(String errorMessage) {
        // Only the global dialog is dismissed here; the activity then closes with the server
        // message.
        getDialogManager().dismissDialog();
        toast(errorMessage);
        finish();
    }

    @Override
    public void requestRoomInfoSuccessView(RoomInfo roomInfo) {
        // Order matters: PK rooms are redirected before this.roomInfo is stored, and the blacklist
        // check comes before any password prompt.
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.isPkRoom()) {
            Logger.t("PK").i("pk房 pkSwitch =" + roomInfo.pkSwitch);
            dismissDialog();
            PKRoomActivity.start(mContext, roomUid);
            finish();
            return;
        } else {
            Logger.t("PK").i("请求room/get 接口  是普通房间 pkSwitch =" + roomInfo.pkSwitch);
        }
        this.roomInfo = roomInfo;
        if (roomInfo.isRoomBlackState()) {
            enterRoomFail(400, "您已被管理员拉黑");
            return;
        }
        // The password is asked only when the room has one and the user is neither its owner nor a
        // manager; otherwise userRoomIn is called with an empty password, but only if the manager
        // sees the room as new or changed.
        if (roomInfo.hasPassword && currentUid != roomInfo.getUid() && !roomInfo.manager) {
            // Skips the dialog when the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            showPasswordDialog(roomInfo);
        } else if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomInfo.getUid())) {
            getMvpPresenter().userRoomIn(roomInfo, "");
        }
    }

    @Override
    public void showBlackEnterRoomView() {
        dismissDialog();
        AvRoomDataManager.get().release();
        toast(getString(R.string.add_black_list));
        finish();
    }

    @Override
    protected boolean showBoxNotice() {
        // Box notices are hidden while the seed bean page is open.
        return !SeedBeanManager.getInstance().isOpenSeedBeanPageing();
    }

    @Override
    public void showFinishRoomView() {
        // A closed room shows the offline page instead of finishing.
        dismissDialog();
        showOfflineView();
    }

    public static void launch(Context context, long uid) {
        if (context != null) {
            Intent intent = new Intent(context, AVRoomActivity.class);
            intent.putExtra("ROOM_UID", uid);
            // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void handleRoomEvent(RoomEvent roomEvent) {
        // Null events and event 0 are ignored; unknown event values fall through to default.
        if (roomEvent == null || roomEvent.getEvent() == 0) {
            return;
        }

        int type = roomEvent.getEvent();
        switch (type) {
            case 2:
                handleKickOut(roomEvent.getReason());
                break;
            case 1:
                onEnterRoomSucceed();
                break;
            case 39:
                toast("当前网络异常，与服务器断开连接，请检查网络");
                break;
            case 38:
                toast("当前网络不稳定，请检查网络");
                break;
            case 11:
            case 12:
                // Events 11 and 12 toast only when AvRoomDataManager.isOwner accepts the event's
                // account.
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    if (roomEvent.getEvent() == 11) {
                        toast(R.string.set_room_manager);
                    } else if (roomEvent.getEvent() == 12) {
                        toast(R.string.remove_room_manager);
                    }
                }
                break;
            case 10:
                // Event 10 reloads the background from the current room data.
                RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (mCurrentRoomInfo != null) {
                    loadRoomBackground(mCurrentRoomInfo);
                }
                break;
            case 16:
                showRechargeDialog();
                break;
            case 54:
                showGiftExpired();
                break;
            case 3:
                showNobleOpenNotice(roomEvent.getChatRoomMessage());
                break;
            default:
                break;
        }
    }

    /**
     * Someone opened (14/142) or renewed (14/143) a noble rank in the room: the notice stub is inflated once.
     */
    private void showNobleOpenNotice(ChatRoomMessage message) {
        // Only messages whose attachment is a NobleAttachment with first value 14 go on.
        if (message == null || !(message.getAttachment() instanceof NobleAttachment)
                || ((NobleAttachment) message.getAttachment()).getFirst() != 14) {
            return;
        }
        NobleAttachment attachment = (NobleAttachment) message.getAttachment();
        if (attachment.getSecond() == 142 || attachment.getSecond() == 143) {
            if (nobleNoticeView == null) {
                nobleNoticeView = (NobleOpenNoticeView) nobleNoticeStub.inflate();
            }
            // The third argument is 1 for 142 and 2 for 143; the same view is refilled on each
            // notice.
            nobleNoticeView.setData(attachment.nobleInfo, attachment.nick, attachment.getSecond() == 142 ? 1 : 2);
        }
    }

    /**
     * A null event is ignored; otherwise the progress dialog is closed before the reason is
     * handled.
     */
    private void handleKickOut(ChatRoomKickOutEvent reason) {
        if (reason == null)
            return;
        ChatRoomKickOutEvent.ChatRoomKickOutReason chatRoomKickOutReason = reason.getReason();
        getDialogManager().dismissDialog();
        if (chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            toast(getString(R.string.add_black_list));
            finish();
        } else if (chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            showOfflineView();
        } else if (chatRoomKickOutReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
            toast(getString(R.string.kick_member_by_manager));
            finish();
        } else {
            // Any other kick-out reason finishes silently.
            finish();
        }
    }


    private void loadRoomBackground(RoomInfo roomInfo) {
        // The current animation is always cleared first, even when no new background follows.
        svgaBackground.clearAnimation();
        if (roomInfo != null && !StringUtils.isBlank(roomInfo.getBackPic())) {
            // View.setForeground exists only from API 23, so older devices get no darkening layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black_transparent_18));
                svgaBackground.setForeground(colorDrawable);
            }
            int resourceType = NobleUtil.getResourceType(roomInfo.getBackPic());
            // Example: "a.png" of type 2 is loaded as an image; the same URL again does nothing. A
            // type other than 2 or 4 changes nothing and leaves backPic as it was.
            if (resourceType == 2 && !roomInfo.getBackPic().equals(backPic)) {//图片
                this.backPic = roomInfo.getBackPic();
                ImageLoadUtils.loadRoomBgBackground(this, this.backPic, svgaBackground);
            } else if (resourceType == 4 && !roomInfo.getBackPic().equals(backPic)) {//svga
                // backPic is set before parsing, so a malformed URL only prints the stack trace
                // and the same URL is not retried later.
                this.backPic = roomInfo.getBackPic();
                try {
                    svgaParser.parse(new URL(backPic), new SvgaLoadListener(this));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void showPasswordDialog(RoomInfo roomInfo) {
        // Does nothing when isValid is false.
        if (!isValid()) {
            return;
        }
        // Showing a DialogFragment after onSaveInstanceState would throw, so the activity finishes
        // instead.
        if (afterOnSavedInstanceState) {
            finish();
            return;
        }
        pwdDialog = InputDialogFragment.newInstance(getString(R.string.input_pwd),
                getString(R.string.ok),
                getString(R.string.cancel));
        if (getSupportFragmentManager() == null) {
            return;
        }
        pwdDialog.show(getSupportFragmentManager(), "pwdDialog");
        // RoomPasswordInputListener gets this activity and the room to enter once the user
        // answers.
        pwdDialog.setCallback(new RoomPasswordInputListener(this,roomInfo));

    }

    /**
     * Does nothing until the offline views are inflated; a null user only resets the avatar.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (blurBackground != null && avatar != null && nick != null) {
            if (userInfo != null) {
                ImageLoadUtils.loadImageWithBlurTransformation(this, userInfo.getAvatar(), blurBackground);
                ImageLoadUtils.loadAvatar(this, userInfo.getAvatar(), avatar);
                Drawable nobleDrawable = null;
                if (userInfo.getNobleInfo() != null) {
                    nobleDrawable = NobleUtil.getDrawable(AVRoomActivity.this, userInfo.getNobleInfo().getBadge());
                    NobleUtil.loadResource(userInfo.getNobleInfo().getHeadWear(), headWear);
                }
                // A leading space reserves index 0 for the badge span; with no badge the nick is
                // shown as it is.
                String nickPre = (nobleDrawable == null) ? "" : " ";
                String nickName = nickPre + userInfo.getNick();
                SpannableStringBuilder ssb = new SpannableStringBuilder(nickName);
                if (nobleDrawable != null) {
                    // The badge is drawn at 18dp by 18dp over that first character.
                    nobleDrawable.setBounds(0, 0, Utils.dip2px(this, 18), Utils.dip2px(this, 18));
                    ssb.setSpan(new CustomImageSpan(nobleDrawable), 0, 1, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                Drawable drawable = ContextCompat.getDrawable(AVRoomActivity.this,
                        userInfo.getGender() == 1 ? R.drawable.icon_man : R.drawable.icon_female);
                nick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                nick.setText(ssb);
            } else {
                avatar.setImageResource(R.drawable.default_user_head);
            }
        }
    }
}
