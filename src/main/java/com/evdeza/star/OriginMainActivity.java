/*
 * Hosts the app's main screen: a bottom tab bar whose five positions (0 recommended rooms, 1 room
 * list, 2 recent chats, 3 hall, 4 me) are switched by showFragment, plus a floating avatar of the
 * room owner when the user is in a room. onCreate wires the views, starts auto login and registers
 * the NimUIKit chat customizations. The rest is driven by callbacks: IM login success reads the
 * saved start tab and either shows it or fetches recommendations, and the presenter's recommend
 * result then picks the tab. Room, user, auth, red packet and EventBus events update the badges,
 * open dialogs or activities, or send the user back to login.
 */
package com.evdeza.star;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.impl.cache.DataCacheManager;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.seedbean.BeanResultKingActivity;
import com.evdeza.star.avroom.seedbean.BeanResultLostActivity;
import com.evdeza.star.avroom.seedbean.BeanResultWinActivity;
import com.evdeza.star.avroom.widget.GlobalNoticeView;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.common.widget.DragLayout;
import com.evdeza.star.hall.msgclick.HallMsgClickDialog;
import com.evdeza.star.home.fragment.HomeHallFragment;
import com.evdeza.star.home.fragment.HomeMainFragment;
import com.evdeza.star.home.fragment.HomeRoomFragment;
import com.evdeza.star.home.fragment.MeFragment;
import com.evdeza.star.home.fragment.RecommendRoomsFragment;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.service.RequestService;
import com.evdeza.star.ui.im.actions.DecorationAction;
import com.evdeza.star.ui.im.actions.GiftAction;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.im.chat.MsgViewHolderContent;
import com.evdeza.star.ui.im.chat.MsgViewHolderGift;
import com.evdeza.star.ui.im.chat.MsgViewHolderLottery;
import com.evdeza.star.ui.im.chat.MsgViewHolderOnline;
import com.evdeza.star.ui.im.chat.MsgViewHolderRedPacket;
import com.evdeza.star.ui.im.chat.MsgViewHolderText;
import com.evdeza.star.ui.im.chat.MsgViewHolderTip;
import com.evdeza.star.ui.im.chatroom.ChatRoomMsgViewHolderContent;
import com.evdeza.star.ui.im.recent.RecentListFragment;
import com.evdeza.star.ui.login.LoginActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.ui.widget.LivingIconView;
import com.evdeza.star.ui.widget.LotteryDialog;
import com.evdeza.star.ui.widget.MainTabLayout;
import com.evdeza.star.ui.widget.RedPacketDialog;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.star.utils.ActivityReleaseUtils;
import com.evdeza.star.utils.AccountUtils;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.activity.IActivityCoreClient;
import com.evdeza.xchat_core.activity.bean.LotteryInfo;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.home.bean.PopupInfo;
import com.evdeza.xchat_core.home.presenter.MainPresenter;
import com.evdeza.xchat_core.home.view.IMainView;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.LotteryAttachment;
import com.evdeza.xchat_core.im.custom.bean.MonsterAwardAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.NoticeAttachment;
import com.evdeza.xchat_core.im.custom.bean.OpenRoomNotiAttachment;
import com.evdeza.xchat_core.im.custom.bean.RedPacketAttachment;
import com.evdeza.xchat_core.im.login.IIMLoginClient;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.im.message.IIMMessageCoreClient;
import com.evdeza.xchat_core.linked.ILinkedCoreClient;
import com.evdeza.xchat_core.linked.LinkedInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.manager.RecommendsDataManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.redpacket.IRedPacketCoreClient;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfoV2;
import com.evdeza.xchat_core.room.bean.FloatWinBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.util.prefs.PrefsHelper;
import com.evladex.star.R;
import com.tencent.bugly.Bugly;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：主页面
 */
@PresenterBinding(MainPresenter.class)
public class OriginMainActivity extends BaseMvpActivity<IMainView, MainPresenter> implements MainTabLayout.OnTabClickListener, IMainView {

    private CircleImageView avatarImage;
    private LivingIconView livingIconView;
    private DragLayout avatarLayout;
    private ImageView firstGuideView;

    /*************************** View ******************************/
    MainTabLayout mainTabLayout;
    int mainPosition = 0;   //主页面的位置
    private long launchTime;

    /**
     * Makes the launch jump carried in the "url"/"type" extras happen at most once, even if
     * onImLoginSuccess fires again after a reconnect.
     */
    private boolean jumpHandled;

    /******************************* Nim Listener ******************************************/
    private ContactEventListener contactListener = new OriginMainContactListener(this);
    /**
     * Both listeners are installed into NimUIKit in registerImCustomizations and detached again in
     * onDestroy, so the UI kit does not keep calling into a destroyed activity.
     */
    private SessionEventListener sessionListener = new OriginMainSessionListener(this);
    HallMsgClickDialog hallMsgDialog;

    /**
     * String events posted on RxBus go to JumpRankBoardListener; the subscription is added to
     * mCompositeDisposable, so it lives only as long as that container.
     */
    private void subscribeStringEvents() {
        RxBus.subscribe(String.class, mCompositeDisposable, new JumpRankBoardListener(this));
    }

    private void startStatistics() {
        StatService.start(this);
    }

    private void openMiddleActivity() {
        Intent intent = new Intent(this, MiddleActivity.class);
        startActivity(intent);
    }


    /**
     * Clears the rotation that showAvatar started on the image, then hides the whole floating
     * avatar.
     */
    private void hideAvatar() {
        avatarImage.clearAnimation();
        avatarLayout.setVisibility(View.GONE);
    }


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     * The guide overlay's click clears the first-entry flag so the guide is not shown again.
     */
    private void initView() {
        mainTabLayout = findViewById(R.id.main_tab_layout);
        avatarLayout = findViewById(R.id.avatar_image_layout);
        avatarImage = findViewById(R.id.avatar_image);
        livingIconView = findViewById(R.id.liv_user);
        livingIconView.setColor(Color.WHITE);
        mainTabLayout.setOnTabClickListener(this);
        firstGuideView = findViewById(R.id.first_guide);
        firstGuideView.setOnClickListener(v -> {
            DemoCache.saveFirstInto(false);
            firstGuideView.setVisibility(View.GONE);
        });

        // The me tab badge starts at 1 when an unread decoration is cached, otherwise 0; room
        // events 79 and 80 later set it to 1 and 0.
        mainTabLayout.setMeNum(DemoCache.getDecorationUnread() ? 1 : 0);
    }

    /**
     * The floating avatar starts hidden; showAvatar and showFragment make it visible. A tap
     * reopens the room held in AvRoomDataManager, or shows a toast when there is no current room.
     */
    private void setAvatarClickListener() {
        avatarLayout.setVisibility(View.GONE);
        avatarImage.setOnClickListener(view -> {
            RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
            if (roomInfo != null) {
                AVRoomActivity.start(OriginMainActivity.this, roomInfo.getUid());
            } else {
                toast("-房间信息为空-");
            }
        });
    }


    /**
     * 注册IM聊天相关动作
     */
    private void registerImCustomizations() {
        // 会话窗口的定制初始化。
        SessionCustomization commonCustom = new SessionCustomization();
        // One-to-one chats get image, gift and decoration actions, and withSticker turns on
        // sticker input for that session type.
        ArrayList<BaseAction> actions = new ArrayList<BaseAction>();
        actions.add(new ImageAction());
        actions.add(new GiftAction());
        actions.add(new DecorationAction());
        commonCustom.actions = actions;
        commonCustom.withSticker = true;
        NimUIKit.setCommonP2PSessionCustomization(commonCustom);
        /**
         * 注册自定义消息的解析器
         */
        NimUIKit.registerMsgItemViewHolder(OpenRoomNotiAttachment.class, MsgViewHolderOnline.class);
        NimUIKit.registerMsgItemViewHolder(GiftAttachment.class, MsgViewHolderGift.class);
        NimUIKit.registerMsgItemViewHolder(NoticeAttachment.class, MsgViewHolderContent.class);
        NimUIKit.registerMsgItemViewHolder(RedPacketAttachment.class, MsgViewHolderRedPacket.class);
        NimUIKit.registerMsgItemViewHolder(LotteryAttachment.class, MsgViewHolderLottery.class);
        // Several custom attachment types share MsgViewHolderText, so they are all drawn with that
        // one holder.
        NimUIKit.registerMsgItemViewHolder(NobleAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(CarAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(MonsterAwardAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(DecorationAttachment.class, MsgViewHolderText.class);
        NimUIKit.registerMsgItemViewHolder(DecorationReceivedAttachment.class, MsgViewHolderText.class);
        /**
         * 消息提醒,配置类
         */
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip.class);
        /**
         * 设置会话,联系人列表相关操作回调
         */
        NimUIKit.setSessionListener(sessionListener);
        // The same two listener objects are set back to null in onDestroy.
        NimUIKit.setContactEventListener(contactListener);


        // ---------------    聊天室相关设置  start ---------------
        ChatRoomSessionCustomization chatRoomSessionCustomization = new ChatRoomSessionCustomization();
        NimUIKit.registerChatRoomMsgItemViewHolder(NoticeAttachment.class, ChatRoomMsgViewHolderContent.class);
        // Chat rooms get their own list with the same three actions; withSticker is not set on
        // this customization.
        ArrayList<BaseAction> actionsList = new ArrayList<>();
        actionsList.add(new ImageAction());
        actionsList.add(new GiftAction());
        actionsList.add(new DecorationAction());
        chatRoomSessionCustomization.actions = actionsList;
        NimUIKit.setCommonChatRoomSessionCustomization(chatRoomSessionCustomization);
    }

    /**
     * 确认进入推荐页（OriginMainDialogListener）：重新拉取推荐房间，结果回来后切到推荐 tab
     */
    final void initRecommendFragment() {
        // OriginMainDialogListener calls this when the user confirms the notice; the tab switch
        // happens later, in getRecommendListSuccess.
        reloadRecommends();
    }

    /**
     * 主动拉取最新推荐房间列表
     */
    final void reloadRecommends() {
        // Cleared before the request, so a later tap on tab 0 shows the cached list unless
        // exitRecommend sets the flag again.
        AvRoomDataManager.get().shouldReloadRecommends = false;
        // Passing false means getRecommendListSuccess always shows tab 0, even when the list comes
        // back empty.
        getMvpPresenter().getRecommendList(false);
    }

    /**
     * Does nothing outside a room. With a room, the owner's cached UserInfo feeds showAvatar at
     * once; on a cache miss the uid is sent as a string to getUserInfo and the result is handled
     * by OriginMainAvatarObserver.
     */
    private void loadRoomOwnerAvatar() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            UserInfo userInfo = CoreManager.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
            if (userInfo != null) {
                showAvatar(userInfo.getAvatar());
            } else {
                CoreManager.getCore(IUserCore.class)
                        .getUserInfo(roomInfo.getUid() + "")
                        .subscribe(new OriginMainAvatarObserver(this));
            }
        }
    }

    /***************************************** 点击消息&进入房间 *******************************************/
    private void onParseIntent() {
        // Only the first matching extra is handled, in this order: notification message, app quit,
        // P2P jump, then launch url/type.
        Intent intent = getIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            // 点击新消息
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Only P2P and Team sessions open a screen; any other session type is ignored.
            switch (message.getSessionType()){
                case P2P:
                    NimP2PMessageActivity.start(this, message.getSessionId());
                    break;
                case Team:
                    NimUIKit.startTeamSession(this, message.getSessionId());
                    break;
            }
        } else if (intent.hasExtra("APP_QUIT")) {
            onLogout();
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The P2P jump carries a nested Intent under "data", and the account is read from it;
            // an empty account opens nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                NimP2PMessageActivity.start(OriginMainActivity.this, account);
            }
        } else if (intent.hasExtra("url") && intent.hasExtra("type")) {
            // Only the launch time is stored here; onImLoginSuccess performs the jump, and only if
            // login finishes within 2000 ms of this moment.
            launchTime = System.currentTimeMillis();
        }

    }


    /***************************** 权限校验 **********************************/
    private void permission() {
        // Asks for storage read/write; the granted callback is empty, so nothing waits for the
        // answer.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        checkPermission(() -> {

        }, R.string.ask_again, permissions);
    }

    @Override
    public void exitRecommend() {
        // Sets the reload flag so the next tap on tab 0 fetches recommendations again instead of
        // showing the old list, then selects the room list tab.
        hideAvatar();
        AvRoomDataManager.get().shouldReloadRecommends = true;
        mainTabLayout.select(1);
    }

    @Override
    public void exitRoom() {
        hideAvatar();
    }

    @Override
    public void requestOpenRoomResult(int status, Object... args) {
    }

    @Override
    public void requestFloatingConfigSuccess(List<FloatWinBean> list) {


    }

    @Override
    public void requestFloatingConfigFail(int errorType, String error) {
    }

    @Override
    public void requestRoomInfoSuccess(RoomInfo roomInfo) {

    }

    @Override
    public void requestRoomInfoFaile(int errorType, String error) {
    }

    @Override
    public void getPopupInfoSuccess(PopupInfo popupInfo) {
        // A null popup leaves the overlay hidden. Otherwise the banner image loads, and a tap on
        // the close text, the background or the banner always hides the overlay again.
        if (popupInfo == null) {
            return;
        }
        FrameLayout rootView = (FrameLayout) findViewById(R.id.layout_popup_window);
        TextView close = (TextView) findViewById(R.id.cancel);
        ImageView iv = (ImageView) findViewById(R.id.banner);

        ImageLoadUtils.loadImage(this, popupInfo.imageUrl, iv);

        close.setOnClickListener(v -> {
            rootView.setVisibility(View.GONE);
        });

        rootView.setOnClickListener(v -> {
            rootView.setVisibility(View.GONE);
        });

        iv.setOnClickListener(v -> {
            // Type 1 opens the room only for a positive roomUid, type 0 opens the web page only
            // for a non-empty url; any other type just closes the popup.
            switch (popupInfo.type) {
                case 1:
                    if (popupInfo.roomUid > 0) {
                        AVRoomActivity.start(OriginMainActivity.this, popupInfo.roomUid);
                    }
                    break;
                case 0:
                    if (!TextUtils.isEmpty(popupInfo.url)) {
                        WebViewActivity.start(OriginMainActivity.this, popupInfo.url);
                    }
                    break;
            }
            rootView.setVisibility(View.GONE);
        });

        rootView.setVisibility(View.VISIBLE);
    }

    /***************************************** IMainView ****************************************/
    @Override
    public void getRecommendListSuccess(List<RoomInfo> roomInfoList, boolean shouldConsiderRedirect) {
        // The list is cached in RecommendsDataManager before the fragment reloads, so
        // loadRecommendRooms reads the new data.
        RecommendsDataManager.get().setRecommendRooms(roomInfoList);
        boolean empty = roomInfoList == null || roomInfoList.size() <= 0;
        // With shouldConsiderRedirect true (the login-time fetch) and an empty list, the room list
        // tab 1 is shown instead; for example 0 rooms with true gives tab 1, and 0 rooms with
        // false gives tab 0.
        showFragment(shouldConsiderRedirect && empty ? 1 : 0);
        RecommendRoomsFragment roomsFragment = (RecommendRoomsFragment) getSupportFragmentManager().findFragmentByTag("RecommendsFragment");
        if (roomsFragment != null) {
            roomsFragment.loadRecommendRooms();
        }
        getDialogManager().dismissDialog();
    }

    /********************************** 推荐房间列表 *****************************************/
    @Override
    public void getRecommendListFail() {
        // On failure the room list tab is shown, but an existing recommend fragment still
        // refreshes from whatever RecommendsDataManager holds, and the progress dialog is
        // dismissed.
        showFragment(1);
        RecommendRoomsFragment roomsFragment = (RecommendRoomsFragment) getSupportFragmentManager().findFragmentByTag("RecommendsFragment");
        if (roomsFragment != null) {
            roomsFragment.loadRecommendRooms();
        }
        getDialogManager().dismissDialog();
    }

    @Override
    protected GlobalNoticeView.WatchClickListener getWatchViewClickListener() {
        // After the room opens, leaving tab 0 for tab 1 matters because showFragment keeps the
        // floating avatar hidden on tab 0.
        return roomUid -> {
            AVRoomActivity.start(OriginMainActivity.this, roomUid);
            if (mainPosition == 0) {
                showFragment(1);
            }
        };
    }

    @Override
    public void minimizeRecommend() {
        mainTabLayout.select(1);
    }

    /******************************* Lifecycle *********************************/
    @Override
    public void onBackPressed() {
        // Back never finishes this activity; the task moves to the background, so the fragments
        // and state survive. onKeyDown does the same for the back key.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab index before anything reads it; showAvatar uses mainPosition to decide
        // visibility.
        if (savedInstanceState != null) {
            mainPosition = savedInstanceState.getInt("key_main_position");
        }
        // Registered first so the EventBus subscribers below can receive events; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        RequestService.start(this);
        // The layout must be set before initView and the other setup calls, which look up views by
        // id.
        setContentView(R.layout.activity_main);
        // Login results come back asynchronously through the onLogin, onImLoginSuccess and failure
        // callbacks further down, not as a return value.
        CoreManager.getCore(IAuthCore.class).autoLogin();
        initTitleBar(getString(com.chad.library.R.string.app_name));
        initView();
        setAvatarClickListener();
        permission();
        onParseIntent();
        loadRoomOwnerAvatar();
        registerImCustomizations();
        subscribeStringEvents();
        startStatistics();
    }


    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo userInfo) {
        // Refreshes the message badge and stores the user's isRecommend value as the start tab
        // index that onImLoginSuccess reads later.
        CoreManager.getCore(IAuthCore.class).setThirdUserInfo(null);
        int msgNum = CoreManager.getCore(IIMMessageCore.class).queryUnreadMsg();
        mainTabLayout.setMsgNum(msgNum);
        SharedPreferenceUtils.setMainIndex(userInfo.getIsRecommend());
        // The guide shows only on the very first entry and only when isRecommend is 0; for
        // example, first entry with 0 shows it, while a second update sees the flag already
        // cleared just below and hides it.
        firstGuideView.setVisibility(DemoCache.firstInto() && userInfo.getIsRecommend() == 0 ? View.VISIBLE : View.GONE);
        DemoCache.saveFirstInto(false);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdateFail(String error) {
        onLogout();
    }

    @Override
    protected void onDestroy() {
        // Besides super, this drops the NimUIKit listeners, stops RequestService and unregisters
        // from EventBus, undoing what onCreate and registerImCustomizations set up.
        ActivityReleaseUtils.release(this);
        super.onDestroy();
        sessionListener = null;
        contactListener = null;
        NimUIKit.setSessionListener(null);
        NimUIKit.setContactEventListener(null);
        RequestService.stop(this);
        EventBus.getDefault().unregister(this);
    }

    /******************************* IMCoreClient ************************************/
    @CoreClientEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginFaith(String msg) {
        toast(msg);
        LoginActivity.start(this);
    }

    @CoreClientEvent(coreClientClass = IIMLoginClient.class)
    public void onImLoginSuccess(LoginInfo account) {
        // Sets the account, builds the data and image caches, fetches the hall config and the
        // character check, then refreshes the unread badge.
        if (account != null) {
            NimUIKit.setAccount(account.getAccount());
        }
        DataCacheManager.buildDataCacheAsync();
        NimUIKit.getImageLoaderKit().buildImageCache();
        getMvpPresenter().getChatHallConfig(false);
        getMvpPresenter().getCheckCharacter();
        int msgNum = CoreManager.getCore(IIMMessageCore.class).queryUnreadMsg();
        mainTabLayout.setMsgNum(msgNum);
        // 处理带跳转参数启动的逻辑
        if (!jumpHandled) {
            // Example: launch extras stored at time t with login at t+1500 ms performs the jump;
            // login at t+2500 ms skips it and never retries. launchTime stays 0 without the
            // extras, but hasExtra fails then anyway.
            if ((System.currentTimeMillis() - launchTime) <= 2000 && getIntent().hasExtra("url") && getIntent().hasExtra("type")) {
                // 启动的时候带数据进来
                jumpHandled = true;
                int type = getIntent().getIntExtra("type", 0);
                String param = getIntent().getStringExtra("url");
                if (type == 3) {
                    Intent tempIntent = new Intent(this, CommonWebViewActivity.class);
                    tempIntent.putExtra("url", param);
                    startActivity(tempIntent);
                } else if (type == 2) {
                    // For type 2 the "url" extra holds a decimal room uid, which is parsed with
                    // Long.valueOf.
                    AVRoomActivity.start(this, Long.valueOf(param));
                }
            }
        }

        // Index 0 blocks the screen with a progress dialog and fetches recommendations with
        // redirect enabled; getRecommendListSuccess or getRecommendListFail then chooses the tab
        // and closes the dialog.
        int index = SharedPreferenceUtils.getMainIndex();
        if (index == 0) {
            getDialogManager().showProgressDialog(OriginMainActivity.this, getString(R.string.waiting_text), false);
            getMvpPresenter().getRecommendList(true);
        } else {
            // Any saved value outside 1..4 falls back to the room list; for example 7 or -2
            // becomes 1.
            if (index > 4 || index < 0) {
                index = 1;
            }
            showFragment(index);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @CoreClientEvent(coreClientClass = IIMLoginClient.class)
    public void onKickedOut(StatusCode code) {
        // The user leaves the current room before logging out.
        toast("您已被踢下线，若非正常行为，请及时修改密码");
        getMvpPresenter().quitUserRoom();
        AccountUtils.logout();
    }

    @CoreClientEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdate(LinkedInfo data) {
        // Opens the room only when the uid string is non-empty; it is parsed as a decimal long.
        if (!StringUtil.isEmpty(data.getRoomUid())) {
            //LinkedME定位到指定房间
            AVRoomActivity.start(this, Long.valueOf(data.getRoomUid()));
        }
    }

    @CoreClientEvent(coreClientClass = ILinkedCoreClient.class)
    public void onLinkedInfoUpdateNotLogin() {
        onLogout();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        if (accountInfo != null) {
            // Tags Bugly reports with the uid, then opens MiddleActivity and asks the presenter
            // for the popup that getPopupInfoSuccess shows.
            Bugly.setUserId(this, accountInfo.getUid() + "");
        }
        openMiddleActivity();
        getMvpPresenter().getPopupInfo();
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        getMvpPresenter().exitRoom();
        LoginActivity.start(this);
    }


    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onNeedCompleteInfo() {
        getDialogManager().dismissDialog();
        AppNavigator.startAddUserInfo(this);
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onNeedLogin() {
        // 未登陆
        LoginActivity.start(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that onParseIntent and the later getIntent calls in
        // onImLoginSuccess read the new extras.
        setIntent(intent);
        onParseIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The living icon only runs while the avatar is visible; onResume restarts it under the
        // same condition.
        if (avatarLayout.getVisibility() == View.VISIBLE) {
            livingIconView.stop();
        }
    }


    @Override
    protected void onReceiveChatRoomEvent(RoomEvent event) {
        super.onReceiveChatRoomEvent(event);
        // A null event or event code 0 is ignored.
        if (event == null || event.getEvent() == 0) {
            return;
        }
        int what = event.getEvent();
        switch (what) {
            case 1:
                // Code 1 reloads the owner avatar for whatever room AvRoomDataManager now holds.
                onCurrentRoomInfoChanged(AvRoomDataManager.get().mCurrentRoomInfo);
                break;
            case 20:
                //房间退出
                exitRoom();
                Logger.e("OriginMainActivity----RoomEvent.ROOM_EXIT---退出房间---");
                break;
            case 36:
                Logger.e("OriginMainActivity----RoomEvent.ROOM_CHAT_RECONNECTION---房间网络错误---");
                break;
            case 2:
                ChatRoomKickOutEvent reason = event.getReason();
                if (reason == null) {
                    return;
                }
                ChatRoomKickOutEvent.ChatRoomKickOutReason reason1 = reason.getReason();
                // Only these four kick-out reasons hide the avatar; any other reason, or a null
                // reason, leaves it shown.
                if (reason1 == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED ||
                        reason1 == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER ||
                        reason1 == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN ||
                        reason1 == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                    exitRoom();
                    Logger.e("OriginMainActivity----RoomEvent.KICK_OUT_ROOM BE_BLACKLISTED " +
                            "KICK_OUT_BY_MANAGER KICK_OUT_BY_CONFLICT_LOGIN CHAT_ROOM_INVALID---退出房间---");
                }
                break;
            case 79:
                // Codes 79 and 80 set the me tab badge on and off.
                mainTabLayout.setMeNum(1);
                break;
            case 80:
                mainTabLayout.setMeNum(0);
                break;
            default:
                break;
        }
    }

    @CoreClientEvent(coreClientClass = IActivityCoreClient.class)
    public void onReceiveLotteryActivity(LotteryInfo lotteryInfo) {
        LotteryDialog.start(this, lotteryInfo);
    }

    /**
     * 处理红包逻辑
     *
     * @param redPacketInfoV2
     */
    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onReceiveNewPacket(RedPacketInfoV2 redPacketInfoV2) {
        // The "redPacketPoint" preference is set for every new packet, while the dialog opens only
        // when the packet asks for an alert.
        PrefsHelper.getInstance(this).putBoolean("redPacketPoint", true);
        if (redPacketInfoV2.isNeedAlert()) {
            RedPacketDialog.start(this, redPacketInfoV2);
        }
    }

    @CoreClientEvent(coreClientClass = IIMMessageCoreClient.class)
    public void onReceiveRecentContactChanged(List<RecentContact> contacts) {
        int msgNum = CoreManager.getCore(IIMMessageCore.class).queryUnreadMsg();
        mainTabLayout.setMsgNum(msgNum);
    }

    @Override
    protected void onReceivedNimBroadcastMessage(String account) {
        super.onReceivedNimBroadcastMessage(account);
        HomeMainFragment homeMainFragment = (HomeMainFragment) getSupportFragmentManager().findFragmentByTag(HomeMainFragment.TAG);
        // The top message list refreshes only when HomeMainFragment is attached, visible and has a
        // presenter.
        if(homeMainFragment != null && homeMainFragment.isAdded() && homeMainFragment.isVisible() &&homeMainFragment.getMvpPresenter() !=null) {
            homeMainFragment.getMvpPresenter().refreshTopMessageList();
        }
    }


    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onRequestTicketFail(String error) {
        toast(error);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mainPosition = savedInstanceState.getInt("key_main_position");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LinkedME.getInstance().setImmediate(true);
        if (avatarLayout.getVisibility() == View.VISIBLE) {
            livingIconView.start();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same key that onCreate and onRestoreInstanceState read back.
        savedInstanceState.putInt("key_main_position", mainPosition);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onTabClick(int position) {
        // Tabs other than 0 switch at once. Tab 0 also switches at once when the user is in a room
        // and the reload flag is clear; otherwise recommendations are fetched first and the result
        // shows tab 0.
        if (position == 0) {
            if (AvRoomDataManager.get().mCurrentRoomInfo == null || AvRoomDataManager.get().shouldReloadRecommends) {
                if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
                    boolean shouldShowNotice = SessionUtils.shouldShowRecommendNotice();
                    if (shouldShowNotice) {
                        // In a room with the notice enabled, the dialog asks first; its confirm
                        // path goes through OriginMainDialogListener, and its second callback
                        // turns later notices off when the user ticks the option.
                        getDialogManager().showIndexNoticeDialog(getString(R.string.notice_into_recommend),
                                getString(R.string.get_it),
                                true, new OriginMainDialogListener(OriginMainActivity.this),
                                (dialog, noticeAgain) -> RecommendsDataManager.get().setShouldNoticeIntoRecommend(!noticeAgain));
                    } else {
                        reloadRecommends();
                    }
                } else {
                    reloadRecommends();
                }
            } else {
                showFragment(position);
            }
        } else {
            showFragment(position);
        }
    }

    /****************************** Action *******************************************/

    /**
     * 刷新大厅配置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshHallConfig(AppEventBusBean event) {
        // Every AppEventBusBean reaches both this method and seedbeanLotteryResult, so each one
        // filters by key and returns early when the user is not logged in.
        if(!CoreManager.getCore(IAuthCore.class).isLogin()) {
            return;
        }
        if ("tag_refresh_hall_room_config_bus_key".equals(event.getKey()) && getMvpPresenter()!=null) {
            getMvpPresenter().getChatHallConfig(true);
        }
    }

    /**
     * 种豆开奖结果处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void seedbeanLotteryResult(AppEventBusBean event) {

        if(!CoreManager.getCore(IAuthCore.class).isLogin()) {
            return;
        }

        if ("tag_seedbean_lottery".equals(event.getKey())) {
            // The web socket is released and disconnected only when the seed bean page is not
            // open.
            if (!SeedBeanManager.getInstance().isOpenSeedBeanPageing()) {
                WebSocketClient.getInstance().release();
                WebSocketClient.getInstance().disconnect();
            }
            // The king result needs bets placed, a lottery drawn and the current user as the first
            // winner; any other winner list that is not empty gives the win result, and every
            // other case gives the lost result.
            if (SeedBeanManager.getInstance().isBets() && SeedBeanManager.getInstance().isLottery()) {
                if (SeedBeanManager.getInstance().currentLotteryBean != null) {
                    List<WinnerBean> winnerList = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
                    if (winnerList != null && winnerList.size() > 0) {
                        WinnerBean bean = winnerList.get(0);
                        if (bean != null && bean.uid == CoreManager.getCore(IAuthCore.class).getCurrentUid()) {
                            BeanResultKingActivity.start(OriginMainActivity.this);
                        } else {
                            BeanResultWinActivity.start(OriginMainActivity.this);
                        }
                    } else {
                        BeanResultLostActivity.start(OriginMainActivity.this);
                    }
                } else {
                    BeanResultLostActivity.start(OriginMainActivity.this);
                }
            } else {
                BeanResultLostActivity.start(OriginMainActivity.this);
            }
        }
    }

    @Override
    protected boolean showBoxNotice() {
        // Box notices are shown only while the seed bean page is closed.
        return !SeedBeanManager.getInstance().isOpenSeedBeanPageing();
    }

    /******************************** 显示连麦房间头像 ********************************************/
    void showAvatar(String avatar) {
        // Hidden on tab 0 and visible on other tabs, the same rule showFragment uses; the rotation
        // is started on the image, which is why hideAvatar clears it there.
        avatarLayout.clearAnimation();
        avatarLayout.setVisibility(mainPosition == 0 ? View.GONE : View.VISIBLE);
        livingIconView.start();
        avatarImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_anim));
        ImageLoadUtils.loadAvatar(this, avatar, avatarImage);
    }

    public void onCurrentRoomInfoChanged(RoomInfo room) {
        // The room argument is not used; loadRoomOwnerAvatar reads the current room from
        // AvRoomDataManager again.
        loadRoomOwnerAvatar();
    }

    /**
     * Every tagged tab fragment is first hidden, then the requested one is created on first use,
     * added under its tag and shown. A position outside 0..4 leaves all of them hidden, but the
     * tab bar and mainPosition are still updated.
     */
    private void showFragment(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        Fragment roomsF = manager.findFragmentByTag("RecommendsFragment");
        Fragment roomF = manager.findFragmentByTag("RoomFragment");
        Fragment recentF = manager.findFragmentByTag("RecentListFragment");
        Fragment meF = manager.findFragmentByTag(MeFragment.Companion.getFragmentTag());
        Fragment hallF = manager.findFragmentByTag("HomeHallFragment");
        if (roomF != null) {
            fragmentTransaction.hide(roomF);
        }
        if (roomsF != null) {
            fragmentTransaction.hide(roomsF);
        }
        if (recentF != null) {
            fragmentTransaction.hide(recentF);
        }
        if (meF != null) {
            fragmentTransaction.hide(meF);
        }
        if (hallF != null) {
            fragmentTransaction.hide(hallF);
        }

        if (position == 0) {
            if (roomsF == null) {
                roomsF = new RecommendRoomsFragment();
                fragmentTransaction.add(R.id.main_fragment, roomsF, "RecommendsFragment");
            }
            fragmentTransaction.show(roomsF);
        } else if (position == 1) {
            if (roomF == null) {
                roomF = new HomeRoomFragment();
                fragmentTransaction.add(R.id.main_fragment, roomF, "RoomFragment");
            }
            fragmentTransaction.show(roomF);
        } else if (position == 2) {
            if (recentF == null) {
                recentF = new RecentListFragment();
                fragmentTransaction.add(R.id.main_fragment, recentF, "RecentListFragment");
            }
            fragmentTransaction.show(recentF);
        } else if (position == 4) {
            if (meF == null) {
                meF = new MeFragment();
                fragmentTransaction.add(R.id.main_fragment, meF, MeFragment.Companion.getFragmentTag());
            }
            fragmentTransaction.show(meF);
        } else if (position == 3) {
            if (hallF == null) {
                hallF = HomeHallFragment.newInstance();
                fragmentTransaction.add(R.id.main_fragment, hallF, "HomeHallFragment");
                // The forbidden tips toast appears only when the hall fragment is first created,
                // not on later visits.
                HallChatRoomManage.getInstance().toastForbiddenTips();
            }
            fragmentTransaction.show(hallF);
        }

        // Commits with state loss allowed because this runs from network callbacks that can arrive
        // after onSaveInstanceState; it is skipped once the activity is destroyed.
        if (!isDestroyed()) {
            fragmentTransaction.commitAllowingStateLoss();
        }

        // The avatar shows only when a room is current and the new tab is not 0; for example, in a
        // room, switching to tab 2 shows it and switching to tab 0 hides it.
        avatarLayout.setVisibility(AvRoomDataManager.get().mCurrentRoomInfo != null && position != 0 ?
                View.VISIBLE : View.GONE);
        mainTabLayout.tabSelect(position);
        // Saved in onSaveInstanceState, and read by showAvatar and the watch click listener.
        mainPosition = position;
    }

}
