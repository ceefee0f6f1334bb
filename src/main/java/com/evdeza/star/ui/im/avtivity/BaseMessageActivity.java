/*
 * Provides the shared base for chat-session screens. onCreate sets the status bar and inflates the
 * subclass layout wrapped with a global notice overlay. It then lets the subclass build its
 * toolbar, reads the session account and optional customization from the intent, and installs the
 * subclass's MessageFragment. It also subscribes to chat-room events on the main thread: event 82
 * opens a decoration-received dialog only when this screen's class is on top, while events 75 and
 * 73 re-show the notice overlay unless the activity is stopped. onResume and onStop show and hide
 * the overlay and set the stopped flag, and onDestroy drops the event subscription.
 */
package com.evdeza.star.ui.im.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.star.avroom.widget.GlobalNoticeView;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.utils.StatusBarUtils;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.manager.UserInfoCacheManager;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.noble.AllServiceGiftProtocol;
import com.evladex.star.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseMessageActivity extends UI {
    private static final String TAG = "BaseMessageActivity";

    /**
     * Chat partner account from the intent's "account" extra; option buttons read it when tapped
     * and pass it to their handler.
     */
    protected String sessionId;

    /**
     * Holds the chat-room event subscription; it is created in onCreate and cleared and set to
     * null in onDestroy, so anything added to it must come in between.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * Kept from switchContent in onCreate; back presses and activity results are offered to it
     * first, with a null check on both paths.
     */
    private MessageFragment messageFragment;

    private ShoppingModel model = new ShoppingModel();
    private SessionCustomization customization;
    private boolean isResume;
    /**
     * True between onStop and the next onResume; while set, onReceiveChatRoomEvent skips the
     * notice-overlay events.
     */
    private boolean mIsStop = false;
    private volatile LinkedList<AllServiceGiftProtocol.DataBean> giftList;
    /**
     * Created in setContentView and null until then, which is why each use checks it.
     */
    private GlobalNoticeView mGlobalNoticeView;

    /***********************************************UI  define*******************************************/
    protected abstract int getContentViewId();

    protected abstract MessageFragment fragment();

    protected abstract void initToolBar();

    /**
     * Builds one ImageView per option button, with 10dp horizontal padding and full height, inside
     * an inflated layout. That layout is attached to the toolbar aligned right and vertically
     * centered, so two buttons give one layout holding two icons. Returns without change when the
     * list is null or empty or no toolbar exists.
     */
    private void addRightCustomViewOnActionBar(final UI activity, final List<SessionCustomization.OptionsButton> buttons) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        ViewGroup actionbar = getToolBar();

        if (actionbar == null) {
            return;
        }

        LinearLayout optionLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout
                .nim_action_bar_custom_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        for (final SessionCustomization.OptionsButton button : buttons) {
            ImageView buttonImage = new ImageView(activity);
            buttonImage.setImageResource(button.iconId);
            buttonImage.setBackgroundResource(R.drawable.nim_nim_action_bar_button_selector);
            buttonImage.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            buttonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onClick(BaseMessageActivity.this, v, sessionId);
                }
            });
            optionLayout.addView(buttonImage, params);
        }
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionbar.addView(optionLayout, layoutParams);
    }

    /**
     * Runs after initToolBar because the option buttons need the toolbar; the customization kept
     * here also receives activity results later.
     */
    private void parseIntent() {
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");

        if (customization != null) {
            addRightCustomViewOnActionBar(this, customization.buttons);
        }
    }

    private void showDecorationReceivedDialog(DecorationReceivedAttachment attachment) {
        if (attachment == null) {
            return;
        }
        // The title joins the sender's nick and the prop name, ending in the car wording when
        // isCar() is true and the headwear wording otherwise; cancel does nothing.
        new DialogManager(this)
                .showConfirmDialog("获得 " + attachment.nick + " 送的 " + attachment.propName + (attachment.isCar() ? " 座驾" : " 头饰")
                        , "赶紧换上装扮试试看吧~", true, new DialogManager.OkCancelDialogListener() {

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onOk() {
                        // Confirming equips the prop: the returned user info replaces the cached
                        // copy, then is broadcast in an UpdateUserAttachment built with 35 and
                        // 351.
                        model.useDecoration(attachment.propId).subscribe(userInfo -> {
                            UserInfoCacheManager.getInstance().updateUserInfo(userInfo);
                            UpdateUserAttachment updateUserAttachment = new UpdateUserAttachment(35, 351);
                            updateUserAttachment.userInfo = userInfo;
                            IMNetEaseManager.get().noticeUserInfoUpdate(updateUserAttachment);
                        });
                    }
                }, R.string.use_now);
    }

    private void showGlobalNotification() {
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.onReshow();
        }
    }

    private void showGlobalOpenBoxNotice() {
        if (mGlobalNoticeView != null) {
            mGlobalNoticeView.onReshow();
        }
    }

    protected boolean isValid() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first chance; default back handling runs only when the fragment is
        // absent or returns false.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Order matters: the layout must exist before initToolBar looks for the toolbar, and
        // parseIntent comes after so its option buttons have a toolbar to attach to.
        setStatusBar();
        setContentView(getContentViewId());
        initToolBar();

        parseIntent();
        // 初始化消息记录
        mCompositeDisposable = new CompositeDisposable();
        // The value switchContent returns is kept as the fragment that back presses and activity
        // results are forwarded to.
        messageFragment = (MessageFragment) switchContent(fragment());
        // 监听通知
        mCompositeDisposable.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(roomEvent -> {
                    if (roomEvent == null) {
                        return;
                    }

                    onReceiveChatRoomEvent(roomEvent);
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    protected void onReceiveChatRoomEvent(RoomEvent roomEvent) {
        // The decoration dialog appears only when the activity on top of the stack is of this
        // exact class, and this check runs even while stopped.
        if (ActivityStack.currentActivity().getClass().equals(this.getClass())) {
            switch (roomEvent.getEvent()) {
                case 82:
                    DecorationReceivedAttachment attachment = (DecorationReceivedAttachment) roomEvent.getCustomAttachment();
                    showDecorationReceivedDialog(attachment);
                    break;
            }
        }

        // From here the stop flag gates events: 75 and 73 both re-show the notice overlay, and any
        // other code is ignored.
        if (mIsStop) return;
        switch (roomEvent.getEvent()) {
            case 75:
                showGlobalNotification();
                break;
            case 73:
                showGlobalOpenBoxNotice();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        mIsStop = false;
        if (null != mGlobalNoticeView) {
            mGlobalNoticeView.onShow();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set here so overlay events arriving while stopped are skipped until onResume
        // clears it.
        mIsStop = true;
        if (null != mGlobalNoticeView) {
            mGlobalNoticeView.onHide();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Wraps the layout in a FrameLayout and adds the GlobalNoticeView after it, so the notice
        // draws above the content; every setContentView call by a subclass gets this wrapper too.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        FrameLayout layout = new FrameLayout(this);
        layout.addView(contentView);
        mGlobalNoticeView = new GlobalNoticeView(this);
        layout.addView(mGlobalNoticeView);
        super.setContentView(layout);
    }

    protected void setStatusBar() {
        StatusBarUtils.initStatusBar(this, null);
        StatusBarUtils.applyStatusBarMode(this);
    }
}
