/*
 * Runs a PK chat room screen. It takes the room uid from the intent and listens for chat-room
 * events until the activity is destroyed. On a first entry or a room change it asks the presenter
 * for room info; otherwise it attaches PkRoomFragment straight away. Presenter callbacks then
 * check blacklist and password, join the room and attach the fragment. roomUid, myUid, currentRoom
 * and AvRoomDataManager's current room are shared across these steps. A kick-out or a closed room
 * shows an inflated offline layout with the anchor's details.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.evdeza.star.avroom.widget.GlobalNoticeView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.chatroom.InputDialogFragment;
import com.evdeza.star.chatroom.PkRoomFragment;
import com.evdeza.star.service.OpenBoxService;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.im.room.IIMRoomCoreClient;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.PkRoomPresenter;
import com.evdeza.xchat_core.room.view.IPkRoomView;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.StringUtils;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.tencent.tauth.Tencent;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.net.MalformedURLException;
import java.net.URL;

@PresenterBinding(PkRoomPresenter.class)
public class PKRoomActivity extends BaseMvpActivity<IPkRoomView, PkRoomPresenter>
        implements View.OnClickListener, IPkRoomView {
    InputDialogFragment pwdDialog;
    SVGAImageView svgaBgView;
    private SVGAParser svgaParser;
    private ViewStub offlineViewStub;
    private RelativeLayout offlineLayout;
    private ImageView headWearImage;
    private CircleImageView avatarImage;
    private ImageView bgImage;
    private TextView nickText;
    private TextView roomNameText;
    private long myUid;
    /**
     * URL of the background that is currently loaded, so that the same picture or SVGA is not
     * fetched again on each refresh.
     */
    private String bgPicUrl;
    private PkRoomFragment pkFragment;
    /**
     * Filled by the room-entered event and by a successful room-info request. When it is null,
     * showOfflineView finishes instead and the home button does nothing.
     */
    private RoomInfo currentRoom;
    private BaseUiListener qqListener = new ShareUiListener(this);
    /**
     * 房间uid
     */
    private long roomUid;
    // 关闭对话框
    private void dismissDialog() {
        // Closes both the progress dialog and any password dialog, because every entry outcome
        // (success, failure, blacklist, closed room) needs the screen clear.
        getDialogManager().dismissDialog();
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
    }
    /**
     * Does nothing until AvRoomDataManager holds a current room. Otherwise it refreshes the
     * background and reuses the existing fragment. replace keeps at most one fragment in
     * main_container.
     */
    private void addPkFragment() {
        RoomInfo room = AvRoomDataManager.get().mCurrentRoomInfo;
        if (room != null) {
            loadRoomBackground(room);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (pkFragment == null || !(pkFragment instanceof PkRoomFragment)) {
                Logger.e("PKRoomActivity---添加---PKRoomFragment");
                pkFragment = new PkRoomFragment();
            }
            fragmentTransaction.replace(R.id.main_container, pkFragment).commit();
        }
    }
    private void onRoomEntered() {
        currentRoom = AvRoomDataManager.get().mCurrentRoomInfo;
        Logger.i("进入房间成功：" + currentRoom.getRoomId());
        dismissDialog();
    }
    private void showGiftExpired() {
        toast("该礼物已过期");
    }
    // 初始化数据
    private void initData() {
        // The parser must exist before addPkFragment below, because loadRoomBackground uses it for
        // SVGA backgrounds.
        svgaParser = new SVGAParser(this);
        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(roomEvent -> handleRoomEvent(roomEvent));
        // A new entry or a different room needs a non-cancelable progress dialog and a server
        // lookup. Re-opening the room the user is already in only re-attaches the fragment.
        if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomUid)) {
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
            requestRoomInfo();
        } else {
            addPkFragment();
        }
    }
    private void showOfflineView() {
        if (currentRoom != null) {
            // The stub is inflated only once, and its views are cached for later calls. The click
            // listeners are set again on every call.
            if (offlineLayout == null) {
                offlineLayout = (RelativeLayout) offlineViewStub.inflate();
                headWearImage = offlineLayout.findViewById(R.id.iv_head_wear);
                avatarImage = offlineLayout.findViewById(R.id.avatar);
                bgImage = offlineLayout.findViewById(R.id.bg_image);
                nickText = offlineLayout.findViewById(R.id.nick);
                roomNameText = offlineLayout.findViewById(R.id.room_name);
            }
            offlineLayout.setVisibility(View.VISIBLE);
            offlineLayout.findViewById(R.id.home_page_btn).setOnClickListener(this);
            offlineLayout.findViewById(R.id.back_btn).setOnClickListener(this);
            offlineLayout.findViewById(R.id.exit_btn).setOnClickListener(this);
            roomNameText.setText(currentRoom.getTitle());
            bindAnchorInfo(CoreManager2.getCore(IUserCore.class)
                    .getCacheUserInfoByUid(currentRoom.getUid()));
        } else {
            finish();
        }
        // Room data is released in both branches, so after a kick-out or a closed room nothing of
        // the old room stays current.
        AvRoomDataManager.get().release();
    }
    // 请求房间信息
    private void requestRoomInfo() {
        getMvpPresenter().requestRoomInfoFromService(String.valueOf(roomUid));
    }
    @Override
    protected GlobalNoticeView.WatchClickListener getWatchViewClickListener() {
        // Switches rooms only when a current room exists and the clicked uid is not its owner's.
        // commitAllowingStateLoss avoids an exception if state was already saved. The progress
        // dialog here is cancelable, unlike the first-entry one.
        return uid -> {
            RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (mCurrentRoomInfo != null && mCurrentRoomInfo.getUid() != uid) {
                roomUid = uid;
                if (pkFragment != null) {
                    getSupportFragmentManager().
                            beginTransaction().remove(pkFragment).commitAllowingStateLoss();
                    pkFragment = null;
                }
                svgaBgView.clearAnimation();
                getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
                requestRoomInfo();
            }
        };
    }
    // 启动页面
    public static void start(Context context, long roomUid) {
        // A null context is ignored. NEW_TASK lets non-activity contexts such as services start
        // this screen.
        if (null != context) {
            Intent intent = new Intent(context, PKRoomActivity.class);
            intent.putExtra("ROOM_UID", roomUid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    // 余额不足时提示充值
    public void showRechargeDialog() {
        getDialogManager().showOkCancelDialog("余额不足，是否充值", true, new ChargeOkListener(this));
    }
    @Override
    public void enterRoomFail(int code, String error) {
        dismissDialog();
        // Room data is released before finishing, so a failed join leaves no room marked as
        // current.
        AvRoomDataManager.get().release();
        toast(error);
        finish();
    }
    @Override
    public void enterRoomSuccess() {
        dismissDialog();
        addPkFragment();
        getMvpPresenter().getNormalChatMember();// 获取其他成员
        // Reports the visit with this room's uid and the current user's uid, then flags
        // recommendations for reloading.
        getMvpPresenter().reportRecommend(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 2);
        AvRoomDataManager.get().shouldReloadRecommends = true;
    }
    @Override
    public void exitRoom(RoomInfo roomInfo) {
        // The box service is stopped for any exit, but this screen only closes when the exited
        // room matches roomUid. A null roomInfo stops after the service check.
        if (OpenBoxService.running) {
            OpenBoxService.stop(this);
        }
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.getUid() == roomUid) {
            finish();
        }
    }
    // 确认退出房间
    public void confirmExitRoom() {
        RoomInfo mCurrentRoomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Rooms of type 3 exit without confirmation.
        boolean isOwner = roomUid == myUid;

        // For example, roomUid 100 and myUid 100 in a room of type 1 shows the confirm dialog,
        // whose listener handles the exit. A visitor, or the owner of a type 3 room, exits through
        // the presenter and the screen closes at once.
        if (isOwner && mCurrentRoomInfo != null && mCurrentRoomInfo.getType() != 3) {
            getDialogManager().showOkCancelDialog("当前正在开播，是否要关闭直播？",
                    true, new ExitRoomDialogListener(this));
        } else {
            getMvpPresenter().exitRoom();
            finish();
        }
    }
    private void handleKickOut(ChatRoomKickOutEvent reason) {
        if (reason == null) {
            return;
        }
        ChatRoomKickOutEvent.ChatRoomKickOutReason reasonCode = reason.getReason();
        getDialogManager().dismissDialog();
        // A blacklist or a manager kick shows a toast and closes. An invalid room keeps the screen
        // open in offline mode. Any other reason closes silently.
        if (reasonCode == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            toast(getString(R.string.add_black_list));
            finish();
        } else if (reasonCode == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            showOfflineView();
        } else if (reasonCode == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
            toast(getString(R.string.kick_member_by_manager));
            finish();
        } else {
            finish();
        }
    }
    // 处理房间事件
    private void handleRoomEvent(RoomEvent event) {
        // Event 0 and null events are ignored. Each case below reacts to one event code pushed by
        // IMNetEaseManager.
        if (event == null || event.getEvent() == 0) {
            return;
        }
        switch (event.getEvent()) {
            case 1:// 进入房间
                onRoomEntered();
                break;
            case 2:// 被踢出房间
                handleKickOut(event.getReason());
                break;
            case 10:// 房间背景变化
                RoomInfo room = AvRoomDataManager.get().mCurrentRoomInfo;
                if (room != null) {
                    loadRoomBackground(room);
                }
                break;
            case 11:
            case 12:// 管理员设置/移除
                // The manager toasts appear only when AvRoomDataManager.isOwner accepts the
                // event's account.
                if (AvRoomDataManager.get().isOwner(event.getAccount())) {
                    if (event.getEvent() == 11) {
                        toast(R.string.set_room_manager);
                    } else if (event.getEvent() == 12) {
                        toast(R.string.remove_room_manager);
                    }
                }
                break;
            case 16:
                showRechargeDialog();
                break;
            case 38:
                toast("当前网络不稳定，请检查网络");
                break;
            case 39:
                toast("当前网络异常，与服务器断开连接，请检查网络");
                break;
            case 54:
                showGiftExpired();
                break;
            default:
                break;
        }
    }
    // 返回、退出及主页按钮
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_btn:
            case R.id.back_btn:
                finish();
                break;
            case R.id.home_page_btn:
                // Opens the anchor's profile and closes the room, but only once the room is known.
                if (currentRoom != null) {
                    UserIndexActivity.start(this, currentRoom.getUid());
                    finish();
                }
                break;
        }
    }
    // 处理QQ登录/分享回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Tencent SDK. The listed request codes are also passed to
        // handleResultData with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (requestCode == 10100 ||
                requestCode == 10103 ||
                requestCode == 10104 ||
                requestCode == 11103) {
            Tencent.handleResultData(data, qqListener);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_room);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra gives 0, which is then sent to the server as the room id.
        roomUid = getIntent().getLongExtra("ROOM_UID", 0);
        myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        svgaBgView = findViewById(R.id.svga_image_view_bg);
        offlineViewStub = findViewById(R.id.vs_room_offline);
        initData();
    }
    @Override
    protected void onDestroy() {
        getDialogManager().dismissDialog();
        // The password dialog is dismissed here only if it is still attached and the activity is
        // not finishing.
        if (pwdDialog != null && pwdDialog.isAdded() && !isFinishing()) {
            pwdDialog.dismiss();
            pwdDialog = null;
        }
        // Stops a running SVGA background so it does not keep playing after the view is gone.
        if (svgaBgView.isAnimating()) {
            svgaBgView.clearAnimation();
        }
        super.onDestroy();
    }
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Logging out clears the room data before the screen closes.
        AvRoomDataManager.get().release();
        finish();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        long newRoomUid = intent.getLongExtra("ROOM_UID", 0);
        // The same uid arriving again (200 to 200) keeps the current room. A new uid (200 to 300),
        // or 0 from a missing extra, tears down the fragment and background and fetches the new
        // room.
        if (newRoomUid == 0 || newRoomUid != roomUid) {
            // myUid is refreshed here so the owner and password checks use the current account.
            myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
            roomUid = newRoomUid;
            if (pkFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(pkFragment).commitAllowingStateLoss();
                pkFragment = null;
            }
            if (svgaBgView != null) {
                svgaBgView.clearAnimation();
            }
            getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), true);
            requestRoomInfo();
        }
    }
    @CoreClientEvent(coreClientClass = IIMRoomCoreClient.class)
    public void onUpdateMyRoomRoleFail() {
        toast("操作太频繁，请30秒后再试");
    }

    @Override
    public void requestRoomInfoFailView(String error) {
        getDialogManager().dismissDialog();
        toast(error);
        finish();
    }

    @Override
    public void requestRoomInfoSuccessView(RoomInfo roomInfo) {
        // A null result is ignored, and the progress dialog stays open.
        if (roomInfo == null) {
            return;
        }
        currentRoom = roomInfo;
        // A blacklisted user goes through enterRoomFail, which releases data and closes the screen
        // with the message.
        if (roomInfo.isRoomBlackState()) {
            enterRoomFail(400, "您已被管理员拉黑");
            return;
        }
        // A password is asked only of users who are neither the owner nor a manager. Everyone else
        // joins with an empty password, but only when this is a new or different room.
        if (roomInfo.hasPassword && myUid != roomInfo.getUid() && !roomInfo.manager) {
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
    public void showFinishRoomView() {
        dismissDialog();
        showOfflineView();
    }
    private void loadRoomBackground(RoomInfo roomInfo) {
        // The old animation is cleared first, so a blank background leaves the view without one.
        svgaBgView.clearAnimation();
        if (roomInfo == null || StringUtils.isBlank(roomInfo.getBackPic())) {
            return;
        }

        // View.setForeground exists from API 23, so older devices get no dark overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black_transparent_18));
            svgaBgView.setForeground(drawable);
        }

        // 2：普通图片，4：svga动画
        int resourceType = NobleUtil.getResourceType(roomInfo.getBackPic());
        // Only types 2 and 4 load, and only when the URL differs from bgPicUrl. Other types change
        // nothing.
        if (resourceType == 2 &&
                !roomInfo.getBackPic().equals(bgPicUrl)) {
            bgPicUrl = roomInfo.getBackPic();
            ImageLoadUtils.loadRoomBgBackground(this, bgPicUrl, svgaBgView);
        } else if (resourceType == 4 &&
                !roomInfo.getBackPic().equals(bgPicUrl)) {
            // bgPicUrl is updated before parsing, so a malformed URL is logged and not retried for
            // the same background.
            bgPicUrl = roomInfo.getBackPic();
            try {
                svgaParser.parse(new URL(bgPicUrl), new SvgaLoadCallback(this));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }
    // 显示密码对话框
    private void showPasswordDialog(RoomInfo roomInfo) {
        if (!isValid()) {
            return;
        }
        // If the state is already saved, showing a DialogFragment would throw, so the screen
        // closes instead.
        if (afterOnSavedInstanceState) {
            finish();
            return;
        }
        pwdDialog = InputDialogFragment.newInstance(getString(R.string.input_pwd), getString(R.string.ok), getString(R.string.cancel));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager == null) {
            return;
        } else {
            pwdDialog.show(supportFragmentManager, "pwdDialog");
        }
        // The callback is attached after show. It holds roomInfo so the typed password can be used
        // for this room.
        pwdDialog.setCallback(new PasswordInputCallback(this, roomInfo));
    }
    @Override
    protected int setBgColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean showBoxNotice() {
        // The box notice is hidden while the seed-bean page is open.
        return !SeedBeanManager.getInstance().isOpenSeedBeanPageing();
    }

    private void bindAnchorInfo(UserInfo userInfo) {
        // Returns until the offline layout has been inflated, because these views only exist after
        // that.
        if (bgImage == null || avatarImage == null || nickText == null) {
            return;
        }

        if (userInfo != null) {
            ImageLoadUtils.loadImageWithBlurTransformation(this, userInfo.getAvatar(), bgImage);
            ImageLoadUtils.loadAvatar(this, userInfo.getAvatar(), avatarImage);
            Drawable nobleIcon = null;
            if (userInfo.getNobleInfo() != null) {
                nobleIcon = NobleUtil.getDrawable(this, userInfo.getNobleInfo().getBadge());
                NobleUtil.loadResource(userInfo.getNobleInfo().getHeadWear(), headWearImage);
            }

            // A leading space is added when a noble badge exists. The span then replaces that
            // first character with an 18dp badge icon.
            String nickStr = (nobleIcon == null ? "" : " ") + userInfo.getNick();
            SpannableStringBuilder builder = new SpannableStringBuilder(nickStr);
            if (nobleIcon != null) {
                nobleIcon.setBounds(0, 0, Utils.dip2px(this, 18), Utils.dip2px(this, 18));
                builder.setSpan(new CustomImageSpan(nobleIcon), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            Drawable drawable = null;
            // Gender 1 shows the male icon, and any other value shows the female icon.
            if (userInfo.getGender() == 1) {
                drawable = ContextCompat.getDrawable(this, R.drawable.icon_man);
            } else {
                drawable = ContextCompat.getDrawable(this, R.drawable.icon_female);
            }
            nickText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            nickText.setText(builder);
        } else {
            // With no cached user, only the avatar falls back to the default. Nick and background
            // stay unchanged.
            avatarImage.setImageResource(R.drawable.default_user_head);
        }
    }

    @Override
    public void onRoomOnlineNumberSuccess(int num) {
    }
}
