/*
 * Main screen of a voice room, with a header (title, id, online count, top contributors), the room
 * content and the gift and member-entry effects. newInstance packs the room uid and the
 * recommend-tab flag, and onInitArguments reads them back. onFindViews and onSetListener wire the
 * views; initiate embeds a HomePartyFragment and subscribes to the chat room event stream.
 * refreshRoom and updateRoomViews redraw the header from the shared AvRoomDataManager singleton,
 * whose haveSelfChange and mIsNeedGiftEffect flags are also set by the more-menu. The subscription
 * is disposed and the gift view released in onDestroyView or releaseResources.
 */
package com.evdeza.star.chatroom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.star.AppNavigator;
import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.activity.RoomSettingActivity;
import com.evdeza.star.avroom.adapter.RoomTopAvatarAdapter;
import com.evdeza.star.avroom.widget.GiftV2View;
import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.custom.bean.GiftSendAttachment;
import com.evdeza.xchat_core.im.custom.bean.MemberInAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMainFragment extends RoomContentFragment implements View.OnClickListener {

    /**
     * Kept so that initiate, releaseResources and onDestroyView can dispose the chat room event
     * subscription, and so a repeated initiate does not leave two subscriptions delivering the
     * same events.
     */
    private Disposable eventDisposable = null;
    private long roomUid;
    private TextView titleView;
    private ImageView shareView;
    private ImageView moreView;
    private TextView onlineNumView;
    private TextView idView;
    private ImageView backView;
    private GiftV2View giftView;
    private ViewStub giftViewStub;
    /**
     * True when hosted in the recommend tab. It hides the back arrow and is passed to the child
     * fragment's setMicEnabled. It also picks the more-menu's minimize and exit items, which cast
     * the activity to OriginMainActivity instead of AVRoomActivity.
     */
    private boolean fromRecommendTab;

    private HomePartyFragment roomContentFragment;
    private boolean selfChanged = false;
    private TextView contributesEmptyText;
    private RecyclerView contributeList;
    private LinearLayout contributesLayout;
    private RoomTopAvatarAdapter contributeAdapter;
    private AppCompatImageView goodNumberIcon;
    /**
     * Owner profile taken from the user cache in refreshRoom; when the cache has no entry it is
     * null and updateRoomViews hides the good-number icon.
     */
    private UserInfo roomOwnerInfo;
    private ImageView closeGiftView;

    /**
     * Uses the same keys that onInitArguments reads, so the uid and flag travel in the fragment's
     * arguments bundle.
     */
    public static ChatRoomMainFragment newInstance(long roomUid, boolean enterFromRecommendTab) {
        ChatRoomMainFragment fragment = new ChatRoomMainFragment();
        Bundle args = new Bundle();
        args.putLong("ROOM_UID", roomUid);
        args.putBoolean("enterFromRecommendTab", enterFromRecommendTab);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets the host tear the screen down early: it stops the child fragment's subscriptions,
     * disposes the event stream and releases the gift view. The null checks allow a call before
     * initiate has created any of them.
     */
    public void releaseResources() {
        if (roomContentFragment != null) roomContentFragment.disposeSubscriptions();
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
        if (giftView != null) giftView.release();
    }

    public boolean hasSelfChanged() {
        return selfChanged;
    }

    @Override
    protected boolean isAddCoreManager() {
        return false;
    }

    @Override
    protected void onInitArguments(Bundle bundle) {
        super.onInitArguments(bundle);
        if (bundle != null) {
            // Missing keys fall back to uid 0 and false; with a null bundle both fields keep their
            // Java defaults, which are the same values.
            roomUid = bundle.getLong("ROOM_UID", 0L);
            fromRecommendTab = bundle.getBoolean("enterFromRecommendTab", false);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_chatroom_game_main;
    }

    @Override
    public void onFindViews() {
        titleView = mView.findViewById(R.id.room_title);
        moreView = mView.findViewById(R.id.room_more);
        shareView = mView.findViewById(R.id.room_share);
        idView = mView.findViewById(R.id.room_id);
        onlineNumView = mView.findViewById(R.id.tv_online_num);
        backView = mView.findViewById(R.id.room_back);
        giftViewStub = mView.findViewById(R.id.vs_gift_view);
        contributesEmptyText = mView.findViewById(R.id.tv_contributes);
        contributesLayout = mView.findViewById(R.id.ll_contributes);
        contributeList = mView.findViewById(R.id.contribute_list);
        goodNumberIcon = mView.findViewById(R.id.iv_good_number);
        closeGiftView = mView.findViewById(R.id.iv_close_gift);
        // Relies on fromRecommendTab having been read from the arguments before the views are
        // bound; in the recommend tab the back arrow is GONE.
        backView.setVisibility(fromRecommendTab ? View.GONE : View.VISIBLE);

        contributeAdapter = new RoomTopAvatarAdapter();
        // The top contributors are listed vertically in normal order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        contributeList.setLayoutManager(linearLayoutManager);
        contributeList.setAdapter(contributeAdapter);
    }

    @Override
    public void onSetListener() {
        moreView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        onlineNumView.setOnClickListener(this);
        contributesEmptyText.setOnClickListener(this);
        contributesLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initiate() {
        roomContentFragment = new HomePartyFragment();
        roomContentFragment.setMicEnabled(fromRecommendTab);
        // replace swaps whatever occupies layout_content for the new child, so a repeated initiate
        // does not stack two HomePartyFragments.
        this.getChildFragmentManager().beginTransaction().replace(R.id.layout_content, roomContentFragment).commit();
        // Unless the user toggled gift effects from the more-menu (haveSelfChange), the room's
        // animation setting decides mIsNeedGiftEffect; refreshRoom applies the same rule again on
        // each resume.
        if (! AvRoomDataManager.get().haveSelfChange && AvRoomDataManager.get().mCurrentRoomInfo != null) {
            AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
        }
        // 同步礼物提示发送列表
        GiftModel.get().updateGiftNotifyList();
        // The previous subscription is disposed first so each event is handled once.
        if (this.eventDisposable != null) {
            this.eventDisposable.dispose();
            this.eventDisposable = null;
        }
        this.eventDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(new Consumer<RoomEvent>() {
            @Override
            public void accept(RoomEvent event) throws Exception {
                if (event != null) {
                    switch (event.getEvent()) {
                        case 10:
                            // Event code 10 redraws the header only while resumed; onResume calls
                            // refreshRoom anyway, so updates that arrive in the background are
                            // picked up there.
                            if (ChatRoomMainFragment.this.isResumed()) {
                                ChatRoomMainFragment.this.refreshRoom();
                            }
                            break;
                        case 76:
                            // Event code 76 plays the gift animation; showGiftSendEffect returns
                            // early on a null attachment or a detached fragment.
                            showGiftSendEffect(event.getGiftSendAttachment());
                            break;
                        case 78:
                            // Event code 78 is dropped once detached; the cast expects this
                            // event's custom attachment to be a MemberInAttachment.
                            if (ChatRoomMainFragment.this.isDetached()){
                                return;
                            }
                            MemberInAttachment attachment = (MemberInAttachment) event.getCustomAttachment();
                            showMemberInEffect(attachment);
                            break;
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws the header each time the screen comes back to the foreground.
        refreshRoom();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.room_more:
                showRoomMoreDialog();
                break;
            case R.id.tv_online_num:
                AppNavigator.startUserOnline(mContext);
                break;
            case R.id.tv_contributes:
            case R.id.ll_contributes:
                AppNavigator.startContribute(mContext);
                break;
            case R.id.room_back:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the more-menu in a fixed order: room settings (owner or admin only), the gift-effect
     * toggle, then minimize and exit. For example, an ordinary listener outside the recommend tab
     * sees three items: the toggle, minimize and exit.
     */
    private void showRoomMoreDialog() {
        List<ButtonItem> buttonItems = new ArrayList<>();
        //最小化
        ButtonItem hideButtonItem = new ButtonItem("最小化", () -> getActivity().finish());
        //退出房间
        ButtonItem closeRoomButtomItem = new ButtonItem("退出房间", () -> ((AVRoomActivity) getActivity()).confirmExitRoom());
        //房间设置
        ButtonItem roomSetButtomItem = new ButtonItem("房间设置", () -> {
            RoomSettingActivity.start(getContext(), AvRoomDataManager.get().mCurrentRoomInfo);
        });
        // The current uid is turned into a string because isRoomOwner is called with a string
        // here.
        String uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "";
        //礼物特效
        ButtonItem giftEffectSetButtomItem = new ButtonItem(AvRoomDataManager.get().mIsNeedGiftEffect ? "关闭我的礼物特效" : "开启我的礼物特效", () -> {
            // Setting haveSelfChange stops initiate and refreshRoom from overwriting this choice
            // with the room's default; the toggle flips the current value and the toast reports
            // the new state.
            AvRoomDataManager.get().haveSelfChange = true;
            AvRoomDataManager.get().mIsNeedGiftEffect = !AvRoomDataManager.get().mIsNeedGiftEffect;
            toast(AvRoomDataManager.get().mIsNeedGiftEffect ? "礼物特效已开启" : "礼物特效已关闭");
        });
        //recommend tabs
        ButtonItem hideButtomRecommendTabItem = new ButtonItem("最小化", () -> {
            ((OriginMainActivity) getActivity()).minimizeRecommend();
        });
        ButtonItem closeRoomRecommendTabButtomItem = new ButtonItem("退出房间", () -> {
            ((OriginMainActivity) getActivity()).getMvpPresenter().exitRecommend();
        });
        // Only the room owner or an admin gets the settings entry, placed at the head of the list.
        if (AvRoomDataManager.get().isRoomOwner(uid) ||
                AvRoomDataManager.get().isRoomAdmin()) {
            buttonItems.add(roomSetButtomItem);
        }
        buttonItems.add(giftEffectSetButtomItem);
        // The recommend-tab variants call into OriginMainActivity; the others call
        // AVRoomActivity.confirmExitRoom or finish the activity.
        buttonItems.add(fromRecommendTab ? hideButtomRecommendTabItem : hideButtonItem);
        buttonItems.add(fromRecommendTab ? closeRoomRecommendTabButtomItem : closeRoomButtomItem);
        // The cast requires a BaseMvpActivity host; if it returns no dialog manager, the menu is
        // not shown.
        DialogManager dialogManager = ((BaseMvpActivity) getActivity()).getDialogManager();
        if (dialogManager != null) {
            dialogManager.showCommonPopupDialog(buttonItems, "取消");
        }
    }

    /**
     * Does nothing until AvRoomDataManager has a current room. Otherwise it re-derives the
     * gift-effect flag, looks up the owner in the user cache and sets the formatted title. It then
     * updates the id, online count and icons through updateRoomViews.
     */
    public void refreshRoom() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            if (! AvRoomDataManager.get().haveSelfChange) {
                AvRoomDataManager.get().mIsNeedGiftEffect = AvRoomDataManager.get().mCurrentRoomInfo.isHasAnimationEffect();
            }
            roomOwnerInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
            titleView.setText(NickFormatUtil.format(roomInfo.getTitle()));
            // A non-empty room password puts a lock icon on the title's right. Otherwise the
            // compound drawables are cleared, so a room that drops its password also loses the
            // icon.
            if (!StringUtil.isEmpty(roomInfo.getRoomPwd())) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_room_lock);
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            updateRoomViews();
        }
    }

    /**
     * Called from refreshRoom and from online-count callbacks. It reads the room from
     * AvRoomDataManager again, so onlineNum is the latest value stored there.
     */
    private void updateRoomViews() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) return;
        if (null != roomOwnerInfo) {
            // The good-number icon is shown only when the owner's profile is cached and has a
            // pretty number.
            goodNumberIcon.setVisibility(roomOwnerInfo.isHasPrettyPapaNo()? View.VISIBLE : View.GONE);
        } else {
            goodNumberIcon.setVisibility(View.GONE);
        }
        idView.setText("ID:" + roomInfo.papaNo);
        onlineNumView.setText("在线:" + roomInfo.onlineNum);
        // The close-gift marker shows when the room has animation effects off:
        // isHasAnimationEffect false gives VISIBLE, true gives GONE.
        closeGiftView.setVisibility(!roomInfo.isHasAnimationEffect()?View.VISIBLE:View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the gift view and disposing the event stream here keeps later events from
        // driving views that no longer exist.
        if (giftView != null) {
            giftView.release();
        }
        if (this.eventDisposable != null) {
            this.eventDisposable.dispose();
            this.eventDisposable = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The title and id are blanked so the previous room's values are not shown before the next
        // refresh, and the intent is passed on to the child fragment.
        titleView.setText("");
        idView.setText("");

        if (null != roomContentFragment) roomContentFragment.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        roomContentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Top-three callback from the room core: a non-empty list fills the avatar strip and hides the
     * empty text. A null or empty list shows the empty text, as the failure callback does.
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onRoomGetTopThree(List<UserInfo> users) {
        if (null != users && users.size() > 0) {
            if (contributeAdapter != null) contributeAdapter.setUsers(users);
            contributesLayout.setVisibility(View.VISIBLE);
            contributesEmptyText.setVisibility(View.GONE);
        } else {
            contributesLayout.setVisibility(View.GONE);
            contributesEmptyText.setVisibility(View.VISIBLE);
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onRoomGetTopThreeFail() {
        contributesLayout.setVisibility(View.GONE);
        contributesEmptyText.setVisibility(View.VISIBLE);
    }

    private void showGiftSendEffect(GiftSendAttachment giftSendAttachment) {
        if (giftSendAttachment == null || isDetached()) return;
        // The gift view is inflated from its ViewStub on first use and kept, because a ViewStub
        // can be inflated only once; showMemberInEffect shares the same view.
        if (this.giftView == null) this.giftView = (GiftV2View) this.giftViewStub.inflate();
        this.giftView.showGift(giftSendAttachment);
    }

    private void showMemberInEffect(MemberInAttachment attachment) {
        if (attachment == null || isDetached()) return;
        if (this.giftView == null) this.giftView = (GiftV2View) this.giftViewStub.inflate();
        this.giftView.showMemberIn(attachment);
    }

    @Override
    public void onRoomOnlineNumberSuccess(int onlineNum) {
        super.onRoomOnlineNumberSuccess(onlineNum);
        // Online-count updates can arrive when the fragment is not added; the isAdded check keeps
        // updateRoomViews from touching views then.
        if (isAdded()) {
            updateRoomViews();
        }
    }
}
