/*
 * Serves as the shared base for the app's screens. It wraps each content view in a FrameLayout
 * with an overlaid global notice view, sets the window background, status bar and portrait
 * orientation, and forwards key, menu-home and activity results to the visible BaseFragment. It
 * also shows loading, error, no-data and reload fragments in an R.id.status_layout container under
 * one tag. Chat room events from IMNetEaseManager and String messages from RxBus arrive on
 * subscriptions opened in onCreate and onResume and closed on destroy and pause. The mIsStop flag,
 * set in onStop and cleared in onResume, decides whether global notices react to those events.
 */
package com.evdeza.star.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import systembar.tint.util.StatusBarTintHelper;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.evdeza.star.avroom.widget.GlobalNoticeView;
import com.evdeza.star.status.LoadingFragment;
import com.evdeza.star.status.NetworkErrorFragment;
import com.evdeza.star.status.NoDataFragmentFactory;
import com.evdeza.star.status.StatusFragment;
import com.evdeza.star.status.StatusFragmentFactory;
import com.evdeza.star.common.permission.PermissionActivity;
import com.evdeza.star.common.permission.PermissionHelper;
import com.evdeza.star.common.widget.StatusLayout;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.common.widget.dialog.LoginPopupDialog;
import com.evdeza.star.reciever.ConnectiveChangedReceiver;
import com.evdeza.star.ui.widget.DefaultToolBar;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.star.utils.DesUtil;
import com.evdeza.star.utils.StatusBarUtils;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;
import com.evdeza.xchat_core.statistic.StatisticManager;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ActivityUtils;
import com.evdeza.xchat_framework.util.util.KeyboardHelper;
import com.evdeza.xchat_framework.util.util.NetworkUtil2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends UI implements DataStatusView, ConnectiveChangedReceiver.NetworkChangeListener, PermissionHelper.PermissionCallback {
    /**
     * Every status fragment is added under this one tag, so each show call replaces the previous
     * status screen and hideStatus can find and remove whichever one is current.
     */
    private static final String STATUS_TAG = "STATUS_TAG";
    /**
     * Request code passed to PermissionHelper.requestPermissions by checkPermission.
     */
    protected static final int RC_PERM = 123;
    protected TitleBar mTitleBar;
    protected Activity mContext;
    protected CompositeDisposable mCompositeDisposable;
    protected DefaultToolBar mToolBar;
    /**
     * Only the listener from the most recent checkPermission call is kept; a second call before
     * the first request finishes replaces it, and only the newer listener is told of the grant.
     */
    private PermissionActivity.PermissionListener mListener;
    /**
     * Created lazily by getDialogManager so every caller shares one instance.
     */
    private DialogManager mDialogManager;
    /**
     * 全局通知控件
     */
    private GlobalNoticeView mGlobalNoticeView;


    @Override
    public void wifiChange2MobileData() {

    }

    @Override
    public void mobileDataChange2Wifi() {

    }

    @Override
    public void change2NoConnection() {
        // The three connectivity callbacks only evaluate isTopActive and do nothing with the
        // answer; the two network-type switch callbacks are empty.
        isTopActive();
    }

    @Override
    public void connectiveMobileData() {
        isTopActive();
    }

    @Override
    public void connectiveWifi() {
        isTopActive();
    }

    /**
     * 初始化ToolBar
     */
    public void initToolBar(int resId) {
        // Resolves the string resource and delegates to the CharSequence overload.
        initToolBar(getString(resId));
    }

    /**
     * 初始化ToolBar
     */
    public void initToolBar(CharSequence text) {
        // Returns null when the layout has no R.id.toolbar, in which case the toolbar is left
        // unset and nothing else happens.
        mToolBar = (DefaultToolBar) findViewById(R.id.toolbar);
        if (mToolBar != null) {
            mToolBar.setCenterTitle(text);
            mToolBar.setNavigationIcon(R.drawable.left_arrow_black);
            // Back arrow clicks go through onLeftClickListener, so a subclass overriding that
            // method changes both this toolbar and the title bar behaviour.
            mToolBar.setNavigationOnClickListener(v -> onLeftClickListener());
        }
    }

    public void initTitleBar(String text) {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            mTitleBar.setTitle(text);
            // This overload keeps the title bar non-immersive, unlike the no-argument version
            // below which turns immersion on for API 19 and up.
            mTitleBar.setImmersive(false);
            mTitleBar.setTitleColor(getResources().getColor(R.color.color_333333));
            mTitleBar.setActionTextColor(getResources().getColor(R.color.color_333333));
            mTitleBar.setLeftImageResource(R.drawable.left_arrow_black);
            mTitleBar.setLeftClickListener((View v) -> BaseActivity.this.onLeftClickListener());
        }
    }

    public void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar != null) {
            // Immersive padding is only requested on API 19+ and only when the subclass keeps
            // needSteepStateBar returning true, matching the translucent status bar set up in
            // onCreate.
            if (Build.VERSION.SDK_INT >= 19 && needSteepStateBar()) {
                mTitleBar.setImmersive(true);
            }

            mTitleBar.setTitleColor(getResources().getColor(R.color.color_333333));
            mTitleBar.setActionTextColor(getResources().getColor(R.color.color_333333));

        }
    }

    /**
     * Default left-button action closes the screen; subclasses override it to intercept back
     * navigation from the title or tool bar.
     */
    protected void onLeftClickListener() {
        finish();
    }

    /**
     * 检查网络
     *
     * @return true: 网络正常，false：无网络不进行业务逻辑
     */
    public boolean checkNetToast() {
        // Returns the same answer as isNetworkAvailable and also shows a toast through the
        // application context when the network is down.
        boolean avaiable = isNetworkAvailable();
        if (!avaiable) {
            ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), R.string.str_network_not_capable);
        }

        return avaiable;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil2.isNetworkAvailable(this);
    }


    /**
     * 是否需要修改状态栏
     */
    protected boolean needSteepStateBar() {
        // When true, onCreate calls setStatusBar, and initTitleBar() makes the title bar
        // immersive.
        return true;
    }

    /**
     * onCreate applies this as the window background only when it is greater than zero; returning
     * 0 or -1 keeps the theme background.
     */
    protected int setBgColor() {
        return R.color.app_color_fff3f3f3;
    }

    protected void updateBottomBar(boolean isShow) {

    }

    protected boolean shouldConfigStatusBar() {
        return true;
    }

    protected boolean showGlobalNotice() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent and adding to a FrameLayout gives the content default
        // match_parent frame params; the notice view is added second so it draws above the
        // content.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        FrameLayout mainView = new FrameLayout(this);
        mainView.addView(contentView);
        // The notice view is created at most once per activity, so only the first setContentView
        // call adds it to a frame.
        if (showGlobalNotice() && mGlobalNoticeView == null) {
            mGlobalNoticeView = new GlobalNoticeView(this);
            mainView.addView(mGlobalNoticeView);
        }
        super.setContentView(mainView);
    }

    @Override
    public void setContentView(View contentView) {
        // Same wrapping as the resource overload, for a view the caller already inflated.
        FrameLayout mainView = new FrameLayout(this);
        mainView.addView(contentView);
        if (showGlobalNotice() && mGlobalNoticeView == null) {
            mGlobalNoticeView = new GlobalNoticeView(this);
            mainView.addView(mGlobalNoticeView);
        }
        super.setContentView(mainView);
    }


    protected void setStatusBar() {
        // Makes the status bar transparent and switches it to light mode, with dark icons for the
        // light background.
        StatusBarUtils.setTransparent(this, null);
        StatusBarUtils.setLightMode(this);
    }

    /**
     * 按系统版本给状态栏着色
     */
    private void configStatusBar() {
        // On API 21+ the window paints the status bar colour itself. On API 19–20 the bar is made
        // translucent and StatusBarTintHelper draws R.color.primary behind it. Below 19 nothing
        // changes.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.primary));
        } else if (sdkInt >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            StatusBarTintHelper tintHelper = new StatusBarTintHelper(this);
            tintHelper.setStatusBarTintEnabled(true);
            tintHelper.setNavigationBarTintEnabled(true);
            tintHelper.setStatusBarTintResource(R.color.primary);
        }
    }

    /**
     * 检测Activity是否可用
     *
     * @return boolean
     */
    protected boolean checkActivityValid() {
        // Used by every show* method so that no fragment transaction starts on an activity that is
        // no longer usable.
        return ActivityUtils.isValidContext(this);
    }

    /**
     * Emptied on every onResume when it exists.
     */
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the window exists before background, status bar and
        // orientation are applied.
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered here and unregistered in onDestroy; the receiver then calls the connectivity
        // callbacks above.
        ConnectiveChangedReceiver.getInstance().registerNetworkChangeListener(this);
        mCompositeDisposable = new CompositeDisposable();
        // setBgColor is called twice, so an override should return a constant.
        if (setBgColor() > 0) {
            getWindow().setBackgroundDrawableResource(setBgColor());
        }
        if (needSteepStateBar()) {

            setStatusBar();
        }
        // Every subclass is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //注册事件观察者
        CoreManager2.addClient(this);
        // Room events are delivered on the main thread and the subscription lives in
        // mCompositeDisposable until onDestroy disposes it; null events are dropped before
        // onReceiveChatRoomEvent.
        mCompositeDisposable.add(IMNetEaseManager.get().getChatRoomEventObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> {
                    if (roomEvent == null) {
                        return;
                    }
                    onReceiveChatRoomEvent(roomEvent);
                }));


    }

    ShoppingModel model = new ShoppingModel();

    @Override
    protected void onDestroy() {
        // Listeners and subscriptions are released before super.onDestroy, so no room event or
        // network callback reaches a destroyed activity.
        ConnectiveChangedReceiver.getInstance().unRegisterNetworkChangeListener(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        super.onDestroy();
        AbsNimLog.i(getClass().getName(), "onDestroy");
        //解除事件观察者
        CoreManager2.removeClient(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The visible BaseFragment gets the key first; if it returns true the activity's own
        // handling, including back, is skipped.
        Fragment topFragment = getTopFragment();

        if (topFragment != null
                && topFragment instanceof BaseFragment
                && ((BaseFragment) topFragment).onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before navigating back. Any exception from the default back
        // handling is printed and swallowed rather than crashing the activity.
        hideIME();
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isValid() {
        // True only while the activity is neither finishing nor destroyed.
        return !isFinishing() && !isDestroyed();
    }

    public boolean isTopActive() {
        // True only when this activity is on top and no fragment is added. For example, a top
        // activity with one added fragment gives false, and an empty or null fragment list gives
        // true.
        if (isTopActivity()) {
            List<Fragment> list = getSupportFragmentManager().getFragments();
            if (list != null && list.size() != 0) {
                int N = list.size();
                for (int i = 0; i < N; i++) {
                    if (list.get(i) != null && list.get(i).isAdded()) {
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
        return ActivityUtils.isTopActivity(this);
    }

    /**
     * If every permission is already held, the listener fires at once. Otherwise the system
     * request is made with showText as the rationale, and the listener fires later through
     * onRequestPermissionsResult, PermissionHelper and onPermissionsAllGranted.
     */
    public void checkPermission(PermissionActivity.PermissionListener permissionListener, int showText, String... permissions) {
        mListener = permissionListener;
        if (PermissionHelper.hasPermissions(this, permissions)) {
            if (null != mListener) {
                mListener.superPermission();
            }
        } else {
            PermissionHelper.requestPermissions(this, getString(showText), RC_PERM, permissions);
        }
    }

    /**
     * Partial grants are ignored; the stored listener is only notified when all requested
     * permissions are granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsAllGranted() {
        if (null != mListener) {
            mListener.superPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // For denied permissions, PermissionHelper may offer the settings screen
        // (R.string.setting) or cancel for those the user marked as never ask again.
        PermissionHelper.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel, null, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to PermissionHelper, which calls back into the PermissionCallback
        // methods of this class.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 获取栈顶的Fragment
     * 注意:返回的Fragment可能是Null
     */
    public Fragment getTopFragment() {
        // Returns the first visible fragment in the manager's list order, not necessarily the most
        // recently added one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }

        return null;
    }

    /**
     * 获取回退栈顶部记录的名称，回退栈为空时返回null
     */
    public String getTopFragmentName() {
        // The newest back stack entry is at index count - 1.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return null;
    }

    /**
     * 获取 FragmentManager 中最后加载的 Fragment
     */
    private Fragment getLastFragment() {
        // Scans from the end of the list, so the most recently listed BaseFragment wins over
        // earlier ones.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            int size = fragments.size();
            for (int i = size - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof BaseFragment) {
                    return fragment;
                }
            }
        }

        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The visible BaseFragment receives the result before the activity's own handling.
        Fragment fragment = getTopFragment();
        if (fragment != null && fragment instanceof BaseFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isResume;

    @Override
    protected void onResume() {
        super.onResume();
        // Also resets mIsStop and isResume so room events can show global notices again.
        if (giftList != null)
        giftList.clear();
        mIsStop = false;
        isResume = true;

        StatisticManager.Instance().onResume(this);
        // Subscribes to RxBus String messages until the next pause, so each resume opens one new
        // subscription instead of stacking them. "show" and "hide" control the shared progress
        // dialog, "noBanlance" opens a recharge prompt, other strings and errors are ignored.
        RxBus.get().toObservable(String.class)
                .compose(this.bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe((String s) -> {
                    if ("show".equals(s)) {
                        getDialogManager().showProgressDialog(this, "加载中...", true);
                    } else if ("hide".equals(s)) {
                        getDialogManager().hideProgressDialog();
                    } else if ("noBanlance".equals(s)) {
                        getDialogManager().showOkCancelDialog("余额不足，请充值", true, new RechargeClickListener(this));
                    }
                }, (Throwable e) -> {
                });
        // Paired with onHide in onStop so the notice view only runs while the screen is visible.
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.onShow();
        }
    }

    public DialogManager getDialogManager() {
        // Outside taps do not cancel dialogs from this shared manager.
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(this);
            mDialogManager.setCanceledOnClickOutside(false);
        }
        return mDialogManager;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Read by onReceiveChatRoomEvent to suppress global notices while the screen is not visible.
     */
    private boolean mIsStop = false;

    @Override
    protected void onStop() {
        super.onStop();
        mIsStop = true;
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.onHide();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is cleared before the statistics pause call, mirroring onResume.
        isResume = false;
        StatisticManager.Instance().onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like back unless the visible BaseFragment consumes it.
        if (item.getItemId() == android.R.id.home) {
            Fragment topFragment = getTopFragment();
            if (topFragment != null
                    && topFragment instanceof BaseFragment
                    && ((BaseFragment) topFragment).onOptionsItemSelected(item)) {
                return true;
            }

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        // Calls the menu's hidden setOptionalIconsVisible(true) through reflection so overflow
        // items show their icons; any failure is swallowed and the menu opens as usual.
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


    public void showIME(View editText) {
        // With a null argument the currently focused view is used, and nothing happens when no
        // view has focus.
        if (editText == null) {
            editText = getCurrentFocus();
            if (editText == null) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void hideIME() {
        // Only hides when some view has focus, because the window token comes from that view.
        View view = getCurrentFocus();
        if (view != null) {
            hideIME(view);
        }
    }

    public void hideIME(View editText) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public View.OnClickListener getLoadListener() {
        // Retry handler given to the network-error, no-data and reload fragments.
        return new ReloadClickListener2(this);
    }

    public void onReloadDate() {

    }


    /**
     * Returns the encrypted text, or the initial "" when DesUtil.encrypt throws.
     */
    public String DESAndBase64(String toencrypt) {
        String all = "";
        try {
            all = DesUtil.encrypt(toencrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Both listener getters return null; showPageError passes getLoadMoreListener on to
     * StatusLayout, so subclasses override it to supply a retry action.
     */
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    protected int getStatusBarHeight() {
        try {
            // Reads the status_bar_height field of the framework's internal dimension class by
            // reflection to get a resource id, then converts it to pixels; any failure returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void showLoginDialog() {
        // The keyboard is closed first and a single dialog instance is reused across calls.
        KeyboardHelper.hideKeyboard(this);
        if (mLoginDialog == null) {
            mLoginDialog = new LoginPopupDialog(this);
        }
        mLoginDialog.show();

    }


    private LoginPopupDialog mLoginDialog;


    public void showLoading() {
        // Zero resource ids are handed to LoadingFragment.newInstance.
        showLoading(0, 0);
    }

    public void showLoading(int titleResId, int contentResId) {
        if (!checkActivityValid()) {
            return;
        }

        // Only layouts with an R.id.status_layout container get a status fragment; otherwise the
        // call does nothing.
        View statusView = findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {
            LoadingFragment fragment = LoadingFragment.newInstance(titleResId, contentResId);
            // commitAllowingStateLoss lets the swap happen even after onSaveInstanceState without
            // throwing, at the cost of the change possibly not being restored.
            getSupportFragmentManager().beginTransaction().replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public void showLoading(View container) {
        showLoading(container, 0, 0);
    }

    public void showLoading(View container, int titleResId, int contentResId) {

    }

    public void showNetworkErr() {
        if (!checkActivityValid()) {
            return;
        }

        View statusView = findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {

            // Its retry click goes to getLoadListener.
            StatusFragment fragment = new NetworkErrorFragment();
            fragment.setListener(getLoadListener());
            getSupportFragmentManager().beginTransaction().replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public void showNoData() {
        // Shows the no-data screen with title id 0 and empty content.
        showNoData(0, "");
    }

    public void showNoData(int titleResId, CharSequence content) {
        if (!checkActivityValid()) {
            return;
        }

        View statusView = findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {
            // Same container and tag rules as showLoading, with the retry listener attached.
            StatusFragment fragment = NoDataFragmentFactory.newInstance(titleResId, content);
            fragment.setListener(getLoadListener());
            getSupportFragmentManager().beginTransaction().replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public void showNoData(CharSequence content) {
        showNoData(0, content);
    }

    public void showNoData(View container, int titleResId, CharSequence content) {
    }

    public void showReload() {
        showReload(0, 0);
    }

    public void showReload(int titleResId, int contentResId) {
        if (!checkActivityValid()) {
            return;
        }

        View statusView = findViewById(R.id.status_layout);
        if (statusView != null && statusView.getId() > 0) {
            // Built by StatusFragmentFactory with the retry listener attached, and it replaces any
            // status fragment currently shown.
            StatusFragment fragment = StatusFragmentFactory.newInstance(titleResId, contentResId);
            fragment.setListener(getLoadListener());
            getSupportFragmentManager().beginTransaction().replace(statusView.getId(), fragment, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    public void showReload(View container, int titleResId, int contentResId) {
    }

    public void showPageError(int errorResId) {
        if (!checkActivityValid()) {
            return;
        }

        // The R.id.loading_more view is expected to sit directly inside a StatusLayout, because
        // its parent is cast to one.
        View contentView = findViewById(R.id.loading_more);
        if (contentView == null) {
            return;
        }

        StatusLayout statusLayout = (StatusLayout) contentView.getParent();
        statusLayout.showErrorPage(errorResId, getLoadMoreListener());
    }

    public void showPageError(View container, int errorResId) {
    }

    public void showNoLogin() {
    }

    public void showPageLoading() {
        if (!checkActivityValid()) {
            return;
        }

        View contentView = findViewById(R.id.loading_more);
        if (contentView == null) {
            return;
        }

        StatusLayout statusLayout = (StatusLayout) contentView.getParent();
        // Same lookup as showPageError, but switches the StatusLayout to its load-more state.
        statusLayout.showLoadMore();
    }


    public void hideStatus() {
        // Finds the current status fragment by STATUS_TAG and removes it, allowing state loss like
        // the show methods.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(STATUS_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public void toast(int resId, int duration) {
        // The application context lets a toast outlive this activity.
        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(), resId, duration);
    }

    public void toast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    public void toast(String message, int duration) {
        ToastUtils.showToastText(BasicConfig.INSTANCE.getAppContext(), message, duration);
    }

    /**
     * 弹出回退栈中指定tag及其之上的Fragment
     */
    public void popFragment(String tag) {
        // POP_BACK_STACK_INCLUSIVE pops the named entry as well as every entry above it.
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 接收频道事件
     *
     * @param event
     */
    protected void onReceiveChatRoomEvent(RoomEvent event) {
        // The decoration dialog appears only when ActivityStack's current activity has this class;
        // the check compares classes, so another instance of the same class also passes. Event 82
        // is handled before the mIsStop check, while events 75 and 73 are skipped after onStop.
        if (ActivityStack.currentActivity().getClass().equals(getClass())) {
            switch (event.getEvent()) {
                case 82:
                    showDecorationReceivedDialog((DecorationReceivedAttachment) event.getCustomAttachment());
                    break;
            }

        }

        // 该界面不应该显示这些全局性的通知
        if (mIsStop) {
            return;
        }
        switch (event.getEvent()) {
            case 75:
                showGlobalNotification();
                break;
            case 73:
                showGlobalOpenBoxNotice();
                break;
        }
    }

    /**
     * 收到新装饰
     *
     * @param attachment
     */
    private void showDecorationReceivedDialog(DecorationReceivedAttachment attachment) {
        if (attachment == null) {
            return;
        }
        // A fresh DialogManager is used here instead of the shared one from getDialogManager.
        DialogManager dialogManager = new DialogManager(this);
        StringBuilder sb = new StringBuilder();
        // The message joins the sender's nick and prop name, then adds a suffix chosen by
        // attachment.isCar().
        sb.append("获得 ").append(attachment.nick).append(" 送的 ").append(attachment.propName);
        if (attachment.isCar()) {
            sb.append(" 座驾");
        } else {
            sb.append(" 头饰");
        }
        dialogManager.showConfirmDialog(sb.toString(), "赶紧换上装扮试试看吧~", true,
                new DecorationUseListener2(this, attachment), R.string.use_now);
    }

    private void showGlobalNotification() {
        // Events 75 and 73 both end in onReshow on the notice view, and nothing happens when
        // showGlobalNotice returned false.
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.onReshow();
        }
    }

    /**
     * 发布全区开箱通知
     */
    private void showGlobalOpenBoxNotice() {
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.onReshow();
        }
    }
}
