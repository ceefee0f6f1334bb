/*
 * Runs the app's main screen: a React Native page with a native floating room avatar, a floating
 * banner pager and a popup banner layered over it. Login, IM, room and deep-link callbacks from
 * the core clients, plus keyed EventBus events, are turned into navigation, toasts and UI changes
 * here. Several kinds of room-open outcome end in requestOpenRoomResult, which picks its action
 * from a numeric code. Shared fields tie steps together: floatWinList backs banner clicks by
 * index, the feed-guide flags keep mute and player state between two EventBus events, and
 * intentTimestamp with jumpHandled lets IM login success run a push jump once.
 */
package com.evdeza.star;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.microquation.linkedme.android.LinkedME;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.CameraAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.PKRoomActivity;
import com.evdeza.star.avroom.seedbean.BeanResultKingActivity;
import com.evdeza.star.avroom.seedbean.BeanResultLostActivity;
import com.evdeza.star.avroom.seedbean.BeanResultWinActivity;
import com.evdeza.star.avroom.treasurebox.starbox.GoldStarBoxActivity;
import com.evdeza.star.avroom.widget.GlobalNoticeView;
import com.evdeza.star.avroom.widget.LivingAvatarView;
import com.evdeza.star.base.BaseMvpRnActivity;
import com.evdeza.star.common.widget.FloatViewPageView;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.reactnative.event.ReactEventEmitter;
import com.evdeza.star.roomaction.RoomMenuFactory;
import com.evdeza.star.service.RequestService;
import com.evdeza.star.ui.im.actions.ChargeDialogFragment;
import com.evdeza.star.ui.im.actions.DecorationAction;
import com.evdeza.star.ui.im.actions.GiftAction;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.im.chat.MsgViewHolderContent;
import com.evdeza.star.ui.im.chat.MsgViewHolderDynamic;
import com.evdeza.star.ui.im.chat.MsgViewHolderGift;
import com.evdeza.star.ui.im.chat.MsgViewHolderLottery;
import com.evdeza.star.ui.im.chat.MsgViewHolderOnline;
import com.evdeza.star.ui.im.chat.MsgViewHolderRedPacket;
import com.evdeza.star.ui.im.chat.MsgViewHolderText;
import com.evdeza.star.ui.im.chat.MsgViewHolderTip;
import com.evdeza.star.ui.im.chat.MsgViewHolderVerify;
import com.evdeza.star.ui.im.chatroom.ChatRoomMsgViewHolderContent;
import com.evdeza.star.ui.login.LoginActivity;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.ui.widget.ChatGiftDialog;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evdeza.star.utils.AccountUtils;
import com.evdeza.star.utils.ActivityReleaseUtils;
import com.evdeza.star.utils.LocalConfig;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.star.utils.UrlParamUtils;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.home.presenter.MainPresenter;
import com.evdeza.xchat_core.home.view.IMainView;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.DynamicAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.GoldRebateAttachment;
import com.evdeza.xchat_core.im.custom.bean.LotteryAttachment;
import com.evdeza.xchat_core.im.custom.bean.MonsterAwardAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.OpenRoomNotiAttachment;
import com.evdeza.xchat_core.im.custom.bean.RedPacketAttachment;
import com.evdeza.xchat_core.im.custom.bean.VerifyAttachment;
import com.evdeza.xchat_core.im.login.IIMLoginClient;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.im.message.IIMMessageCoreClient;
import com.evdeza.xchat_core.linked.ILinkedCore;
import com.evdeza.xchat_core.linked.ILinkedCoreClient;
import com.evdeza.xchat_core.linked.LinkedInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.MicApiInfoManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.FloatWinBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreen;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds MainPresenter as this screen's presenter and takes its IMainView callbacks, many of which
 * open a room activity or toggle the floating views.
 */
@PresenterBinding(MainPresenter.class)
public class MainRnActivity extends BaseMvpRnActivity<IMainView, MainPresenter> implements IMainView {

    /**
     * Created in initView and set as the React Native content view; its living animation starts in
     * onResume and stops in onPause, and it is hidden when the room is exited or the user is
     * kicked out.
     */
    private LivingAvatarView rnContent;
    private FloatViewPageView floatView;
    /**
     * Filled in requestFloatingConfigSuccess in the same order as the image URLs given to
     * floatView, so a clicked pager position indexes straight into this list.
     */
    private List<FloatWinBean> floatWinList = new ArrayList<>();
    /**
     * True from the first feed-guide event while in a room until the next no-feed tab click; while
     * it is true the saved mute flags are not overwritten.
     */
    private boolean feedGuidePending = false;
    /**
     * Set only when the feed guide paused a playing player, so the tab-return handler resumes
     * playback only in that case.
     */
    private boolean playerResumePending = false;
    /**
     * Remote-mute and mic-mute values captured before the feed guide forces both to true;
     * clickOtherTab writes them back.
     */
    private boolean remoteMuteSaved = false;
    private boolean micMuteSaved = false;
    /**
     * Set to the current time only when the intent carries both "url" and "type"; while it is
     * still 0, the 2000 ms check in onImLoginSuccess fails because the elapsed time is the full
     * clock value.
     */
    private long intentTimestamp;
    /**
     * Once set, a later IM login in this instance does not repeat the push jump; nothing in this
     * class clears it.
     */
    private boolean jumpHandled;

    /**
     * Passes a null source intent, so the new intent carries no extras.
     */
    public static void start(Context context) {
        startWithIntent(context, null);
    }

    // 打开主界面，并带上传入 intent 的 extras
    public static void startWithIntent(Context context, Intent intent) {
        // Builds a fresh explicit intent, so only the extras of the given intent go over, not its
        // action or data URI.
        Intent newIntent = new Intent();
        newIntent.setClass(context, MainRnActivity.class);
        // With SINGLE_TOP and CLEAR_TOP, an existing instance in the task has the activities above
        // it cleared and gets onNewIntent instead of being created again.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent != null) {
            newIntent.putExtras(intent);
        }
        context.startActivity(newIntent);
    }

    @Override
    protected String getMainComponentName() {
        // Name of the React Native component to mount; it has to match the name the JavaScript
        // bundle registers.
        return "papa";
    }

    @Override
    protected boolean needSteepStateBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shown before super.onCreate so the splash covers the screen while the React Native
        // content loads; it stays until the splash library's hide call runs.
        SplashScreen.show(this);
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        RequestService.start(this);
        // Views are built before auto-login and intent parsing so that later callbacks touching
        // rnContent and floatView find them created.
        initView();
        CoreManager2.getCore(IAuthCore.class).autoLogin();
        permission();
        // Reads notification and push extras from the launch intent; for "url"/"type" it only
        // records intentTimestamp, and the jump itself waits for onImLoginSuccess.
        onParseIntent();
        initNimUIKit();
        initStatService();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so that parseLinkedIntent, onParseIntent and the later check
        // in onImLoginSuccess all read the new one.
        setIntent(intent);
        // A new intent has its deep-link data parsed right away; for the launch intent this
        // happens only after IM login succeeds.
        parseLinkedIntent();
        onParseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinkedME.getInstance().setImmediate(true);
        if (rnContent != null) {
            rnContent.startLiving();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rnContent != null) {
            rnContent.stopLiving();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener fields were built with this activity, so clearing them and handing null to
        // NimUIKit leaves the kit holding no listener that refers to a destroyed activity.
        ActivityReleaseUtils.release(this);
        super.onDestroy();
        sessionListener = null;
        contactListener = null;
        NimUIKit.setSessionListener(null);
        NimUIKit.setContactEventListener(null);
        RequestService.stop(this);
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets up NIM UIKit for this run: the private-chat input actions, one view holder per custom
     * attachment class, the session and contact click listeners, and the chat-room customization.
     * It is called once, from onCreate.
     */
    private void initNimUIKit() {

        // 单聊会话的操作按钮与自定义消息展示
        SessionCustomization p2pCustomization = new SessionCustomization();
        // Turns on stickers for every private chat that uses this common customization.
        p2pCustomization.withSticker = true;
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new CameraAction());
        actions.add(new GiftAction());
        actions.add(new DecorationAction());
        p2pCustomization.actions = actions;
        NimUIKit.setCommonP2PSessionCustomization(p2pCustomization);


        // Each custom attachment class is mapped to the view holder that draws it; six of them
        // share the plain MsgViewHolderText.
        NimUIKit.registerMsgItemViewHolder(OpenRoomNotiAttachment.class, MsgViewHolderOnline.class);
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
        NimUIKit.registerMsgItemViewHolder(NoticeAttachment.class, MsgViewHolderContent.class);
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        NimUIKit.registerMsgItemViewHolder(LotteryAttachment.class, MsgViewHolderLottery.class);
        NimUIKit.registerMsgItemViewHolder(NobleAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(CarAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(MonsterAwardAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(DecorationAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(DecorationReceivedAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(GoldRebateAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(DynamicAttachment.class, MsgViewHolderDynamic.class);
        NimUIKit.registerMsgItemViewHolder(VerifyAttachment.class, MsgViewHolderVerify.class);
        // Tip messages have one holder for every tip, not one per attachment.
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);

        // 设置会话界面点击事件
        NimUIKit.setSessionListener(sessionListener);
        // 设置联系人界面点击事件
        NimUIKit.setContactEventListener(contactListener);

        // 聊天室
        ChatRoomSessionCustomization chatRoomSessionCustomization = new ChatRoomSessionCustomization();
        // Chat rooms get a custom holder only for NoticeAttachment.
        NimUIKit.registerChatRoomMsgItemViewHolder(NoticeAttachment.class, ChatRoomMsgViewHolderContent.class);

        // Chat rooms get image, camera and gift actions; unlike private chat there is no
        // DecorationAction.
        ArrayList<BaseAction> chatActions = new ArrayList<>();
        chatActions.add(new ImageAction());
        chatActions.add(new CameraAction());
        chatActions.add(new GiftAction());
        chatRoomSessionCustomization.actions = chatActions;
        NimUIKit.setCommonChatRoomSessionCustomization(chatRoomSessionCustomization);

    }

    private void initStatService() {
        StatService.start(this);
    }

    /**
     * Wraps the living avatar view as the React Native content and then looks up the floating
     * banner pager, which needs the content view already attached.
     */
    private void initView() {
        rnContent = new LivingAvatarView(this);
        setRnContentView(rnContent);
        floatView = findViewById(R.id.layout_float_view_page);
        floatView.initViewPosition(400);
        floatView.setItemOnClickListener(position -> {
            // A position past the end of floatWinList opens the gold star box; with two beans,
            // position 2 goes there and positions 0 and 1 use the beans.
            if (position >= floatWinList.size()) {
                GoldStarBoxActivity.start(currentActivity);
                return;
            }
            FloatWinBean bean = floatWinList.get(position);
            // jumpType 1 does nothing, 2 opens a room whose id is parsed from addressUrl, and 3
            // and 4 open addressUrl in a web page; any other value is ignored.
            switch (bean.jumpType) {
                case 1:
                    break;
                case 2:
                    // For example, addressUrl "12345" opens room 12345; a non-numeric value throws
                    // NumberFormatException, which is caught, so nothing opens.
                    try {
                        long roomId = Long.valueOf(bean.addressUrl);
                        AVRoomActivity.start(currentActivity, roomId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                case 4:
                    if (!TextUtils.isEmpty(bean.addressUrl)) {
                        // Only hiddenNavBar=0 in the URL opens WebViewActivity; any other value,
                        // or no such parameter, opens CommonWebViewActivity.
                        if ("0".equals(UrlParamUtils.getUrlParam(bean.addressUrl, "hiddenNavBar"))) {
                            WebViewActivity.start(currentActivity, bean.addressUrl);
                        } else {
                            CommonWebViewActivity.start(currentActivity, bean.addressUrl);
                        }
                    }
                    break;
            }
        });
    }

    /**
     * Acts only on a VIEW intent with a data URI: the "uid" query parameter becomes the room uid,
     * "shareUid" becomes the uid, and "type" is copied; missing parameters are stored as null. The
     * result goes to ILinkedCore, whose update reaches onLinkedInfoUpdate.
     */
    private void parseLinkedIntent() {
        if (getIntent() == null || !"android.intent.action.VIEW".equals(getIntent().getAction())) {
            return;
        }
        Uri uri = getIntent().getData();
        if (uri == null) {
            return;
        }
        LinkedInfo info = new LinkedInfo();
        String shareUid = uri.getQueryParameter("shareUid");
        String roomUid = uri.getQueryParameter("uid");
        String type = uri.getQueryParameter("type");
        Logger.e("roomuid=" + roomUid + "  uid=" + shareUid + "  type=" + type);

        info.setRoomUid(roomUid);
        info.setUid(shareUid);
        info.setType(type);

        CoreManager2.getCore(ILinkedCore.class).setLinkedInfo(info);
    }


    /**
     * rnContent is null before initView, so the reload is skipped then.
     */
    public void refreshRoomView(RoomInfo roomInfo) {
        if (rnContent != null) {
            rnContent.loadRoomAvatar();
        }
    }

    @Override
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        super.onReceiveChatRoomEvent(roomEvent);
        // A null event or event code 0 is ignored before any handling.
        if (roomEvent == null || roomEvent.getEvent() == 0) {
            return;
        }
        switch (roomEvent.getEvent()) {
            // Code 1 reloads the avatar; code 2 is a kick-out; code 20 always hides the avatar and
            // stops mic polling.
            case 1:
                refreshRoomView(AvRoomDataManager.get().mCurrentRoomInfo);
                break;
            case 2:
                // 被踢出聊天室
                ChatRoomKickOutEvent kickOutEvent = roomEvent.getReason();
                // With no kick-out details this returns early, so mic polling is not stopped in
                // that case.
                if (kickOutEvent == null) {
                    return;
                }
                ChatRoomKickOutEvent.ChatRoomKickOutReason reason = kickOutEvent.getReason();
                // Only these four reasons hide the avatar; every kick-out that has details still
                // stops mic polling below.
                if (reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED
                        || reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER
                        || reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN
                        || reason == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    exitRoom();
                }
                MicApiInfoManager.getInstance().stopPollingMic();
                break;
            case 20:
                exitRoom();
                MicApiInfoManager.getInstance().stopPollingMic();
                break;
        }
    }

    /**
     * A uid above 0 means the user is in a room, which is then opened; a null room or uid 0 gives
     * a toast that the other user is not in a room.
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoom(RoomInfo roomInfo) {
        getDialogManager().dismissDialog();
        if (roomInfo != null && roomInfo.getUid() > 0) {
            AVRoomActivity.start(this, roomInfo.getUid());
        } else {
            toast("对方不在房间内");
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetUserRoomFail(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    /**
     * Already-open and newly opened rooms both lead to AVRoomActivity, through codes 4 and 1; a
     * failure toasts its error through code 3.
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onAlreadyOpenedRoom(RoomInfo roomInfo) {
        requestOpenRoomResult(4, roomInfo);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoom(RoomInfo roomInfo) {
        requestOpenRoomResult(1, roomInfo);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoomFail(String error) {
        requestOpenRoomResult(3, error);
    }

    /**
     * The second argument is used as a request tag and only 102 is handled: a valid room opens at
     * once, and a null or invalid one makes the user open a room of their own.
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfo(RoomInfo roomInfo, int uid) {
        switch (uid) {
            case 102:
                if (roomInfo != null) {
                    if (roomInfo.isValid()) {
                        requestOpenRoomResult(1, roomInfo);
                    } else {
                        openSelfRoom();
                    }
                } else {
                    openSelfRoom();
                }
                break;
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfoFail(String msg, int uid) {
        // A failed lookup for tag 102 toasts its message through code 3.
        switch (uid) {
            case 102:
                requestOpenRoomResult(3, msg);
                break;
        }
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onRequestTicketFail(String error) {
        toast(error);
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        // Tags crash reports with the uid as a string; the presenter requests below run even if
        // the account info is null.
        if (accountInfo != null) {
            Bugly.setUserId(this, accountInfo.getUid() + "");
        }
        // Asks the presenter for the floating-banner config and the popup data.
        getMvpPresenter().requestFloatingConfig();
        getMvpPresenter().getPopupInfo();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onNeedLogin() {
        LoginActivity.start(this);
    }

    /**
     * Also reached from the APP_QUIT intent extra, from a failed user-info update and from a
     * linked-info update without login.
     */
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // 回到登录
        getMvpPresenter().exitRoom();
        LoginActivity.start(this);
    }


    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // Clears the third-party user info, then sends React Native one boolean for the unread
        // badge: 3 unread gives true, 0 gives false.
        CoreManager2.getCore(IAuthCore.class).setThirdUserInfo(null);
        int count = CoreManager2.getCore(IIMMessageCore.class).queryUnreadMsg();
        ReactEventEmitter.sendMessageMarkChange(getReactInstanceManager().getCurrentReactContext(), count > 0 ? true : false);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdateFail(String error) {
        onLogout();
    }


    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onNeedCompleteInfo() {
        // 去完善补充信息
        getDialogManager().dismissDialog();
        AppNavigator.startAddUserInfo(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickOtherTab(AppEventBusBean tabEntity) {
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if (TextUtils.equals("tag_rn_no_feed_click_bus_key", tabEntity.getKey())) {
            // The banner comes back only if the pager already holds data, so an empty config stays
            // hidden.
            if (floatView.getVisibility() == View.GONE) {
                if (floatView.getData().size() > 0) {
                    floatView.setVisibility(View.VISIBLE);
                }
            }
            if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                // Writes back the mute states saved before the guide and resumes playback only if
                // the guide paused it; both flags are cleared so a second return does nothing.
                if (feedGuidePending) {
                    feedGuidePending = false;
                    RtcEngineManager.get().setRemoteMuteClick(remoteMuteSaved);
                    RtcEngineManager.get().setMuteClick(micMuteSaved);
                    if (playerResumePending) {
                        playerResumePending = false;
                        CoreManager2.getCore(IPlayerCore.class).play(CoreManager2.getCore(IPlayerCore.class).getCurrent());
                    }
                }
                rnContent.setAvatarVisible(true);
            } else {
                // Outside a room there is nothing to restore, so any leftover flags are dropped.
                feedGuidePending = false;
                playerResumePending = false;
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void intoRoomByPk(AppEventBusBean tabEntity) {
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if (TextUtils.equals("tag_enter_room_by_room_type", tabEntity.getKey())) {
            // The cast unboxes the value, so it must be a Long; any other type throws
            // ClassCastException.
            long roomUid = (long) tabEntity.value;
            if (getMvpPresenter() != null) {
                getMvpPresenter().requestRoomInfoToIn(roomUid);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHallConfig(AppEventBusBean tabEntity) {
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if (TextUtils.equals("tag_refresh_hall_room_config_bus_key", tabEntity.getKey())) {
            if (getMvpPresenter() != null) {
                // Passes true here; IM login success asks for the same config with false.
                getMvpPresenter().getChatHallConfig(true);
            }
        }
    }


    /**
     * On the feed-guide key, shows the one-time guide when the value is "feed", hides the banner
     * and, inside a room, silences audio and hides the avatar until clickOtherTab restores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFeedGuideView(AppEventBusBean tabEntity) {
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if (TextUtils.equals("tag_rn_feed_guide_bus_key", tabEntity.getKey())) {
            if ("feed".equals(tabEntity.getValue())) {
                // The stored preference makes the guide show only once; the flag is saved even if
                // rnContent is null.
                if (!LocalConfig.getInstance().getBoolean("feed_guide_preference")) {
                    if (rnContent != null) {
                        rnContent.showFeedGuide();
                    }
                    LocalConfig.getInstance().putBoolean("feed_guide_preference", true);
                }
            }
            if (floatView.getVisibility() == View.VISIBLE) {
                floatView.setVisibility(View.GONE);
            }
            if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                // States are saved only on the first event; for example, mic unmuted is saved as
                // false and then forced to true, a second event keeps the saved false, and the tab
                // return writes false back.
                if (!feedGuidePending) {
                    feedGuidePending = true;
                    remoteMuteSaved = RtcEngineManager.get().isRemoteMute;
                    micMuteSaved = RtcEngineManager.get().isMute;
                }
                RtcEngineManager.get().setRemoteMuteClick(true);
                RtcEngineManager.get().setMuteClick(true);
                // 正在播放时先暂停，返回后再恢复
                if (CoreManager2.getCore(IPlayerCore.class).getState() == 1) {
                    playerResumePending = true;
                    CoreManager2.getCore(IPlayerCore.class).pause();
                }
                rnContent.setAvatarVisible(false);
            }
        }
    }

    /**
     * Unlike the other handlers this one does not check login. In your own current room it opens
     * that room; in another room it shows progress and asks the presenter to exit; with no room it
     * shows progress and asks to open one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enterRoom(AppEventBusBean tabEntity) {
        if (TextUtils.equals("tag_rn_home_enter_owner_bus_key", tabEntity.getKey())) {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                if (roomInfo.getUid() == CoreManager2.getCore(IAuthCore.class).getCurrentUid()) {
                    AVRoomActivity.start(this, roomInfo.getUid());
                } else {
                    if (getDialogManager() != null) {
                        getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
                    }
                    if (getMvpPresenter() != null) {
                        getMvpPresenter().rnRequestExitRoom();
                    }
                }
            } else {
                if (getDialogManager() != null) {
                    getDialogManager().showProgressDialog(this, getString(R.string.waiting_text));
                }
                if (getMvpPresenter() != null) {
                    getMvpPresenter().requestOpenRoom();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void seedbeanLotteryResult(AppEventBusBean tabEntity) {
        if (!CoreManager2.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        // The WebSocket is released and disconnected before the result screen opens, unless the
        // seed-bean page is still open.
        if (TextUtils.equals("tag_seedbean_lottery", tabEntity.getKey())) {
            //种豆页面未打开时，关闭WebSocket
            if (!SeedBeanManager.getInstance().isOpenSeedBeanPageing()) {
                WebSocketClient.getInstance().release();
                WebSocketClient.getInstance().disconnect();
            }

            // The king screen opens only if the user bet, the lottery ran and the first winner's
            // uid equals the current uid; another first winner gives the win screen, and a missing
            // bean, an empty winner list or no bet or lottery gives the lost screen.
            if (SeedBeanManager.getInstance().isBets() && SeedBeanManager.getInstance().isLottery()) {
                //在此判断中奖还是未中奖
                if (SeedBeanManager.getInstance().currentLotteryBean != null) {
                    List<WinnerBean> winnerList = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
                    if (winnerList != null && winnerList.size() > 0) {
                        WinnerBean winnerBean = winnerList.get(0);
                        if (winnerBean != null && winnerBean.uid == CoreManager2.getCore(IAuthCore.class).getCurrentUid()) {
                            //中王者
                            BeanResultKingActivity.start(this);
                        } else {
                            //中奖
                            BeanResultWinActivity.start(this);
                        }
                    } else {
                        //未中奖
                        BeanResultLostActivity.start(this);
                    }
                } else {
                    //未中奖
                    BeanResultLostActivity.start(this);
                }
            } else {
                //未中奖
                BeanResultLostActivity.start(this);
            }
        }
    }

    /**
     * Checks extras in a fixed order and takes only the first match: a NIM notification message,
     * APP_QUIT, EXTRA_JUMP_P2P, then "url" with "type". Session types other than Team and P2P open
     * nothing.
     */
    private void onParseIntent() {
        // 解析intent
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            switch (message.getSessionType()) {
                case Team:
                    NimUIKit.startTeamSession(this, message.getSessionId());
                    break;
                case P2P:
                    NimP2PMessageActivity.start(this, message.getSessionId());
                    break;
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            onLogout();
            return;
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The P2P jump reads the account from an intent nested in the "data" extra; an empty
            // account opens nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                NimP2PMessageActivity.start(this, account);
            }
        } else if (intent.hasExtra("url") && intent.hasExtra("type")) {
            // Records only the arrival time; onImLoginSuccess does the jump if login completes
            // within 2000 ms.
            intentTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Asks for external storage read and write; the granted callback is empty, so nothing else
     * waits on the result.
     */
    private void permission() {
        checkPermission(() -> {
        }, R.string.ask_again, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * After IM login this sets the UIKit account, builds the data and image caches, loads the hall
     * config and character check, updates the unread badge, runs any pending push jump, refreshes
     * the React Native home page and then parses deep-link data.
     */
    @CoreClientEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginSuccess(LoginInfo accountInfo) {
        if (accountInfo != null) {
            NimUIKit.setAccount(accountInfo.getAccount());
        }
        DataCacheManager.buildDataCacheAsync();
        NimUIKit.getImageLoaderKit().buildImageCache();
        getMvpPresenter().getChatHallConfig(false);
        getMvpPresenter().getCheckCharacter();
        int count = CoreManager2.getCore(IIMMessageCore.class).queryUnreadMsg();
        ReactEventEmitter.sendMessageMarkChange(getReactInstanceManager().getCurrentReactContext(), count > 0 ? true : false);
        // For example, an intent at time t and a login at t+1500 ms jump, while a login at t+2500
        // ms is skipped; jumpHandled stops a second login from jumping again.
        if (!jumpHandled && System.currentTimeMillis() - intentTimestamp <= 2000
                && getIntent().hasExtra("url")
                && getIntent().hasExtra("type")) {
            jumpHandled = true;
            // Type 3 opens the URL in CommonWebViewActivity, type 2 reads the URL as a room uid,
            // and a missing type defaults to 0, which does nothing.
            int type = getIntent().getIntExtra("type", 0);
            String url = getIntent().getStringExtra("url");
            if (type == 3) {
                Intent intent = new Intent(this, CommonWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (type == 2) {
                AVRoomActivity.start(this, Long.valueOf(url));
            }
        }
        ReactEventEmitter.sendRefreshHomePage(getReactInstanceManager().getCurrentReactContext());
        // The launch intent's deep-link data is parsed here, after IM login, and not in onCreate.
        parseLinkedIntent();
    }

    @CoreClientEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginFaith(String error) {
        toast(error);
        LoginActivity.start(this);
    }

    /**
     * Hides the avatar, leaves the user's room and clears the saved login state; this handler
     * itself opens no login screen.
     */
    @CoreClientEvent(coreClientClass = IIMLoginClient.class)
    public void onKickedOut(StatusCode code) {
        toast("您已被踢下线，若非正常行为，请及时修改密码");
        if (rnContent != null) {
            rnContent.hideAvatar();
        }
        getMvpPresenter().quitUserRoom();
        AccountUtils.clearLoginState();
    }

    @CoreClientEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdate(LinkedInfo userInfo) {
        // Only a non-empty room uid opens a room; clearing the linked info afterwards keeps the
        // same link from opening the room again.
        if (!StringUtil.isEmpty(userInfo.getRoomUid())) {
            AVRoomActivity.start(this, Long.valueOf(userInfo.getRoomUid()));
            CoreManager2.getCore(ILinkedCore.class).clearLinkedInfo();
        }
    }

    @CoreClientEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdateNotLogin() {
        onLogout();
    }

    @CoreClientEvent(coreClientClass = IIMMessageCoreClient.class)
    public void onReceiveRecentContactChanged(List<RecentContact> contacts) {
        // Recomputes the unread badge each time the recent-contact list changes.
        int count = CoreManager2.getCore(IIMMessageCore.class).queryUnreadMsg();
        ReactEventEmitter.sendMessageMarkChange(getReactInstanceManager().getCurrentReactContext(), count > 0 ? true : false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing, so the activity and
        // any room it holds stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    /**
     * Reused by showPersonalInfoDialog and cleared on every call, so items from an earlier profile
     * do not carry over.
     */
    private List<ButtonItem> menuItems = new ArrayList<>();

    /**
     * Both listeners are built with this activity; onDestroy nulls the fields and unregisters them
     * from NimUIKit.
     */
    private ContactEventListener contactListener = new MainRnContactListener(this);
    private SessionEventListener sessionListener = new MainRnSessionListener(this);
    private ChatGiftDialog giftDialog;
    /**
     * Stops a second charge dialog from opening while one is up; any button click and
     * showGiftDialog reset it.
     */
    private boolean chargeDialogShowing;

    final void showChargeDialog() {
        if (chargeDialogShowing) {
            return;
        }
        chargeDialogShowing = true;
        // Cancel only dismisses, OK opens ChargeActivity and dismisses, and the guard flag is
        // reset after any click on the dialog.
        ChargeDialogFragment.instance("余额不足，是否充值", (view, dialog) -> {
            if (view.getId() == R.id.btn_cancel) {
                dialog.dismiss();
            } else if (view.getId() == R.id.btn_ok) {
                ChargeActivity.start(MainRnActivity.this);
                dialog.dismiss();
            }
            chargeDialogShowing = false;
        }).show(getFragmentManager(), "charge");
    }

    MicroPersonalInfoDialog personalInfoDialog;

    /**
     * Dismisses any earlier dialog, then builds profile, gift (id 0) and decorate (id 15) items. A
     * follow item (id 17) goes in front only when the follow check says false, so a not-followed
     * user gets [follow, profile, gift, decorate]. The dialog is built only inside that async
     * callback, so a failed check shows nothing.
     */
    final void showPersonalInfoDialog(Context context, long uid) {
        if (personalInfoDialog != null) {
            personalInfoDialog.dismiss();
            personalInfoDialog = null;
        }
        menuItems.clear();
        menuItems.add(RoomMenuFactory.profileItem(this, String.valueOf(uid)));

        ButtonItem giftoItem = RoomMenuFactory.giftItem(() -> {
            showGiftDialog(context, uid);
        });
        giftoItem.id = 0;
        menuItems.add(giftoItem);
        ButtonItem decoItem = RoomMenuFactory.decorateItem(this, uid);
        decoItem.id = 15;
        menuItems.add(decoItem);
        FollowModel.get().isFollowed(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), uid).subscribe((response, throwable) -> {
            if (throwable != null) return;
            // A null response or null data counts as not followed, which also avoids unboxing a
            // null Boolean.
            boolean followed = response != null && response.getData() != null && response.getData();
            if (!followed) {
                ButtonItem followBtn = RoomMenuFactory.followItem(String.valueOf(uid));
                followBtn.id = 17;
                menuItems.add(0, followBtn);
            }
            personalInfoDialog = new MicroPersonalInfoDialog(context, R.style.MicroPapaUserInfoDialogHasBg, uid, menuItems);
            personalInfoDialog.show();
        });
    }

    /**
     * Reuses an open gift dialog; the dismiss listener nulls it, so the next call builds a new one
     * for the uid then given.
     */
    private void showGiftDialog(Context context, long uid) {
        chargeDialogShowing = false;
        if (giftDialog == null) {
            giftDialog = new ChatGiftDialog(context, uid);
            giftDialog.setGiftDialogBtnClickListener(new MainRnGiftDialogListener(this, context));
            giftDialog.setOnDismissListener(dialogInterface -> giftDialog = null);
        }
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    /**
     * Room type sent to openRoom when the user opens their own room.
     */
    private int openRoomType = 3;

    private void openSelfRoom() {
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        // Uses the cached login user's uid as the owner of the new room.
        CoreManager2.getCore(IRoomCore.class).openRoom(userInfo.getUid(), openRoomType, null, null, null, null);
    }

    /**
     * The first argument is a result code, not a uid: 1 and 4 open the RoomInfo in data[0], 2
     * shows progress and asks the presenter to exit the room, and 3 toasts the String in data[0].
     * data[0] must have the type its code expects or the cast throws; any other code only
     * dismisses the dialog.
     */
    @Override
    public void requestOpenRoomResult(int uid, Object... data) {
        getDialogManager().dismissDialog();
        switch (uid) {
            case 1:
                //直接开房成功
                RoomInfo roomInfo = (RoomInfo) data[0];
                AVRoomActivity.start(this, roomInfo.getUid());
                break;
            case 2:
                getDialogManager().showProgressDialog(this, "请稍后...");
                getMvpPresenter().rnRequestExitRoom();
                break;
            case 3:
                toast((String) data[0]);
                break;
            case 4:
                AVRoomActivity.start(this, ((RoomInfo) data[0]).getUid());
                break;
        }
    }

    @Override
    protected GlobalNoticeView.WatchClickListener getWatchViewClickListener() {
        // Tapping "watch" on a global notice opens the room with the given id.
        return aLong -> AVRoomActivity.start(MainRnActivity.this, aLong);
    }

    /**
     * Only hides the floating avatar; leaving the room itself is done elsewhere.
     */
    @Override
    public void exitRoom() {
        if (rnContent != null) {
            rnContent.hideAvatar();
        }
    }

    @Override
    public void getRecommendListSuccess(List<RoomInfo> roomList, boolean isRefresh) {

    }

    @Override
    public void getRecommendListFail() {

    }

    @Override
    public void minimizeRecommend() {

    }

    @Override
    public void exitRecommend() {

    }

    /**
     * A null popup is ignored, and so is a layout without the popup frame. The cancel text and the
     * backdrop both hide it; the banner opens a web page for type 0 with a non-empty URL or a room
     * for type 1 with a uid above 0, then always hides the popup.
     */
    @Override
    public void getPopupInfoSuccess(PopupInfo data) {
        if (data == null) {
            return;
        }
        final FrameLayout layoutPopupWindow = findViewById(R.id.layout_popup_window);
        if (layoutPopupWindow != null) {
            TextView cancelTextView = findViewById(R.id.cancel);
            ImageView bannerImageView = findViewById(R.id.banner);
            //设置弹窗
            ImageLoadUtils.loadImage(this, data.imageUrl, bannerImageView);
            //设置监听
            cancelTextView.setOnClickListener(v -> layoutPopupWindow.setVisibility(View.GONE));

            layoutPopupWindow.setOnClickListener(v -> layoutPopupWindow.setVisibility(View.GONE));

            final PopupInfo finalData = data;
            bannerImageView.setOnClickListener(v -> {
                switch (finalData.type) {
                    case 0:
                        if (!TextUtils.isEmpty(finalData.url)) {
                            WebViewActivity.start(MainRnActivity.this, finalData.url);
                        }
                        break;
                    case 1:
                        long id = finalData.roomUid;
                        if (id > 0) {
                            AVRoomActivity.start(MainRnActivity.this, id);
                        }
                        break;
                    default:
                        break;
                }
                layoutPopupWindow.setVisibility(View.GONE);
            });
            layoutPopupWindow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestFloatingConfigSuccess(List<FloatWinBean> data) {
        // Cleared first so a new config replaces the old one; null or empty data leaves the list
        // empty and the banner hidden.
        floatWinList.clear();
        if (data != null && data.size() > 0) {
            floatWinList.addAll(data);
        }
        if (floatWinList != null && floatWinList.size() > 0) {
            List<String> datum = new ArrayList<>();
            // Image URLs keep the list order, so pager position i maps to floatWinList entry i.
            for (FloatWinBean bean : floatWinList) {
                datum.add(bean.imageUrl);
            }
            if (datum.size() > 0) {
                floatView.setVisibility(View.VISIBLE);
                floatView.setData(datum);
            }
        } else {
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestFloatingConfigFail(int code, String s) {
        // Failure only hides the banner; floatWinList keeps whatever it held before.
        floatView.setVisibility(View.GONE);
    }

    @Override
    public void requestRoomInfoFaile(int code, String error) {
        hideProgressDialog();
        ToastUtils.showToast(error);
    }

    @Override
    public void requestRoomInfoSuccess(RoomInfo roomInfo) {
        hideProgressDialog();
        // A PK room, or one with the infinite-PK switch on, opens PKRoomActivity; any other room
        // goes through AVRoomActivity.launch.
        if (roomInfo.isPkRoom() || roomInfo.infinitePkSwitch) {
            PKRoomActivity.start(currentActivity, roomInfo.getUid());
        } else {
            AVRoomActivity.launch(currentActivity, roomInfo.getUid());
        }
    }

    @Override
    protected boolean showBoxNotice() {
        // Box notices are held back while the seed-bean page is open.
        return !SeedBeanManager.getInstance().isOpenSeedBeanPageing();
    }
}
