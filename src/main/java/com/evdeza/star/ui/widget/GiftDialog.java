/*
 * Shows a bottom sheet for picking a gift, a count and one or all on-mic room members, then hands
 * the choice to an outside listener that does the actual sending. Four gift sources (the tv_gift,
 * tv_bag, tv_gift_box and tv_seal tabs) are fetched in onCreate, cut into pages of eight and kept
 * in their own lists. The active tab's pages are copied into mGiftList, which feeds the paged
 * RecyclerView and its indicator bars. The member list is built from the room's mic queue in the
 * constructor and rebuilt on some room events. Gift, count, member and tab changes all rerun
 * resetInputMessageView, which decides whether the message field or the gold bar is shown.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.ui.widget.adapter.GiftAvatarAdapter;
import com.evdeza.star.ui.widget.adapter.GiftOuterAdapter;
import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.gift.GiftBoxInfo;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftListInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.gift.GiftNotifyInfo;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;
import com.evdeza.xchat_core.utils.Transformer;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.zyyoona7.lib.EasyPopup;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Acts as click listener for its own views and the count popup, and as selection listener for both
 * the avatar adapter and the gift pager adapter. These callbacks depend on the views and adapters
 * that onCreate builds.
 */
public class GiftDialog extends BaseBottomSheetDialog implements View.OnClickListener, GiftAvatarAdapter.OnItemSelectedListener, GiftOuterAdapter.GiftItemSelectedListener {

    private Context context;

    private Disposable mSubscribe;

    private TextView tvGift;

    private TextView tvBag;

    private TextView tvGiftBox;

    private TextView tvSeal;

    private RecyclerView avatarListView;

    private GiftAvatarAdapter avatarListAdapter;

    /**
     * Member to reselect after list refreshes or when select-all is turned off. It is set from the
     * constructor's room member, from the first member, or from the user's last avatar pick.
     */
    private MicMemberInfo defaultMicMemberInfo;

    /**
     * Gift the send buttons act on; null when the active tab has no gifts.
     */
    private GiftInfo currentGiftSelected;

    private TextView tvSelectAll;

    private RelativeLayout goldsInfo;

    /**
     * Last known wallet, cached for the gold check in isEnough and replaced on each non-null
     * wallet update event.
     */
    private WalletInfo mCurrentWalletInfo;

    private TextView goldText;

    private TextView tvMessage;

    private InputMessageDialog mInputDialog;

    private LinearLayout sendGiftLayout;

    private View giftNumLayout;

    private TextView giftNumberText;

    /**
     * How many of the gift go to each target. It changes only through the count popup and is
     * multiplied by the target count in every cost check.
     */
    private int giftNumber = 1;

    private EasyPopup easyPopup;

    private TextView sendGiftBox;

    private Button sendGiftButton;

    private FrameLayout giftBoxLayout;

    private FrameLayout sealGiftLayout;

    private OnGiftDialogBtnClickListener giftDialogBtnClickListener;

    /**
     * On-mic members eligible to receive, cleared and refilled in place by updateMicMembers; an
     * empty list makes sendGift close the dialog.
     */
    private List<MicMemberInfo> mMicMemberList = new ArrayList<>();

    private RecyclerView giftView;

    /**
     * Each of these four lists holds one source already split into pages of at most eight gifts.
     * They are filled by network callbacks and only copied into mGiftList, never handed to the
     * adapter directly.
     */
    private List<List<GiftInfo>> mNormalGiftList = new ArrayList<>();

    private List<List<GiftInfo>> mKnapGiftList = new ArrayList<>();

    private List<List<GiftInfo>> mGiftBoxList = new ArrayList<>();

    private List<List<GiftInfo>> mSealGiftList = new ArrayList<>();

    /**
     * Pages for the active tab and the list given to giftOuterAdapter; currentGiftPage and
     * currentGiftIndex point into it.
     */
    private List<List<GiftInfo>> mGiftList = new ArrayList<>();

    private ImageView descriptionView;

    /**
     * Link opened by the gift box help icon; it stays null until a gift box response succeeds, and
     * until then the tap does nothing.
     */
    private String giftBoxExplainH5Url;

    /**
     * Pattern "0" prints the gold balance with no fraction digits.
     */
    private DecimalFormat df = new DecimalFormat("0");

    private TextView tvEmpty;

    /**
     * Active tab: 0 for tv_gift, 1 for tv_bag, 2 for tv_gift_box and 3 for tv_seal, as set in
     * onClick.
     */
    private int currentGiftType;

    private int currentGiftPage = 0;

    /**
     * Seal help popup settings from requestPopConfig; the seal help tap does nothing while this is
     * null.
     */
    private PopConfig mPopConfig;

    private ImageView sealGiftDescription;

    private LinearLayout indicatorLayout;

    private int currentGiftIndex = 0;

    private GiftOuterAdapter giftOuterAdapter;

    /**
     * The member list is built here, before onCreate, so a room member passed in can become the
     * default target; a null member leaves the default to updateAvatarListView.
     */
    public GiftDialog(Context context, ChatRoomMember roomMember) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
        updateMicMembers(roomMember);
    }

    /**
     * 添加礼物信息
     */
    private void addGiftInfos() {
        // 普通礼物
        GiftModel.get().requestGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(serviceResult -> {
                    // The four requests in this method run independently and their callbacks may
                    // land in any order. Only this one refreshes the view, so the other sources
                    // appear once the user opens their tab. On failure or an empty list nothing is
                    // refreshed here.
                    if (serviceResult.isSuccess() && serviceResult.getData() != null) {
                        GiftListInfo giftListInfo = serviceResult.getData();
                        List<GiftInfo> giftList = giftListInfo.getGift();
                        if (giftList != null && giftList.size() > 0) {
                            mNormalGiftList.addAll(pagination(giftList));
                            // 更新礼物界面
                            updateGiftView();
                        }
                    }
                }).subscribe();
        // 背包礼物
        GiftModel.get().requestKnapGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess(serviceResult -> {
                    // Bag gifts are stored only; they show when the bag tab is opened.
                    if (serviceResult.isSuccess() && serviceResult.getData() != null && serviceResult.getData().size() > 0) {
                        mKnapGiftList.addAll(pagination(serviceResult.getData()));
                    }
                }).subscribe();
        // 礼物盒礼物
        GiftModel.get().requestGiftBoxInfos()
                .compose(new Transformer<>())
                .doOnSuccess(serviceResult -> {
                    if (serviceResult.isSuccess() && serviceResult.getData() != null) {
                        GiftBoxInfo giftBoxInfo = serviceResult.getData();
                        if (giftBoxInfo.getList() != null)
                            mGiftBoxList.addAll(pagination(giftBoxInfo.getList()));
                        // The help image and link are taken from any successful response, even
                        // when its gift list is null.
                        ImageLoadUtils.loadImage(context, giftBoxInfo.getExplainUrl(), descriptionView);
                        giftBoxExplainH5Url = giftBoxInfo.getExplainHtml();
                    }
                }).subscribe();
        // 印章礼物
        GiftModel.get().getStampGiftList()
                .compose(new Transformer<>())
                .doOnSuccess(serviceResult -> {
                    if (serviceResult.isSuccess() && serviceResult.getData() != null && serviceResult.getData().size() > 0) {
                        mSealGiftList.addAll(pagination(serviceResult.getData()));
                    }
                }).subscribe();
    }

    /**
     * 初始化布局
     */
    private void initData() {
        // 礼物
        giftView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The pager adapter is created before addGiftInfos so that the regular-gift callback finds
        // it when it calls updateGiftView.
        giftOuterAdapter = new GiftOuterAdapter(getContext());
        giftOuterAdapter.setOnGiftItemSelectedListener(this);
        giftView.setAdapter(giftOuterAdapter);
        // PagerSnapHelper snaps one page at a time, and the listener below selects the bar of the
        // first visible page on each scroll state change. For example, after a swipe settles on
        // page index 2, the third bar is selected.
        new PagerSnapHelper().attachToRecyclerView(giftView);
        giftView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 状态改变时调用
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    selectIndicator(firstVisiblePosition);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // Starts on the regular tab, matching tvGift being selected in initView.
        currentGiftType = 0;
        addGiftInfos();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        avatarListView.setLayoutManager(layoutManager);
        avatarListAdapter = new GiftAvatarAdapter(getContext());
        avatarListView.setAdapter(avatarListAdapter);
        avatarListAdapter.setOnItemSelectedListener(this);
        OverScrollDecoratorHelper.setUpOverScroll(avatarListView, 1);

        // Shows the pay core's cached wallet at once if it has one; later changes arrive through
        // onWalletInfoUpdate.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(walletInfo.getGoldNum()));
        }
        // Gift box and seal tabs are shown only when the current room enables them; with no room
        // info both stay hidden.
        if (AvRoomDataManager.get().mCurrentRoomInfo != null) {
            // 礼物盒礼物
            giftBoxLayout.setVisibility(AvRoomDataManager.get().mCurrentRoomInfo.giftBoxEnable ? View.VISIBLE : View.GONE);
            // 印章礼物
            sealGiftLayout.setVisibility(AvRoomDataManager.get().mCurrentRoomInfo.hatSealGift ? View.VISIBLE : View.GONE);
        } else {
            giftBoxLayout.setVisibility(View.GONE);
            sealGiftLayout.setVisibility(View.GONE);
        }
        // 请求印章礼物弹窗配置
        ApiManage.requestPopConfig(new ResultCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig popConfig) {
                if (popConfig != null) {
                    mPopConfig = popConfig;
                    // 印章礼物弹出框图片
                    if (mPopConfig != null && !TextUtils.isEmpty(mPopConfig.sealPopImageUrl)) {
                        ImageLoadUtils.loadImage(context, mPopConfig.sealPopImageUrl, sealGiftDescription);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 初始化礼物数量选择弹窗
     */
    private void initEasyPop() {
        // The popup is built once; each preset count view routes to onClick, which calls
        // updateNumber with that count.
        easyPopup = new EasyPopup(getContext());
        easyPopup.setContentView(R.layout.dialog_gift_number);
        easyPopup.setFocusAndOutsideEnable(true);
        easyPopup.createPopup();
        easyPopup
                .getView(R.id.number_1)
                .setOnClickListener(this);
        easyPopup
                .getView(R.id.number_10)
                .setOnClickListener(this);
        easyPopup
                .getView(R.id.number_38)
                .setOnClickListener(this);
        easyPopup
                .getView(R.id.number_66)
                .setOnClickListener(this);
        easyPopup
                .getView(R.id.number_188)
                .setOnClickListener(this);
        easyPopup
                .getView(R.id.number_520)
                .setOnClickListener(this);
        easyPopup
                .getView(R.id.number_1314)
                .setOnClickListener(this);
    }

    /**
     * 初始化指示器
     */
    private void initIndicator(int total) {
        // Adds one 12dp by 2dp bar with 2dp side margins per page. Old bars are removed first, so
        // a total of 0 leaves the strip empty.
        int size = Utils.dip2px(context, 12);
        int height = Utils.dip2px(context, 2);
        int magin = Utils.dip2px(context, 2);
        indicatorLayout.removeAllViews();
        for (int i = 0; i < total; i++) {
            View view = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, height);
            params.leftMargin = magin;
            params.rightMargin = magin;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.bg_gift_dialog_indicator_selector);
            indicatorLayout.addView(view);
        }
    }

    /**
     * Looks up the views from dialog_bottom_gift, so setContentView must run first. All clickable
     * views share onClick, which switches on the view id.
     */
    private void initView() {
        tvGift = (TextView) findViewById(R.id.tv_gift);
        tvBag = (TextView) findViewById(R.id.tv_bag);
        tvGiftBox = (TextView) findViewById(R.id.tv_gift_box);
        tvSeal = (TextView) findViewById(R.id.tv_seal);
        avatarListView = (RecyclerView) findViewById(R.id.avatar_list);
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        goldsInfo = (RelativeLayout) findViewById(R.id.rl_golds_info);
        goldText = (TextView) findViewById(R.id.text_gold);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        sendGiftLayout = (LinearLayout) findViewById(R.id.ll_send_gift);
        giftNumLayout = findViewById(R.id.gift_number_layout);
        giftNumberText = (TextView) findViewById(R.id.gift_number_text);
        sendGiftButton = (Button) findViewById(R.id.btn_send_gift);
        giftBoxLayout = (FrameLayout) findViewById(R.id.gift_box_layout);
        sendGiftBox = (TextView) findViewById(R.id.send_gift_box);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        giftView = (RecyclerView) findViewById(R.id.giftView);
        descriptionView = (ImageView) findViewById(R.id.gift_box_description);
        sealGiftDescription = (ImageView) findViewById(R.id.seal_gift_description);
        sealGiftLayout = (FrameLayout) findViewById(R.id.seal_gift_layout);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        // 设置点击事件
        tvGift.setOnClickListener(this);
        tvBag.setOnClickListener(this);
        tvGiftBox.setOnClickListener(this);
        tvSeal.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        tvMessage.setOnClickListener(this);
        goldsInfo.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);
        descriptionView.setOnClickListener(this);
        sendGiftBox.setOnClickListener(this);
        sealGiftDescription.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        // 初始化参数
        tvGift.setSelected(true);
        initEasyPop();
    }

    /**
     * 判断是否满足送出礼物的条件
     */
    private boolean isEnough(GiftInfo giftInfo, int giftNumber, int targetNumber, boolean isKnapGft) {
        // Bag gifts are checked against the owned count, others against the cached gold. Example:
        // price 10, count 38 and three targets need 1140 gold; with 1000 gold, room event 16 is
        // posted and false returned. A bag gift with count 50 and the same 38 x 3 = 114 fails with
        // a toast.
        if (isKnapGft) {
            if (giftInfo.getCount() < giftNumber * targetNumber) {
                ToastUtils.showToast("礼物数量不足");
                return false;
            }
            return true;
        } else {
            // With no wallet cached, the gold check passes and the send goes ahead.
            if (mCurrentWalletInfo != null && mCurrentWalletInfo.getGoldNum() < giftInfo.getGoldPrice() * giftNumber * targetNumber) {
                IMNetEaseManager.get()
                        .getChatRoomEventObservable()
                        .onNext(new RoomEvent()
                                .setEvent(16));
                return false;
            }
            return true;
        }
    }

    private void onGiftOutOfDate() {
        ToastUtils.showToast("该礼物已过期");
    }

    /**
     * Receives the room event stream subscribed in onCreate. Events 6 and 9 rebuild the member
     * list with no preferred member and refresh the avatars, 54 shows the expiry toast, and other
     * codes are ignored.
     */
    private void onReceiveRoomEvent(RoomEvent roomEvent) {
        switch (roomEvent.getEvent()) {
            case 6:
            case 9:
                updateMicMembers(null);
                // 更新头像列表
                updateAvatarListView();
                break;
            case 54:
                onGiftOutOfDate();
                break;
            default:
                break;
        }
    }

    /**
     * 分页
     */
    private List<List<GiftInfo>> pagination(List<GiftInfo> mGiftList) {
        // Splits a flat list into pages of eight. Example: 19 gifts give page = (19 + 7) / 8 = 3;
        // pages 1 and 2 take 8 each and the last takes 19 - 2 * 8 = 3, with beginPosition walking
        // 0 to 18 in order. Null or empty input returns an empty list, not null.
        List<List<GiftInfo>> totalList = new ArrayList<>();
        if (mGiftList == null || mGiftList.size() == 0) {
            return totalList;
        }
        int size = mGiftList.size();
        int itemCount = 8;
        int page = (size + itemCount - 1) / itemCount;
        int beginPosition = 0;
        for (int i = 1; i <= page; i++) {
            List<GiftInfo> presentParam = new ArrayList<>();
            int start = 0;
            if (i < page) {
                start = 8;
            } else {
                start = size - (page - 1) * 8;
            }
            for (int j = 0; j < start; j++) {
                presentParam.add(mGiftList.get(beginPosition));
                beginPosition++;
                Logger.v("gift_dialog pagesGiftSize : " + beginPosition + "size : " + size);
            }
            totalList.add(presentParam);
        }
        return totalList;
    }

    private void resetInputMessageView() {
        // Clears any typed message, then picks which of the message field and the gold bar to
        // show. Gift box and seal tabs always show the gold bar.
        tvMessage.setText("");
        if (tvGiftBox.isSelected() || tvSeal.isSelected()) {
            goldsInfo.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            return;
        }
        // Target count is the member count when select-all is on, 1 when a member with a positive
        // uid is selected, and otherwise 0, which rules out the gold-range match in
        // showMessageDialog.
        int targetNum = 0;
        if (avatarListAdapter != null && avatarListAdapter.getSelectItem().isAllMember()) {
            targetNum = mMicMemberList.size();
        } else if (avatarListAdapter != null && avatarListAdapter.getSelectItem().getUid() > 0) {
            targetNum = 1;
        }
        if (showMessageDialog(targetNum, currentGiftSelected)) {
            goldsInfo.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            goldsInfo.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 选择指定位置的点
     */
    private void selectIndicator(int position) {
        // Selects only the bar at position; a position outside the child range deselects every
        // bar.
        int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            indicatorLayout.getChildAt(i).setSelected(i == position);
        }
    }

    private void sendGift() {
        // Does nothing until the listener, both adapters and a selected gift exist. The listener,
        // not this dialog, performs the send.
        if (giftOuterAdapter == null ||
                giftDialogBtnClickListener == null ||
                currentGiftSelected == null ||
                avatarListAdapter == null) {
            return;
        }
        // No eligible member on mic: toast and close the dialog.
        if (mMicMemberList.size() == 0) {
            ToastUtils.showToast("暂无成员在麦上");
            dismiss();
            return;
        }
        // All-members sends check the cost times the member count and pass the whole list. Single
        // sends check the cost times one and pass the selected uid. The message is cleared only
        // after a send is handed off, so a failed check keeps it.
        if (avatarListAdapter.getIsAllMember()) {
            if (!isEnough(currentGiftSelected, giftNumber, mMicMemberList.size(), tvBag.isSelected())) return;
            giftDialogBtnClickListener.onSendGiftBtnClick(currentGiftSelected, mMicMemberList, giftNumber,
                    tvMessage.getText().toString().trim(), currentGiftType);
            tvMessage.setText("");
        } else {
            if (!isEnough(currentGiftSelected, giftNumber, 1, tvBag.isSelected())) return;
            MicMemberInfo memberInfo = avatarListAdapter.getSelectItem();
            if (memberInfo != null) {
                giftDialogBtnClickListener.onSendGiftBtnClick(currentGiftSelected, memberInfo.getUid(), giftNumber,
                        tvMessage.getText().toString().trim(), currentGiftType);
                tvMessage.setText("");
            }
        }
    }

    /**
     * 显示输入弹窗
     */
    private void showInputMessageDialog() {
        // Created once and reused; its confirm callback only fills tvMessage, which sendGift later
        // reads.
        if (mInputDialog == null) {
            mInputDialog = new InputMessageDialog(context);
            // 回调
            mInputDialog.setOnConfirmListener(inputMessage -> {
                // 设置输入框文字
                tvMessage.setText(inputMessage);
            });
        }
        mInputDialog.show();
    }

    /**
     * 是否显示输入框
     */
    private boolean showMessageDialog(int targetNum, GiftInfo giftInfo) {
        // With no gift selected, the message field is not offered.
        if (giftInfo == null) {
            return false;
        }
        int needGolds = giftInfo.getGoldPrice() * giftNumber * targetNum;

        int giftNotifyLevel = -1;
        int goldsNotifyLevel = -1;
        // Scans every notify entry. The last entry with this gift id sets giftNotifyLevel, and the
        // last entry whose gold range holds the total sets goldsNotifyLevel, but only when more
        // than one gift is sent in all. Example: price 100, count 10 and two targets give 2000
        // gold and 20 gifts, so an entry with range 1000 to 5000 and level 2 makes this return
        // true. A single gift can only match by id.
        for (GiftNotifyInfo notifyInfo : GiftModel.get().getNotifyInfoList()) {
            if (notifyInfo.getGiftId() == giftInfo.getGiftId()) {
                giftNotifyLevel = notifyInfo.getNotifyLevelId();
            }
            if (needGolds <= notifyInfo.getMaxGold() && needGolds >= notifyInfo.getMinGold() && giftNumber * targetNum > 1) {
                goldsNotifyLevel = notifyInfo.getNotifyLevelId();
            }
        }
        return giftNotifyLevel >= 2 || goldsNotifyLevel >= 2;
    }

    /**
     * 更新麦上用户列表
     */
    private void updateAvatarListView() {
        // An empty member list leaves the adapter with whatever it held before.
        if (mMicMemberList == null || mMicMemberList.size() <= 0) {
            return;
        }
        // The adapter gets its own copy, so clearing and refilling mMicMemberList in
        // updateMicMembers does not touch the list it holds.
        ArrayList<MicMemberInfo> newMemberInfos = new ArrayList<>();
        newMemberInfos.addAll(mMicMemberList);

        avatarListAdapter.setMicMemberInfos(newMemberInfos);
        // With no default, the first member is chosen. On the gift box tab an all-members default
        // is also replaced by the first member, so that tab reselects a single member.
        if (defaultMicMemberInfo == null) {
            this.defaultMicMemberInfo = mMicMemberList.get(0);
        } else if (defaultMicMemberInfo != null && defaultMicMemberInfo.isAllMember() && currentGiftType == 2) {
            this.defaultMicMemberInfo = mMicMemberList.get(0);
        }
        avatarListAdapter.setSelectItem(this.defaultMicMemberInfo);
    }

    /**
     * 更新礼物界面
     */
    private void updateGiftView() {
        // Exactly one tab label is selected for types 0 to 3.
        tvGift.setSelected(currentGiftType == 0);
        tvBag.setSelected(currentGiftType == 1);
        tvGiftBox.setSelected(currentGiftType == 2);
        tvSeal.setSelected(currentGiftType == 3);
        // Each help icon shows and hides with its word, in a parent of their own (dialog_bottom_gift).
        ((View) descriptionView.getParent()).setVisibility(currentGiftType == 2 ? View.VISIBLE : View.GONE);
        // The normal send row is hidden on the gift box tab.
        sendGiftLayout.setVisibility(currentGiftType == 2 ? View.GONE : View.VISIBLE);
        ((View) sealGiftDescription.getParent()).setVisibility(currentGiftType == 3 ? View.VISIBLE : View.GONE);

        // Every tab switch resets the selection to the first gift of the first page.
        mGiftList.clear();
        currentGiftPage = 0;
        currentGiftIndex = 0;
        switch (currentGiftType) {
            case 0:  // 普通礼物
                mGiftList.addAll(mNormalGiftList);
                break;
            case 1: // 背包礼物
                mGiftList.addAll(mKnapGiftList);
                break;
            case 2: // 礼物盒
                mGiftList.addAll(mGiftBoxList);
                break;
            case 3: // 印章
                mGiftList.addAll(mSealGiftList);
                break;
            default:
                break;
        }
        // tvEmpty shows when the active source has no pages.
        tvEmpty.setVisibility(mGiftList.size() <= 0 ? View.VISIBLE : View.GONE);
        if (giftOuterAdapter != null) {
            giftOuterAdapter.setGiftTypeInfo(currentGiftType, currentGiftPage, currentGiftIndex);
            giftOuterAdapter.setGiftInfoList(mGiftList);
            // With pages present, the pager returns to page 0 and the first gift becomes current.
            // With none, nothing is selected and sendGift returns early.
            if (mGiftList.size() > 0) {
                giftView.scrollToPosition(0);
                currentGiftSelected = mGiftList.get(currentGiftPage).get(currentGiftIndex);
            } else {
                currentGiftSelected = null;
            }
        }
        // Order matters here. The message-versus-gold choice uses the new currentGiftSelected, the
        // avatar refresh applies the gift box rule with the new type, and the indicator gets one
        // bar per page with the first one selected.
        resetInputMessageView();
        updateAvatarListView();
        initIndicator(mGiftList.size());
        selectIndicator(0);
    }

    /**
     * 更新在麦上的人员列表（默认选中）
     */
    private void updateMicMembers(ChatRoomMember chatRoomMember) {
        // Walks the mic queue map in ascending key order. It keeps only members that have an id, a
        // nickname and an avatar and that do not pass isOwner. The user id must parse as a long.
        mMicMemberList.clear();
        SparseArray<RoomQueueInfo> roomQueueInfos = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < roomQueueInfos.size(); i++) {
            MicMemberInfo memberInfo = new MicMemberInfo();
            RoomQueueInfo roomQueueInfo = roomQueueInfos.get(roomQueueInfos.keyAt(i));
            MicUserInfoBean userInfoBean = roomQueueInfo.userInfoBean;
            if (userInfoBean != null) {
                if (TextUtils.isEmpty(userInfoBean.userId)
                        || TextUtils.isEmpty(userInfoBean.nickName)
                        || TextUtils.isEmpty(userInfoBean.avatar)) {
                    continue;
                }
                if (AvRoomDataManager.get().isOwner(userInfoBean.userId)) {
                    continue;
                }
                // The passed member becomes the default by reference before its fields are filled,
                // so the default is the same object as the list entry.
                if (chatRoomMember != null && chatRoomMember.getAccount().equals(userInfoBean.userId)) {
                    this.defaultMicMemberInfo = memberInfo; // 默认选中
                }
                if (AvRoomDataManager.get().isRoomOwner(userInfoBean.userId)) {
                    memberInfo.setRoomOwnner(true);
                }
                memberInfo.setNick(userInfoBean.nickName);
                memberInfo.setAvatar(userInfoBean.avatar);
                // microPosition gets the loop index i, not the map key, and skipped entries still
                // advance i. For example, if entry 0 is skipped, entry 1 gets microPosition(1) =
                // 3.
                memberInfo.setMicPosition(microPosition(i));
                memberInfo.setUid(Long.valueOf(userInfoBean.userId));
                memberInfo.setGender(userInfoBean.gender);
                mMicMemberList.add(memberInfo);
            }
        }
    }

    /**
     * Stores the count, shows it, closes the popup and reruns the message check, since the count
     * changes the total gold.
     */
    private void updateNumber(int number) {
        giftNumber = number;
        giftNumberText.setText(giftNumber + "");
        easyPopup.dismiss();
        resetInputMessageView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift: // 普通礼物切换
                // Tapping the tab that is already active returns early, so the selection is not
                // reset.
                if (currentGiftType == 0) return;
                currentGiftType = 0;
                updateGiftView();
                break;
            case R.id.tv_bag: // 背包礼物切换
                if (currentGiftType == 1) return;
                currentGiftType = 1;
                updateGiftView();
                break;
            case R.id.tv_gift_box: // 礼物盒礼物切换
                if (currentGiftType == 2) return;
                currentGiftType = 2;
                updateGiftView();
                break;
            case R.id.tv_seal: // 印章礼物切换
                if (currentGiftType == 3) return;
                currentGiftType = 3;
                updateGiftView();
                break;
            case R.id.rl_golds_info: // 充值
                // The dialog closes after a recharge tap whether or not a listener is set.
                if (giftDialogBtnClickListener != null)
                    giftDialogBtnClickListener.onRechargeBtnClick();
                dismiss();
                break;
            case R.id.tv_select_all: // 选择全部/单个
                // Turning select-all off restores the last remembered single member rather than
                // leaving none selected.
                tvSelectAll.setSelected(!tvSelectAll.isSelected());
                if (avatarListAdapter != null) {
                    if (tvSelectAll.isSelected()) {
                        avatarListAdapter.setAllMember(true);
                    } else {
                        avatarListAdapter.setAllMember(false);
                        avatarListAdapter.setSelectItem(defaultMicMemberInfo);
                    }
                }
                break;
            case R.id.tv_message: // 输入弹窗
                showInputMessageDialog();
                break;
            case R.id.gift_number_layout: // 计数
                // The popup is anchored to the send row and lifted 8dp.
                easyPopup.showAtAnchorView(sendGiftLayout, 1, 0, 0, -Utils.dip2px(getContext(), 8));
                break;
            case R.id.number_1:
                updateNumber(1);
                break;
            case R.id.number_10:
                updateNumber(10);
                break;
            case R.id.number_38:
                updateNumber(38);
                break;
            case R.id.number_66:
                updateNumber(66);
                break;
            case R.id.number_188:
                updateNumber(188);
                break;
            case R.id.number_520:
                updateNumber(520);
                break;
            case R.id.number_1314:
                updateNumber(1314);
                break;
            case R.id.send_gift_box: // 发送礼物盒礼物
                // Both send buttons need an IM login first; without it a network toast is shown
                // and nothing is sent.
                if (!CoreManager2.getCore(IIMLoginCore.class).isImLogin()) {
                    com.evdeza.xchat_framework.util.util.ToastUtils.showToast("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            case R.id.gift_box_description: // 礼物盒介绍
                // Nothing happens until a gift box response has supplied a link.
                if (!TextUtils.isEmpty(giftBoxExplainH5Url)) {
                    WebViewActivity.start(context, giftBoxExplainH5Url);
                }
                break;
            case R.id.btn_send_gift: // 发送礼物按钮
                if (!CoreManager2.getCore(IIMLoginCore.class).isImLogin()) {
                    com.evdeza.xchat_framework.util.util.ToastUtils.showToast("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            case R.id.seal_gift_description: // 印章礼物弹窗
                // Shows the seal title and content from the pop config; with no config, no dialog
                // appears.
                if (mPopConfig != null) {
                    DialogManager dialogManager = new DialogManager(context);
                    dialogManager.showAlertDialog(mPopConfig.sealTitle, mPopConfig.sealPopContent, true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the core client events handled below, and onDetachedFromWindow removes
        // that registration. setContentView must come before initView, and initView before
        // initData, because initData uses the views that were found.
        CoreManager2.addClient(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_gift);
        initView();
        initData();
        resetInputMessageView();
        // The room event subscription lasts until the dialog leaves the window, where it is
        // disposed and cleared.
        mSubscribe = IMNetEaseManager.get()
                .getChatRoomEventObservable()
                .subscribe(roomEvent -> onReceiveRoomEvent(roomEvent));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreManager2.removeClient(this);
        if (mSubscribe != null) {
            mSubscribe.dispose();
            mSubscribe = null;
        }
    }

    /**
     * Maps queue indexes 0 to 8 onto fixed values; for example, 0 gives -2 and 5 gives 1. Any
     * other index gives 0.
     */
    private int microPosition(int position) {
        if (position == 0) {
            return -2;
        } else if (position == 1) {
            return 3;
        } else if (position == 2) {
            return 4;
        } else if (position == 3) {
            return 5;
        } else if (position == 4) {
            return 6;
        } else if (position == 5) {
            return 1;
        } else if (position == 6) {
            return 2;
        } else if (position == 7) {
            return -3;
        } else if (position == 8) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onGiftItemSelected(int page, int index) {
        // The whole pager is redrawn on each pick. An out-of-range page or index keeps the
        // previous gift, but the message check still reruns.
        giftOuterAdapter.notifyDataSetChanged();
        if (mGiftList.size() > page && mGiftList.get(page).size() > index) {
            currentGiftSelected = mGiftList.get(page).get(index);
            currentGiftPage = page;
            currentGiftIndex = index;
        }
        resetInputMessageView();
    }

    @Override
    public void onItemSelected(int position) {
        // The tapped avatar scrolls into view, and the adapter's selection becomes the default
        // that select-all off and later list refreshes restore.
        avatarListView.smoothScrollToPosition(position);
        MicMemberInfo memberInfo = avatarListAdapter.getSelectItem();
        if (memberInfo != null) {
            defaultMicMemberInfo = memberInfo;
        }
        resetInputMessageView();
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onRecieveGiftKnapMsg(int giftId) {
        // Ignored unless the bag tab is active, so events that arrive on other tabs do not refresh
        // mKnapGiftList.
        if (currentGiftType != 1) {
            return;
        }
        GiftModel.get().requestKnapGiftInfos().compose(new Transformer<>()).doOnSuccess(serviceResult -> {
            // Failed responses leave both lists as they were.
            if (serviceResult.isSuccess()) {
                mKnapGiftList.clear();
                mGiftList.clear();
                if (serviceResult.getData() != null && serviceResult.getData().size() > 0) {
                    mKnapGiftList.addAll(pagination(serviceResult.getData()));
                    mGiftList.addAll(mKnapGiftList);
                    // 如果当前页及当前页下标不存在，默认选中上一个礼物
                    if (mGiftList.size() <= currentGiftPage) {
                        currentGiftPage = mGiftList.size() - 1;
                    }
                    if (mGiftList.get(currentGiftPage).size() <= currentGiftIndex) {
                        currentGiftIndex = mGiftList.get(currentGiftPage).size() - 1;
                    }
                    if (currentGiftPage >= 0 && currentGiftIndex >= 0)
                        currentGiftSelected = mGiftList.get(currentGiftPage).get(currentGiftIndex);
                    giftOuterAdapter.setGiftTypeInfo(currentGiftType, currentGiftPage, currentGiftIndex);
                } else {
                    // An empty bag shows the empty label; mGiftList is already cleared, so the
                    // pager gets an empty list.
                    tvEmpty.setVisibility(View.VISIBLE);
                    currentGiftSelected = null;
                }
                giftOuterAdapter.setGiftInfoList(mGiftList);
                resetInputMessageView();
            }
        }).subscribe();
    }

    /**
     * 更新钱包信息
     */
    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        // Null updates are ignored, keeping the previous balance for isEnough.
        if (walletInfo != null) {
            this.mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(walletInfo.getGoldNum()));
        }
    }

    /**
     * 设置按钮监听
     */
    public void setGiftDialogBtnClickListener(OnGiftDialogBtnClickListener onGiftDialogBtnClickListener) {
        // Sending needs this listener, because sendGift returns early without one.
        giftDialogBtnClickListener = onGiftDialogBtnClickListener;
    }

    /**
     * Callbacks to the host. The uid overload is used for a single target and the list overload
     * for select-all; both get the count, the trimmed message and currentGiftType.
     */
    public interface OnGiftDialogBtnClickListener {

        void onSendGiftBtnClick(GiftInfo giftInfo, long uid, int giftNum, String resultMsg, int giftType);

        void onSendGiftBtnClick(GiftInfo giftInfo, List<MicMemberInfo> uidList, int giftNum, String resultMsg, int giftType);

        void onRechargeBtnClick();
    }
}
