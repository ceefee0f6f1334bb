/*
 * Hosts a voice chat room. It loads the room lazily once the page becomes visible, shows the
 * background and the content child once entry succeeds, and reacts to chat room events. Loading
 * runs startLoadRoom, which subscribes to the room event stream and asks AvRoomPresenter for room
 * info. The presenter answers through requestRoomInfoSuccessView, enterRoomSuccess or
 * enterRoomFail. The flags viewReady, started and visibleHintState, set across the lifecycle
 * callbacks and setUserVisibleHint, decide when loading starts or stops. A full-screen mask covers
 * the room until entry succeeds, and onStopLazy may show it again.
 */
package com.evdeza.star.chatroom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.service.OpenBoxService;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.AvRoomPresenter;
import com.evdeza.xchat_core.room.view.IAvRoomView;
import com.evdeza.xchat_core.utils.StringUtils;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.net.MalformedURLException;
import java.net.URL;

import io.reactivex.disposables.Disposable;

@PresenterBinding(AvRoomPresenter.class)
public class RoomFragment extends BaseMvpFragment<IAvRoomView, AvRoomPresenter> implements IAvRoomView {
    /**
     * 房间背景动画
     */
    SVGAImageView bgSvgaView;
    /**
     * 解析SVGA类
     */
    private SVGAParser svgaParser;
    /**
     * 房间uid
     */
    private long roomUid;
    /**
     * 房间信息
     */
    private RoomInfo roomInfo;
    /**
     * svga背景地址
     */
    private String bgUrl;
    /**
     * 此控件的作用就是为了初始化，真正展示房间背景的是svga动画控件
     */
    private ImageView blurLoadingView;
    /**
     * 房间事件监听器
     */
    private Disposable chatRoomSubscription;
    /**
     * Set once a view exists while the page is visible, and cleared in onDestroyView; loading and
     * stopping only happen while it is true.
     */
    private boolean viewReady = false;
    /**
     * Tracks whether the page counts as started, so onStop only runs onStopLazy after a matching
     * start.
     */
    private boolean started = false;
    /**
     * The room content child; only ChatRoomMainFragment is created here, and it receives the
     * forwarded online counts.
     */
    private RoomContentFragment contentFragment;
    /**
     * Stays -1 until setUserVisibleHint is first called, then holds 1 for visible and 0 for
     * hidden; once known, onCreateView uses it instead of getUserVisibleHint.
     */
    private int visibleHintState = -1;

    public static RoomFragment newInstance() {
        return new RoomFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_chat_room;
    }

    @Override
    public void onSetListener() {

    }

    @Override
    protected boolean isAddCoreManager() {
        return false;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Marks a visible page as started again after it returns to the foreground, without
        // reloading the room.
        if (viewReady && !started) {
            if (getUserVisibleHint()) {
                started = true;
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only a visible, started page is stopped here, so a page already stopped through
        // setUserVisibleHint(false) is not stopped twice.
        if (viewReady && started) {
            if (getUserVisibleHint()) {
                started = false;
                onStopLazy();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the whole window's screen awake while this room page is attached.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Covers the case where the view became ready before the activity was created;
        // startLoadRoom needs both a visible page and found views.
        if (getUserVisibleHint()) {
            if (viewReady) {
                startLoadRoom();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Example: after setUserVisibleHint(false) the state is 0, so the view is not marked ready
        // even if the framework hint says visible; with -1 the framework hint decides.
        if (visibleHintState == -1 ? getUserVisibleHint() : visibleHintState == 1) {
            if (!viewReady) {
                viewReady = true;
            }
        }
        return mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleHintState = isVisibleToUser ? 1 : 0;
        // A page made visible after its view already exists becomes ready here rather than in
        // onCreateView.
        if (isVisibleToUser && !viewReady && mView != null) {
            viewReady = true;
        }
        // mView must exist because startLoadRoom and onStopLazy touch the found views; before
        // that, only the flags change.
        if (viewReady && mView != null) {
            if (isVisibleToUser) {
                started = true;
                startLoadRoom();
            } else {
                started = false;
                onStopLazy();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Dialogs, the background animation and the event subscription all belong to this view, so
        // they are released before the base class tears it down.
        getDialogManager().dismissDialog();
        if (bgSvgaView != null) {
            bgSvgaView.stopAnimation();
        }
        if (chatRoomSubscription != null) {
            chatRoomSubscription.dispose();
            chatRoomSubscription = null;
        }
        // Cleared so that a recreated view must become visible again before loading restarts.
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onFindViews() {
        bgSvgaView = (SVGAImageView) mView.findViewById(R.id.svga_image_view_bg);
        blurLoadingView = (ImageView) mView.findViewById(R.id.blur_loading);
        // Created together with the views so that applyBackground can parse SVGA backgrounds on
        // any later call.
        svgaParser = new SVGAParser(mContext);
    }

    /**
     * Rebuilds the room content after entry. It drops any previous child, applies the current
     * room's background from AvRoomDataManager, and attaches a new ChatRoomMainFragment only when
     * the room type is 3. For other types no child is attached.
     */
    private void replaceRoomContent() {
        // 如果fragment不为空，就移除
        if (contentFragment != null) {
            Logger.e("addRoomFragment  fragment不为空");
            // commitAllowingStateLoss lets the removal go through even after the fragment state
            // was saved.
            getChildFragmentManager().beginTransaction().remove(contentFragment).commitAllowingStateLoss();
            contentFragment = null;
        }

        // Reads the shared current room rather than the roomInfo field; when it is null, the
        // background and content are left untouched.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            applyBackground(roomInfo);
            final int type = roomInfo.getType();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (type == 3 && !(contentFragment instanceof ChatRoomMainFragment)) {
                contentFragment = ChatRoomMainFragment.newInstance(roomUid, true);
            }

            // The transaction is only committed when a child was created above.
            if (contentFragment != null) {
                transaction.replace(R.id.main_container, contentFragment).commit();
            }

        }
    }

    /**
     * 为背景Svga控件进行赋值
     */
    private void applyBackground(RoomInfo roomInfo) {
        // Clears any view animation first; a room without a background picture gets no further
        // change.
        bgSvgaView.clearAnimation();
        if (roomInfo != null && !StringUtils.isBlank(roomInfo.getBackPic())) {

            // Type 2 is loaded through ImageLoadUtils onto the view with a white backing. Type 4
            // is parsed as SVGA, and SvgaLoadCallback later puts the result on the same view. Any
            // other type leaves the view as it is.
            int resourceType = NobleUtil.getResourceType(roomInfo.getBackPic());
            if (resourceType == 2) {
                bgUrl = roomInfo.getBackPic();
                ImageLoadUtils.loadRoomBgBackground(mContext, bgUrl, bgSvgaView);
                bgSvgaView.setBackgroundColor(Color.WHITE);
            } else if (resourceType == 4) {
                bgUrl = roomInfo.getBackPic();
                try {
                    svgaParser.parse(new URL(bgUrl), new SvgaLoadCallback(this));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs when the page is hidden or stopped. It only resets anything while OriginMainActivity is
     * on top, the content reports no self change and the app is in the foreground. In that case
     * the mask returns, the child releases its resources and the event subscription ends.
     */
    private void onStopLazy() {
        // 判断当前是否在主界面
        if (ActivityStack.getCurrentActivity() != null && ActivityStack.getCurrentActivity() instanceof OriginMainActivity) {
            if (!isContentPlaying() && !ActivityStack.isAppInBackground()) {
                // 重新显示加载遮罩层
                blurLoadingView.clearAnimation();
                // Set back to 1 so the mask is fully opaque even if a fade-out left it partly
                // transparent.
                blurLoadingView.setAlpha(1f);
                blurLoadingView.setVisibility(View.VISIBLE);
                if (contentFragment != null && contentFragment instanceof ChatRoomMainFragment) {
                    ((ChatRoomMainFragment) contentFragment).releaseResources();
                }

                if (chatRoomSubscription != null) {
                    chatRoomSubscription.dispose();
                    chatRoomSubscription = null;
                }
            }
        }
    }

    private void dismissDialog2() {
        getDialogManager().dismissDialog();
    }

    /**
     * Returns the child's hasSelfChanged, or false when there is no ChatRoomMainFragment child.
     */
    private boolean isContentPlaying() {
        if (contentFragment != null && contentFragment instanceof ChatRoomMainFragment) {
            return ((ChatRoomMainFragment) contentFragment).hasSelfChanged();
        }
        return false;
    }

    /**
     * Starts a load: it shows the mask, replaces any earlier event subscription so that only one
     * handler receives events, then requests room info. It touches the found views, so it only
     * runs once viewReady is true.
     */
    private void startLoadRoom() {
        bgSvgaView.clearAnimation();
        blurLoadingView.setVisibility(View.VISIBLE);

        if (chatRoomSubscription != null) {
            chatRoomSubscription.dispose();
        }
        // Events reach handleRoomEvent until this subscription is disposed in onStopLazy,
        // onDestroyView or the next startLoadRoom.
        chatRoomSubscription = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(roomEvent -> handleRoomEvent(roomEvent));
        requestRoomInfo();
    }

    /**
     * 获取房间信息
     */
    private void requestRoomInfo() {
        // Sends the uid given through setRoomUid as a string; if it was never set, the value is 0.
        getMvpPresenter().requestRoomInfoFromService(String.valueOf(roomUid));
    }

    @Override
    public void enterRoomFail(int errResCode, String errMsg) {
        // UI work is skipped when the fragment or its activity is gone, because the callback can
        // arrive late.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            Logger.e("-enterRoom--进入房间失败--但fragment销毁--");
            return;
        }
        Logger.e("-enterRoom--进入房间失败--但fragment销毁--");

        // Code -1102 releases the room data and reports a failed entry for this uid; any other
        // code only toasts the message when it is not empty.
        if (errResCode == -1102) {
            AvRoomDataManager.get().release();
            IMNetEaseManager.get().noticeEnterRoomFail(roomUid);
        } else {
            if (!TextUtils.isEmpty(errMsg)) {
                toast(errMsg);
            }
        }
    }

    @Override
    public void enterRoomSuccess() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            Logger.e("-enterRoom--进入房间成功--但fragment销毁--");
            return;
        }
        Logger.e("-enterRoom--进入房间成功--roomUid--" + roomUid);
        // Dialogs close first, then the content child is attached, then the presenter fetches
        // members and calls reportRecommend with the room uid, the current user's uid and 1.
        dismissDialog2();
        // 添加房间
        replaceRoomContent();
        getMvpPresenter().getNormalChatMember();
        getMvpPresenter().reportRecommend(roomUid, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 1);
        // 移除加载背景
        if (blurLoadingView.getVisibility() == View.VISIBLE) {
            if (!isDetached()) {
                // Fades the mask out over 200 ms, then hides it and restores alpha 1 so the next
                // show starts opaque.
                blurLoadingView.animate().alpha(0).setDuration(200).withEndAction(() -> {
                    blurLoadingView.setVisibility(View.GONE);
                    blurLoadingView.clearAnimation();
                    blurLoadingView.setAlpha(1f);
                }).start();
            }
        }
    }

    @Override
    public void exitRoom(RoomInfo roomInfo) {
        // Leaving the room stops OpenBoxService if it is still running.
        if (OpenBoxService.running) {
            OpenBoxService.stop(mContext);
        }
    }

    @Override
    public void initiate() {
        Logger.d((Object) ("--- initiate ---" + roomUid));
    }

    /**
     * Forwards the online count to the content child when one is attached; otherwise the value is
     * dropped.
     */
    @Override
    public void onRoomOnlineNumberSuccess(int number) {
        if (contentFragment != null) {
            contentFragment.onRoomOnlineNumberSuccess(number);
        }
    }

    /**
     * Hides the mask at once, without the fade used in enterRoomSuccess; it does nothing once the
     * fragment or activity is gone.
     */
    public void hideLoadingMask() {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        blurLoadingView.setVisibility(View.GONE);
        Logger.t("Lazy").v("最外层fragment切换隐藏遮罩层 GONE");
    }

    @Override
    public void requestRoomInfoFailView(String msg) {
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        toast(msg);
    }

    /**
     * Stores the info, then either fails the entry or calls userRoomIn. Null info or a gone
     * activity ends here with no effect.
     */
    @Override
    public void requestRoomInfoSuccessView(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }

        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        this.roomInfo = roomInfo;
        // 进入房间密码存在，并且有不是房间管理者
        if (roomInfo.hasPassword && !roomInfo.manager) {
            AvRoomDataManager.get().release();
            IMNetEaseManager.get().noticeEnterRoomFail(roomUid);
        } else {
            // 房间ID相同，默认不处理
            if (AvRoomDataManager.get().isFirstEnterRoomOrChangeOtherRoom(roomInfo.getUid())) {
                getMvpPresenter().userRoomIn(roomInfo, "");
            }
        }
    }

    /**
     * Must be set before the room loads; requestRoomInfo, the failed-entry notices and
     * reportRecommend all read it.
     */
    public void setRoomUid(long roomUid) {
        this.roomUid = roomUid;
    }

    public void showRechargeDialog() {
        // Only shown while the fragment is resumed, so a recharge event arriving in the background
        // produces no dialog.
        if (!isResumed()) {
            return;
        }

        // Confirming the dialog opens the recharge screen through RechargeOkListener.
        getDialogManager().showOkCancelDialog("余额不足，是否充值", true, new RechargeOkListener(this));
    }

    @Override
    public void showBlackEnterRoomView() {
        // Handled like a failed entry: the room data is released and the failure is reported for
        // this uid.
        AvRoomDataManager.get().release();
        IMNetEaseManager.get().noticeEnterRoomFail(roomUid);
    }

    @Override
    public void showFinishRoomView() {
        dismissDialog2();
    }

    /**
     * Dispatches room events by code; null events, code 0 and unlisted codes do nothing. Code 2
     * passes its kick-out reason on, code 1 recaches the room, code 10 reapplies the background
     * and code 16 offers recharge. Codes 11 and 12 toast only when isOwner accepts the event's
     * account.
     */
    private void handleRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null) {
            return;
        }

        if (roomEvent.getEvent() == 0) {
            return;
        }

        switch (roomEvent.getEvent()) {
            case 38:
                toast("当前网络不稳定，请检查网络");
                break;
            case 2:
                handleKickOut(roomEvent.getReason());
                break;
            case 1:
                onRoomEntered();
                break;
            case 10:
                RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
                if (roomInfo != null) {
                    applyBackground(roomInfo);
                }
                break;
            case 39:
                toast("当前网络异常，与服务器断开连接，请检查网络");
                break;
            case 16:
                showRechargeDialog();
                break;
            case 11:
            case 12:
                if (AvRoomDataManager.get().isOwner(roomEvent.getAccount())) {
                    if (roomEvent.getEvent() == 11) {
                        toast(R.string.set_room_manager);
                    } else if (roomEvent.getEvent() == 12) {
                        toast(R.string.remove_room_manager);
                    }
                }
                break;
            case 54:
                toast("该礼物已过期");
                break;
            default:
                break;
        }
    }

    /**
     * Toasts for a blacklist or manager kick. Then, for any non-null event, it calls exitRecommend
     * on the host OriginMainActivity's presenter, so the host must be that activity for the cast
     * to hold.
     */
    private void handleKickOut(ChatRoomKickOutEvent reason) {
        if (reason == null) {
            return;
        }

        final ChatRoomKickOutEvent.ChatRoomKickOutReason myReason = reason.getReason();
        if (myReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.BE_BLACKLISTED) {
            toast(getString(R.string.add_black_list));
        } else if (myReason == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
            toast(getString(R.string.kick_member_by_manager));
        }
        ((OriginMainActivity) getActivity()).getMvpPresenter().exitRecommend();
    }

    private void onRoomEntered() {
        // 缓存房间信息
        roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // Refreshes the roomInfo field from the shared manager, so later reads see the room just
        // entered.
        applyBackground(roomInfo);
        // 移除对话框
        dismissDialog2();
        Logger.i("进入房间成功：" + roomInfo.getRoomId());
    }
}
