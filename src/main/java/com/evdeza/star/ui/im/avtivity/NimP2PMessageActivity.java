/*
 * Shows a one-to-one chat screen: it hosts a MessageFragment for the P2P session and keeps a
 * custom toolbar title and subtitle up to date. onCreate sets up the views and registers three
 * listeners (user info, custom command notifications, online state), and onDestroy removes them
 * with the same instances. onResume rebuilds the title from cached user data and then asks the
 * server for the current user's black list, which drives a tip view in the toolbar. isResume, set
 * in onResume and cleared in onStop, gates the command-notification toasts, and the audio
 * callbacks switch the RTC engine's local audio around voice recording.
 */
package com.evdeza.star.ui.im.avtivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.audionotice.AudioObservable;
import com.netease.nim.uikit.audionotice.AudioObserver;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.evdeza.star.ui.setting.model.MembersModel;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.List;
import java.util.Set;

/**
 * 点对点聊天界面
 */
public class NimP2PMessageActivity extends BaseMessageActivity implements AudioObserver {
  /**
   * Request code matched in onRequestPermissionsResult; grant results for any other code go
   * straight to the superclass.
   */
  private static final int REQUEST_CODE_RECORD_PERMISSION = 101;
  private TextView tvAddBlackTip;
  private ImageView ivAddBlackList;
  private UserInfoObserver uinfoObserver;
  /**
   * True from onResume until onStop; showCommandMessage drops notifications while it is false.
   */
  private boolean isResume = false;

  @Override
  public void refreshTabHallSendMsg(ChatRoomMessage message) {
  }

  /**
   * CLEAR_TOP with SINGLE_TOP reuses an existing instance of this screen and drops any activities
   * above it. The "account" extra is read back later by the profile-icon click handler.
   */
  public static void start(Context context, String contactId) {
    Intent intent = new Intent();
    intent.putExtra("account", contactId);
    intent.putExtra("customization", NimUIKitImpl.commonP2PSessionCustomization);
    intent.setClass(context, NimP2PMessageActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    context.startActivity(intent);
  }

  /**
   * Skipped when showRightImageBtn() is false or the session id equals "900200". Otherwise the
   * icon is shown, and a click opens UserIndexActivity for the uid parsed from the "account"
   * extra.
   */
  private void addBlackList() {
    if (!showRightImageBtn()) return;
    if (sessionId.equals(String.valueOf(900200L))) return;

    ivAddBlackList = (ImageView) findView(R.id.iv_add_black_list);
    ivAddBlackList.setVisibility(View.VISIBLE);

    ivAddBlackList.setOnClickListener(v -> {
      long targetUid = Long.parseLong(getIntent().getStringExtra("account"));
      UserIndexActivity.start(NimP2PMessageActivity.this, targetUid);
    });
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_p2p_message;
  }

  @Override
  protected void initToolBar() {
    setToolBar(R.id.toolbar, new NimToolBarOptions());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AudioObservable.getInstance().attach(NimP2PMessageActivity.this);
    initView();
    addBlackList();
    displayOnlineState();
    registerObservers(true);
    registerOnlineStateChangeListener(true);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // A toast is shown once for each denied entry, so two denied permissions give two toasts.
    if (requestCode == REQUEST_CODE_RECORD_PERMISSION && grantResults.length >= 1) {
      for (int i = 0, len = grantResults.length; i < len; i++) {
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          ToastUtils.showToast("请开启应用的麦克风权限，以正常使用语音功能");
        }
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the title and black-list tip are refreshed each time the user
    // returns to the screen.
    requestBuddyInfo();
    isResume = true;
  }

  @Override
  protected void onStop() {
    super.onStop();
    isResume = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    AudioObservable.getInstance().detach(NimP2PMessageActivity.this);
    // Must mirror the registrations in onCreate with the same observer instances, or the SDK keeps
    // references to this destroyed activity.
    registerObservers(false);
    registerOnlineStateChangeListener(false);
  }

  @Override
  protected MessageFragment fragment() {
    // Reuses the launch extras, including "account", as the fragment arguments and adds the P2P
    // session type under "type".
    Bundle arguments = getIntent().getExtras();
    arguments.putSerializable("type", SessionTypeEnum.P2P);
    MessageFragment fragment = new MessageFragment();
    fragment.setArguments(arguments);
    fragment.setContainerId(R.id.message_fragment_container);
    return fragment;
  }

  private void initView() {
    tvAddBlackTip = (TextView) getToolBar().findViewById(R.id.tv_add_black_tip);
  }

  /**
   * The badge path comes from the cached user's noble badge and is empty when there is none. The
   * nick comes from the HTTP cache, and UserInfoHelper's title name is used when that nick is
   * empty. With a loadable badge the text gets a leading space, and that one character is replaced
   * by the badge image span: nick "Amy" gives " Amy", with the span covering index 0 to 1.
   */
  private void requestBuddyInfo() {
    UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(Long.valueOf(sessionId));
    String badge = userInfo != null && userInfo.getNobleInfo() != null ? NobleUtil.getLocalResourcePath(userInfo.getNobleInfo().getBadge()) : "";

    String userNick = "";
    if (UserInfoCacheManager.getInstance().getHttpCacheUserInfo(sessionId) != null) {
      userNick = UserInfoCacheManager.getInstance().getHttpCacheUserInfo(sessionId).getNick();
    }

    Drawable drawable = Drawable.createFromPath(badge);
    TextView tvTitle = (TextView) getToolBar().findViewById(R.id.tv_toolbar_title);
    String prefixString = drawable == null ? "" : " ";
    String s = prefixString +
            (TextUtils.isEmpty(userNick) ? UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P) : userNick);
    SpannableStringBuilder spannable = new SpannableStringBuilder(s);
    if (drawable != null) {
      int height = (int) getResources().getDimension(R.dimen.badge_tab_category_height);
      drawable.setBounds(0, 0, height, height);
      CustomImageSpan customImageSpan = new CustomImageSpan(drawable);
      spannable.setSpan(customImageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    tvTitle.setText(spannable);
    tvTitle.setVisibility(View.VISIBLE);
    Log.e("requestBuddyInfo", "requestBuddyInfo: " + s);
    // Clears the activity's own title so that only the custom toolbar TextView shows a name.
    setTitle("");

    showIsInBlackList();
  }

  protected boolean showRightImageBtn() {
    return true;
  }

  /**
   * Shows the tip when any returned user's uid, as a string, equals sessionId; otherwise the tip
   * is hidden.
   */
  private void refreshBlackTip(List<UserInfo> onlineEntities) {
    boolean mIsInBlackList = false;
    for (UserInfo userInfo : onlineEntities) {
      if (sessionId.equals(String.valueOf(userInfo.getUid()))) {
        mIsInBlackList = true;
      }
    }
    tvAddBlackTip.setVisibility(mIsInBlackList ? View.VISIBLE : View.GONE);
  }

  /**
   * ************************************ 命令消息接收观察者 *****************************************
   */
  Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
    @Override
    public void onEvent(CustomNotification message) {
      // Notifications for other sessions or non-P2P types are ignored, because the observer
      // receives every custom notification.
      if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
        return;
      }

      showCommandMessage(message);
    }
  };

  /**
   * Content is parsed as JSON. An "id" of 1 shows the typing toast, while any other value,
   * including 0 when "id" is absent, echoes the raw content. Any exception thrown while parsing or
   * reading the content is swallowed, so nothing is shown.
   */
  protected void showCommandMessage(CustomNotification message) {
    if (!isResume) {
      return;
    }

    String content = message.getContent();
    try {
      JSONObject json = JSON.parseObject(content);
      int id = json.getIntValue("id");
      if (id == 1) {
        ToastUtils.showToast("对方正在输入...");
      } else {
        ToastUtils.showToast("command: " + content);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * ************************************ 在线状态 *****************************************
   */
  OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
    @Override
    public void onlineStateChange(Set<String> accounts) {
      // 更新 toolbar
      if (accounts.contains(sessionId)) {
        displayOnlineState();
      }
    }
  };

  /**
   * Does nothing when online state is disabled. Otherwise the subtitle becomes the provider's
   * detail text for sessionId.
   */
  private void displayOnlineState() {
    if (!NimUIKitImpl.enableOnlineState()) {
      return;
    }
    String detailContent = NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(sessionId);
    setSubTitle(detailContent);
  }

  private void registerObservers(boolean register) {
    if (register) {
      registerUserInfoObserver();
    } else {
      unregisterUserInfoObserver();
    }

    // The same commandObserver field is passed for both register and unregister, so the SDK can
    // match the listener when removing it.
    NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
  }

  private void registerOnlineStateChangeListener(boolean register) {
    // The same guard applies when registering and unregistering, so the two calls stay balanced.
    if (!NimUIKitImpl.enableOnlineState()) {
      return;
    }
    NimUIKitImpl.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
  }

  private void registerUserInfoObserver() {
    // Created once and reused, so a later unregister passes the exact instance that was
    // registered.
    if (uinfoObserver == null) {
      uinfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
          // A change to this contact rebuilds the toolbar title, which also re-requests the black
          // list.
          if (accounts.contains(sessionId)) {
            requestBuddyInfo();
          }
        }
      };
    }

    NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, true);
  }

  private void unregisterUserInfoObserver() {
    if (uinfoObserver != null) {
      NimUIKit.getUserInfoObservable().registerObserver(uinfoObserver, false);
    }
  }

  public void showIsInBlackList() {
    // Queries the black list of the logged-in uid. Only a successful, non-empty result reaches
    // refreshBlackTip; failures and empty lists leave the tip as it was.
    MembersModel.get().requestBlackMembers(CoreManager2.getCore(IAuthCore.class).getCurrentUid())
            .subscribe(new OldHttpObserver<ServiceResult<List<UserInfo>>>() {
              @Override
              public void onSuccess(ServiceResult<List<UserInfo>> result) {
                if ((result.isSuccess()) && (result.getData() != null) && (result.getData().size() > 0)) {
                  refreshBlackTip(result.getData());
                }
              }

              @Override
              public void onFail(RequestError error) {
              }
            });
  }

  @Override
  public void startRecord() {
    RtcEngineManager.get().setLocalAudio(false);
  }

  @Override
  public void stopRecord() {
    RtcEngineManager.get().setLocalAudio(true);
  }
}
