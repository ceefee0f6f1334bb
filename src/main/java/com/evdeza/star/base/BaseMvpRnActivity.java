/*
 * Base activity for MVP screens, including React Native ones. It wraps each content view in a
 * FrameLayout that can also hold a floating GlobalNoticeView, and it passes key, home-menu and
 * activity-result events on to fragments. onCreate registers a network listener and a CoreManager2
 * client, and subscribes to a chat-room event stream and to the RxBus String stream that drives a
 * shared progress dialog; onDestroy undoes all four. The stopped flag, set in onStop and cleared
 * in onResume, decides which chat-room events may refresh the notice. Permission requests go
 * through PermissionHelper, and the waiting listener sits in a field until the result callback
 * arrives.
 */
package com.evdeza.star.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evdeza.star.avroom.widget.GlobalNoticeView;
import com.evdeza.star.common.permission.PermissionActivity;
import com.evdeza.star.common.permission.PermissionHelper;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.AbstractMvpRnActivity;
import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.reciever.ConnectiveChangedReceiver;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.star.utils.LogUtil;
import com.evdeza.star.utils.StatusBarUtils;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ActivityUtils;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Subclasses change the wrapper and window setup by overriding the protected hooks
 * showGlobalNotice, showBoxNotice, needSteepStateBar, setBgColor and getWatchViewClickListener.
 */
public abstract class BaseMvpRnActivity<V extends MvpView, P extends MvpPresenter<V>> extends AbstractMvpRnActivity<V, P> implements BaseView, ConnectiveChangedReceiver.NetworkChangeListener, PermissionHelper.PermissionCallback {

    private DialogManager dialogManager;
    private boolean resumed;
    private Disposable eventDisposable;
    protected Activity currentActivity;
    /**
     * Used only by the OK action of the received-decoration dialog to equip the prop.
     */
    ShoppingModel shoppingModel = new ShoppingModel();
    /**
     * Holds the listener from the latest checkPermission call; a second call before the result
     * arrives replaces it, so only the last caller is notified.
     */
    private PermissionActivity.PermissionListener permissionCallback;

    /**
     * The default of null leaves the notice view without a watch-click listener; only
     * setContentView(int) passes this value on.
     */
    protected GlobalNoticeView.WatchClickListener getWatchViewClickListener() {
        return null;
    }

    @Override
    public void change2NoConnection() {
        isTopActive();
    }

    /**
     * If every permission is already held, the listener is called at once. Otherwise the system
     * request goes out with request code 123, and the outcome comes back through
     * onRequestPermissionsResult to onPermissionsAllGranted or onPermissionsDenied. rationalSource
     * is a string resource id for the rationale text.
     */
    public void checkPermission(PermissionActivity.PermissionListener permissionListener, int rationalSource, String... permissions) {
        permissionCallback = permissionListener;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (permissionCallback != null) {
                permissionCallback.superPermission();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(rationalSource), 123, permissions);
        }
    }

    @Override
    public void connectiveMobileData() {
        isTopActive();
    }

    @Override
    public void connectiveWifi() {
        isTopActive();
    }

    private GlobalNoticeView globalNotificationView;
    protected CompositeDisposable disposables;

    private boolean stopped = false;
    protected TitleBar titleBar;

    public DialogManager getDialogManager() {
        // Created lazily and then reused for both the progress dialog and the ok/cancel dialogs;
        // clicks outside the dialog do not cancel it.
        if (dialogManager == null) {
            dialogManager = new DialogManager(this);
            dialogManager.setCanceledOnClickOutside(false);
        }
        return dialogManager;
    }


    /**
     * Returns the first visible fragment in the support manager's list order, or null when none is
     * visible; child fragments are not searched.
     */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }

        return null;
    }

    public void initTitleBar() {
        // Layouts without R.id.title_bar leave titleBar null, and the whole setup is skipped.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        if (titleBar != null) {
            // Immersive mode needs API 19 or higher and needSteepStateBar returning true.
            if (Build.VERSION.SDK_INT >= 19) {
                if (needSteepStateBar()) {
                    titleBar.setImmersive(true);
                }
            }
            titleBar.setTitleColor(getResources().getColor(R.color.color_333333));
            titleBar.setActionTextColor(getResources().getColor(R.color.color_333333));
        }
    }

    /**
     * 添加loading事件
     */

    private void subscribeLoadingEvents() {
        // Every String posted on RxBus reaches this subscriber: "show" and "hide" toggle the
        // progress dialog, "noBanlance" opens the recharge prompt, and any other string is
        // ignored. The handle is kept so onDestroy can dispose it.
        eventDisposable = RxBus.get().toObservable(String.class)
                .subscribe(msg -> {
                            if ("show".equals(msg)) {
                                getDialogManager().showProgressDialog(this, "加载中...", true);
                            } else if ("hide".equals(msg)) {
                                getDialogManager().hideProgressDialog();
                            } else if ("noBanlance".equals(msg)) {
                                getDialogManager().showOkCancelDialog("余额不足，请充值", true, new RnChargeDialogListener(BaseMvpRnActivity.this));
                            }
                        }
                        , (Throwable throwable) -> {

                        });
    }

    public void hideIME() {
        View v = getCurrentFocus();
        if (v != null) {
            hideIME(v);
        }
    }

    public void hideProgressDialog() {
        getDialogManager().hideProgressDialog();
    }

    /**
     * True only when this activity is on top and none of its support fragments is added; a null or
     * empty fragment list counts as true. For example, on top with one added fragment gives false.
     */
    public boolean isTopActive() {
        if (isTopActivity()) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() != 0) {
                int j = fragments.size();
                for (int i = 0; i < j; i++) {
                    if (fragments.get(i) != null && fragments.get(i).isAdded()) {
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public boolean isTopActivity() {
        return ActivityUtils.isTopActivity(BaseMvpRnActivity.this);
    }

    /**
     * After the activity's own handling, the result goes to every non-null top-level fragment and,
     * through handleResult, down to all their child fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
            for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                Fragment fragment = fragmentManager.getFragments().get(i);
                if (fragment == null) {
                    LogUtil.log("Activity no fragment");
                } else {
                    handleResult(fragment, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Depth-first: each fragment receives the result before its children do, at every nesting
     * level.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragment = fragment.getChildFragmentManager().getFragments();
        if (childFragment != null) {
            for (Fragment child : childFragment) {
                if (child != null) {
                    handleResult(child, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        ConnectiveChangedReceiver.getInstance().registerNetworkChangeListener(this);
        disposables = new CompositeDisposable();
        // Returning 0 from setBgColor skips setting the window background.
        if (setBgColor() > 0) {
            getWindow().setBackgroundDrawableResource(setBgColor());
        }
        if (needSteepStateBar()) {
            setStatusBar();
        }
        currentActivity = this;
        CoreManager2.addClient(this);

        // Chat-room events are observed on the main thread so that handlers can touch views; null
        // events are dropped before dispatch.
        disposables.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> {
                    if (roomEvent == null) {
                        return;
                    }

                    onReceiveChatRoomEvent(roomEvent);
                }));

        subscribeLoadingEvents();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before super.onDestroy so that no event or RxBus message
        // reaches a destroyed activity. hideProgressDialog goes through getDialogManager and may
        // create one.
        ConnectiveChangedReceiver.getInstance().unRegisterNetworkChangeListener(this);
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
        hideProgressDialog();
        super.onDestroy();
        CoreManager2.removeClient(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A BaseFragment on top can consume the key by returning true; otherwise the activity's
        // default handling runs.
        Fragment topFragment = getTopFragment();
        if (topFragment != null && topFragment instanceof BaseFragment) {
            if (((BaseFragment) topFragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Calls MenuBuilder's setOptionalIconsVisible through reflection so icons show in the
        // overflow menu. Any exception is swallowed, so without that method the menu still opens
        // normally.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home button goes first to a top BaseFragment; if it does not handle it, the press
        // acts as back.
        if (id == android.R.id.home) {
            Fragment topFragment = getTopFragment();
            if (topFragment != null && topFragment instanceof BaseFragment) {
                if (topFragment.onOptionsItemSelected(item)) {
                    return true;
                }
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the window loses focus, while getCurrentFocus still
        // returns the focused view.
        hideIME();
        resumed = false;
        super.onPause();
        StatisticManager.Instance().onPause(this);
    }

    @Override
    public void onPermissionsAllGranted() {
        if (permissionCallback != null) {
            permissionCallback.superPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial opens a dialog pointing to the settings screen, whichever permissions were
        // refused.
        PermissionHelper.showPermissionSettingsDialog(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel, null, perms);
    }

    /**
     * Event 82 opens the decoration dialog only when the top of ActivityStack is an instance of
     * this same class, and it is checked before the stopped flag. Events 75 and 73 refresh the
     * notice only while the activity is not stopped; 73 also needs showBoxNotice to return true.
     */
    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {

        int messageType = roomEvent.getEvent();
        if (ActivityStack.getTopActivity().getClass().equals(this.getClass())) {
            if (messageType == 82) {
                DecorationReceivedAttachment attachment = (DecorationReceivedAttachment) roomEvent.getCustomAttachment();
                showDecorationReceivedDialog(attachment);
            }
        }

        if (stopped) {
            return;
        }
        int event = roomEvent.getEvent();
        switch (event) {
            case 75:
                showGlobalNotification();
                break;
            case 73:
                showGlobalOpenBoxNotice();
                break;
        }
    }

    private void showDecorationReceivedDialog(DecorationReceivedAttachment attachment) {
        if (attachment == null) {
            return;
        }
        
        // A fresh DialogManager is used here, not the shared one, so this dialog does not replace
        // an open progress dialog. The suffix depends on isCar.
        new DialogManager(this).showConfirmDialog(
                "获得 " + attachment.nick + " 送的 " + attachment.propName + (attachment.isCar() ? " 座驾" : " 头饰"),
                "赶紧换上装扮试试看吧~", true, new DialogManager.OkCancelDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        // Once useDecoration emits the updated user, the cache is refreshed first
                        // and then the room is told, with both using the same userInfo object.
                        shoppingModel.useDecoration(attachment.propId).subscribe(userInfo -> {
                            UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
                            //通知房间更新信息
                            UpdateUserAttachment updateUserAttachment = new UpdateUserAttachment(35, 351);
                            updateUserAttachment.userInfo = userInfo;
                            IMNetEaseManager.get().noticeUserInfoUpdate(updateUserAttachment);
                        });
                    }
                }, R.string.use_now);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing stopped lets events 75 and 73 refresh the notice again.
        stopped = false;
        resumed = true;
        StatisticManager.Instance().onResume(this);
        if (globalNotificationView != null) {
            globalNotificationView.onShow();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        if (globalNotificationView != null) {
            globalNotificationView.onHide();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own layout params. The notice view
        // is added after the content, so it draws on top of it.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        FrameLayout contentFrameLayout = new FrameLayout(this);
        contentFrameLayout.addView(contentView);

        if (showGlobalNotice()) {
            globalNotificationView = new GlobalNoticeView(this);
            globalNotificationView.setWatchViewClickListener(getWatchViewClickListener());
            contentFrameLayout.addView(globalNotificationView);
        }

        super.setContentView(contentFrameLayout);

        // Runs after super.setContentView so that findViewById can reach the title bar.
        initTitleBar();
    }


    /**
     * addContentView with MATCH_PARENT params adds a layer on top of any existing content instead
     * of replacing it. Unlike setContentView(int), it sets no watch listener and does not
     * initialise the title bar.
     */
    public void setRnContentView(View view) {
        FrameLayout contentFrameLayout = new FrameLayout(this);
        contentFrameLayout.addView(view);
        if (showGlobalNotice()) {
            globalNotificationView = new GlobalNoticeView(this);
            contentFrameLayout.addView(globalNotificationView);
        }
        super.addContentView(contentFrameLayout, new FrameLayout.LayoutParams(-1, -1));
    }

    /**
     * Same wrapping as the layout-id overload, but without the watch listener or title-bar setup.
     */
    @Override
    public void setContentView(View view) {
        FrameLayout contentFrameLayout = new FrameLayout(this);
        contentFrameLayout.addView(view);
        if (showGlobalNotice()) {
            globalNotificationView = new GlobalNoticeView(this);
            contentFrameLayout.addView(globalNotificationView);
        }
        super.setContentView(contentFrameLayout);
    }

    /**
     * dialog.show app 层级的悬浮窗.
     */
    private void showGlobalNotification() {
        if (globalNotificationView != null) {
            globalNotificationView.onReshow();
        }
    }

    /**
     * 显示全局的 开宝箱 消息提醒。
     */
    private void showGlobalOpenBoxNotice() {
        if (globalNotificationView != null && showBoxNotice()) {
            globalNotificationView.onReshow();
        }
    }

    /**
     * 悬浮窗是否显示，子类复写即可
     *
     * @return 是否显示悬浮窗
     */
    protected boolean showGlobalNotice() {
        return true;
    }

    protected boolean showBoxNotice() {
        return true;
    }

    /**
     * 沉浸式状态栏
     *
     * @return
     */
    protected boolean needSteepStateBar() {
        return true;
    }

    protected void setStatusBar() {
        StatusBarUtils.initStatusBar(this,null);
        StatusBarUtils.applyStatusBarStyle(this);
    }

    /**
     * 显示软键盘
     *
     * @param v 对焦的View。
     */
    public void showIME(View v) {
        // A null argument falls back to the focused view, and nothing happens when no view has
        // focus.
        if (null == v) {
            v = getCurrentFocus();
            if (null == v) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    /**
     * showLoading显示Loading动画
     *
     * @param view
     */
    public void showLoading(View view) {
        // Passes an error code and count of 0 to the three-argument overload, which subclasses may
        // override.
        showLoading(view, 0, 0);
    }

    /**
     * showLoading显示Loading动画
     *
     * @param view
     */
    public void showLoading(View view, int errorCode, int count) {
    }

    public void toast(String s) {
        this.toast(s, Toast.LENGTH_SHORT);
    }

    public void toast(String s, int duration) {
        ToastUtils.show(BasicConfig.INSTANCE.getAppContext(), s, duration);
    }

    /**
     * 隐藏软键盘
     *
     * @param v 对焦的View。
     */
    public void hideIME(View v) {
        // v must not be null; hideIME() checks for focus before calling this.
        InputMethodManager imm = (InputMethodManager) BasicConfig.INSTANCE.getAppContext()
                .getSystemService(INPUT_METHOD_SERVICE);

        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void mobileDataChange2Wifi() {

    }

    /**
     * 窗口背景的颜色资源，返回 0 则不设置。
     *
     * @return
     */
    protected int setBgColor() {
        // Returns a resource id; onCreate applies it only when it is greater than zero.
        return R.color.app_color_fff3f3f3;
    }

    @Override
    public void wifiChange2MobileData() {

    }
}
