/*
 * Bottom-sheet dialog for a PK room where the user picks a gift, a count and one recipient from
 * the two teams' mic members, then hands that choice to a listener. onCreate inflates the layout,
 * initView wires the views, and initData sets up the paged gift list, both avatar lists, the
 * wallet balance, the popup config and a room event subscription, and starts four gift list
 * requests whose results are split into pages of eight. A tab click sets currentGiftType (0 gift,
 * 1 bag, 2 box, 3 seal) and updateGiftView copies that tab's pages into mGiftList, which the
 * adapter shows and from which currentGiftSelected is read. The recipient is shared state in
 * defaultMicMemberInfo and selectTeamType, and selecting in one team clears the other. Each change
 * of tab, gift, count or recipient calls resetInputMessageView, which chooses between the gold row
 * and the message field.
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
import android.view.ViewGroup;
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
import com.evdeza.star.ui.widget.adapter.GiftAvatarByPkAdapter;
import com.evdeza.star.ui.widget.adapter.GiftOuterAdapter;
import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.ServiceResult;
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
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.queue.bean.MicMemberInfo;
import com.evdeza.xchat_core.utils.Transformer;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtil;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;
import com.zyyoona7.lib.EasyPopup;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * PK房间中，被选座位的发送礼物对话框
 */
public class GiftDialogByPkRoom extends BaseBottomSheetDialog implements View.OnClickListener,
        GiftOuterAdapter.GiftItemSelectedListener {

    private TextView tvGift;
    private TextView tvBag;
    private TextView tvGiftBox;
    private TextView tvSeal;
    private RecyclerView blueAvatarRecyckerView;
    private RecyclerView redAvatarRecyclerView;
    private RelativeLayout goldsInfo;
    private TextView goldText;
    private TextView tvMessage;
    private LinearLayout sendGiftLayout;
    private View giftNumLayout;
    private TextView giftNumberText;
    private Button sendGiftButton;
    private FrameLayout giftBoxLayout;
    private TextView sendGiftBox;
    private TextView tvEmpty;
    private RecyclerView giftView;
    private ImageView descriptionView, sealGiftDescription;
    private FrameLayout sealGiftLayout;
    /**
     * Set from the gift box response and opened in a web page when the box help icon is clicked;
     * while it is empty that click does nothing.
     */
    private String giftBoxExplainH5Url;

    private OnGiftDialogBtnClickListener giftDialogBtnClickListener;
    private GiftOuterAdapter giftOuterAdapter;
    private GiftAvatarByPkAdapter blueAvatarAdapter;
    private GiftAvatarByPkAdapter redAvatarAdapter;
    /**
     * Null whenever the shown tab has no pages; sendGift and showMessageDialog both do nothing
     * useful in that case.
     */
    private GiftInfo currentGiftSelected;
    /**
     * Count picked from the number popup, starting at 1; it is not reset on tab or gift changes.
     */
    private int giftNumber = 1;
    private EasyPopup easyPopup;
    private Context context;
    /**
     * Stays null until requestPopConfig succeeds, so the seal help icon does nothing before then
     * or after a failed request.
     */
    private PopConfig mPopConfig;
    private InputMessageDialog mInputDialog;
    /**
     * Pattern "0" prints the gold balance with no fraction digits.
     */
    private DecimalFormat df = new DecimalFormat("0");
    //Data
    private List<List<GiftInfo>> mGiftList = new ArrayList<>();
    private List<List<GiftInfo>> mGiftBoxList = new ArrayList<>();
    private List<List<GiftInfo>> mKnapGiftList = new ArrayList<>();
    private List<List<GiftInfo>> mSealGiftList = new ArrayList<>();
    private List<List<GiftInfo>> mNormalGiftList = new ArrayList<>();
    /**
     * Both team lists are cleared and refilled by updateMicMembers; a member goes to blue when the
     * slot's team type is 2 and to red when it is 1.
     */
    private List<MicMemberInfo> mBlueMicMemberList = new ArrayList<>();
    private List<MicMemberInfo> mRedTeamMicMemberList = new ArrayList<>();
    /**
     * Null until a wallet is known; while null, isEnough lets a non-bag gift through without a
     * gold check.
     */
    private WalletInfo mCurrentWalletInfo;
    private LinearLayout indicatorLayout;
    private int currentGiftType;
    //默认选择谁
    private MicMemberInfo defaultMicMemberInfo;
    /**
     * Page and slot of the selected gift inside mGiftList; reset to 0 on each tab switch.
     */
    private int currentGiftPage = 0;
    private int currentGiftIndex = 0;
    //1说明是红队，2说明是蓝队，默认是-1
    private int selectTeamType = -1;
    /**
     * Room event subscription made in initData and disposed in onDetachedFromWindow.
     */
    private Disposable mSubscribe;

    /**
     * Member lists are built here, before any view exists, so chatRoomMember can become the
     * default recipient and its team the selected team; the avatar adapters first see them when
     * updateGiftView runs.
     */
    public GiftDialogByPkRoom(Context context, ChatRoomMember chatRoomMember) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
        updateMicMembers(chatRoomMember);
    }

    public interface OnGiftDialogBtnClickListener {
        void onSendGiftBtnClick(GiftInfo giftinfo, long userId, int giftNum, String message, int giftType, int teamType);

        void onRechargeBtnClick();
    }

    /**
     * Builds one 12 by 2 dp bar per gift page with 2 dp on each side; old bars are removed first
     * because this runs again on every tab switch.
     */
    private void initIndicator(int size) {
        //将dp准换为px
        int width = Utils.dip2px(context, 12);
        int height = Utils.dip2px(context, 2);
        //指示器左右间隔
        int margin = Utils.dip2px(context, 2);
        indicatorLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            View view = new View(context);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (width, height);
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = margin;
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = margin;
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.bg_gift_dialog_indicator_selector);
            indicatorLayout.addView(view);
        }
    }

    /**
     * Marks exactly one bar as selected; a location outside the bar range, such as -1, leaves all
     * bars unselected.
     */
    private void selectIndicator(int location) {
        for (int index = 0; index < indicatorLayout.getChildCount(); index++) {
            if (index != location) {
                indicatorLayout.getChildAt(index).setSelected(false);
            } else {
                indicatorLayout.getChildAt(index).setSelected(true);
            }
        }
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the gift tab
     * starts selected to match currentGiftType 0.
     */
    private void initView() {
        tvGift = (TextView) findViewById(R.id.tv_gift);
        tvBag = (TextView) findViewById(R.id.tv_bag);
        tvGiftBox = (TextView) findViewById(R.id.tv_gift_box);
        tvSeal = (TextView) findViewById(R.id.tv_seal);
        blueAvatarRecyckerView = (RecyclerView) findViewById(R.id.avatar_list);
        goldsInfo = (RelativeLayout) findViewById(R.id.rl_golds_info);
        goldText = (TextView) findViewById(R.id.text_gold);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        sendGiftLayout = (LinearLayout) findViewById(R.id.ll_send_gift);
        giftNumLayout = findViewById(R.id.gift_number_layout);
        giftNumberText = (TextView) findViewById(R.id.gift_number_text);
        sendGiftButton = (Button) findViewById(R.id.send_gift_btn);
        giftBoxLayout = (FrameLayout) findViewById(R.id.gift_box_layout);
        sendGiftBox = (TextView) findViewById(R.id.send_gift_box);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        giftView = (RecyclerView) findViewById(R.id.giftView);
        descriptionView = (ImageView) findViewById(R.id.gift_box_description);
        sealGiftDescription = (ImageView) findViewById(R.id.seal_gift_description);
        sealGiftLayout = (FrameLayout) findViewById(R.id.seal_gift_layout);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        redAvatarRecyclerView = findViewById(R.id.red_avatar_list);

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

        tvGift.setSelected(true);
    }

    private void onGiftOutOfDate() {
        ToastUtils.showToast("该礼物已过期");
    }

    /**
     * Builds the gift pager, avatar lists and listeners, then loads data; the gift lists arrive
     * asynchronously and only the normal gift result redraws the view.
     */
    private void initData() {
        initEasyPop();
        giftView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        giftOuterAdapter = new GiftOuterAdapter(getContext());
        giftOuterAdapter.setOnGiftItemSelectedListener(this);
        giftView.setAdapter(giftOuterAdapter);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(giftView);
        // PagerSnapHelper makes each page fill the row, so the first visible item position is the
        // page number shown by the indicator.
        giftView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int currentItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    selectIndicator(currentItem);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        currentGiftType = 0;
        addGiftInfos();

        //初始化麦序推荐控件
        LinearLayoutManager blueLayoutManager = new LinearLayoutManager(getContext());
        blueLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        blueAvatarRecyckerView.setLayoutManager(blueLayoutManager);
        // The blue list adapter is built with team type 2 and the red one with 1, the same values
        // stored in selectTeamType.
        blueAvatarAdapter = new GiftAvatarByPkAdapter(getContext(), 2);
        blueAvatarRecyckerView.setAdapter(blueAvatarAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(blueAvatarRecyckerView, 1);

        //初始化麦序推荐控件
        LinearLayoutManager redLayoutManager = new LinearLayoutManager(getContext());
        redLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        redAvatarRecyclerView.setLayoutManager(redLayoutManager);
        redAvatarAdapter = new GiftAvatarByPkAdapter(getContext(), 1);
        redAvatarRecyclerView.setAdapter(redAvatarAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(redAvatarRecyclerView, 1);

        // Selecting in blue clears red so at most one recipient exists across both teams; the
        // chosen member and team 2 are recorded for sendGift.
        blueAvatarAdapter.setOnItemSelectedListener(position -> {
            //蓝队选择完成后，清除红队数据
            redAvatarAdapter.clearSelected();
            blueAvatarRecyckerView.smoothScrollToPosition(position);
            MicMemberInfo currentSelected = blueAvatarAdapter.getSelectItem();
            if (currentSelected != null) {
                defaultMicMemberInfo = currentSelected;
                selectTeamType = 2;
            }
            // A recipient change can move the total across a notify level, so the message field is
            // re-evaluated.
            resetInputMessageView();
        });

        redAvatarAdapter.setOnItemSelectedListener(position -> {
            //红队选择完成后，清除蓝队数据
            blueAvatarAdapter.clearSelected();
            redAvatarRecyclerView.smoothScrollToPosition(position);
            MicMemberInfo currentSelected = redAvatarAdapter.getSelectItem();
            if (currentSelected != null) {
                defaultMicMemberInfo = currentSelected;
                selectTeamType = 1;
            }
            // Same as for blue, with team type 1.
            resetInputMessageView();
        });

        // Shows the balance known at open time; later changes arrive through onWalletInfoUpdate.
        IPayCore payCore = CoreManager2.getCore(IPayCore.class);
        WalletInfo walletInfo = payCore.getCurrentWalletInfo();
        if (walletInfo != null) {
            mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(walletInfo.getGoldNum()));
        }
        // The box and seal tabs are hidden unless the current room enables them; with no room info
        // both stay hidden.
        boolean giftBoxEnable = AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.giftBoxEnable;
        giftBoxLayout.setVisibility(giftBoxEnable ? View.VISIBLE : View.GONE);
        boolean hatSealGift = AvRoomDataManager.get().mCurrentRoomInfo != null && AvRoomDataManager.get().mCurrentRoomInfo.hatSealGift;
        sealGiftLayout.setVisibility(hatSealGift ? View.VISIBLE : View.GONE);

        // On failure nothing is stored, so the seal help icon stays inert.
        ApiManage.requestPopConfig(new ResultCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                if (data != null) {
                    mPopConfig = data;
                    if (!TextUtils.isEmpty(mPopConfig.sealPopImageUrl)) {
                        ImageLoadUtils.loadImage(context, mPopConfig.sealPopImageUrl, sealGiftDescription);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });

        // At this point no gift is selected yet, so showMessageDialog returns false and the gold
        // row is shown.
        resetInputMessageView();

        mSubscribe = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> onReceiveRoomEvent(roomEvent));
    }

    /**
     * Events 6 and 9 rebuild both team lists without a new default, keeping the current recipient
     * and re-deriving its team if it is still on a mic; event 54 shows the expired gift toast.
     */
    private void onReceiveRoomEvent(RoomEvent roomEvent) {
        switch (roomEvent.getEvent()) {
            case 6:
            case 9:
                updateMicMembers(null);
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
     * Switching tabs always lands on page 0 slot 0 and selects that gift, or null when the tab has
     * no pages, then redraws the indicator for the new page count.
     */
    private void updateGiftView() {
        tvGift.setSelected(currentGiftType == 0);
        tvBag.setSelected(currentGiftType == 1);
        tvGiftBox.setSelected(currentGiftType == 2);
        tvSeal.setSelected(currentGiftType == 3);
        // Each help icon shows and hides with its word, in a parent of their own (dialog_bottom_gift_by_pk).
        ((View) descriptionView.getParent()).setVisibility(currentGiftType == 2 ? View.VISIBLE : View.GONE);
        sendGiftLayout.setVisibility(currentGiftType == 2 ? View.GONE : View.VISIBLE);
        ((View) sealGiftDescription.getParent()).setVisibility(currentGiftType == 3 ? View.VISIBLE : View.GONE);
        mGiftList.clear();
        currentGiftPage = 0;
        currentGiftIndex = 0;
        switch (currentGiftType) {
            case 0:
                mGiftList.addAll(mNormalGiftList);
                break;
            case 1:
                mGiftList.addAll(mKnapGiftList);
                break;
            case 2:
                mGiftList.addAll(mGiftBoxList);
                break;
            case 3:
                mGiftList.addAll(mSealGiftList);
                break;
            default:
                break;
        }
        tvEmpty.setVisibility(mGiftList.size() > 0 ? View.GONE : View.VISIBLE);
        if (giftOuterAdapter != null) {
            // The adapter gets the selected position before the list, so the first bind already
            // marks slot 0.
            giftOuterAdapter.setGiftTypeInfo(currentGiftType, currentGiftPage, currentGiftIndex);
            giftOuterAdapter.setGiftInfoList(mGiftList);
            if (mGiftList.size() > 0) {
                giftView.scrollToPosition(0);
                currentGiftSelected = mGiftList.get(currentGiftPage).get(currentGiftIndex);
            } else {
                currentGiftSelected = null;
            }
        }
        resetInputMessageView();
        updateAvatarListView();
        // One indicator bar per page, e.g. 19 gifts split into 3 pages give 3 bars with the first
        // selected.
        initIndicator(mGiftList.size());
        selectIndicator(0);
    }

    /**
     * 切换選擇的用戶
     */
    private void updateAvatarListView() {
        if (mBlueMicMemberList != null) {
            ArrayList<MicMemberInfo> memberList = new ArrayList<>();
            memberList.addAll(mBlueMicMemberList);
            if (selectTeamType == 2) {
                blueAvatarAdapter.setSelectItem(defaultMicMemberInfo);
            } else {
                blueAvatarAdapter.setSelectItem(null);
            }
            blueAvatarAdapter.setMicMemberInfos(memberList);
        }

        if (mRedTeamMicMemberList != null) {
            ArrayList<MicMemberInfo> memberList = new ArrayList<>();
            memberList.addAll(mRedTeamMicMemberList);
            if (selectTeamType == 1) {
                redAvatarAdapter.setSelectItem(defaultMicMemberInfo);
            } else {
                redAvatarAdapter.setSelectItem(null);
            }
            redAvatarAdapter.setMicMemberInfos(memberList);
        }
    }

    /**
     * Four independent requests; results are appended to their lists. Only the normal gift result
     * calls updateGiftView, so the bag, box and seal pages appear the next time their tab is
     * chosen.
     */
    private void addGiftInfos() {
        GiftModel giftModel = GiftModel.get();
        //礼物
        giftModel.requestGiftInfos()
                .compose(new Transformer<ServiceResult<GiftListInfo>>())
                .doOnSuccess(listServiceResult -> {
                    if (listServiceResult.isSuccess() && listServiceResult.getData() != null) {
                        List<GiftInfo> giftInfoList = listServiceResult.getData().getGift();
                        if (giftInfoList != null && giftInfoList.size() > 0) {
                            mNormalGiftList.addAll(pagination(giftInfoList));
                            updateGiftView();
                        }
                    }
                })
                .subscribe();

        //背包
        giftModel.requestKnapGiftInfos()
                .compose(new Transformer<ServiceResult<List<GiftInfo>>>())
                .doOnSuccess(listServiceResult -> {
                    if (listServiceResult.isSuccess() && listServiceResult.getData() != null && listServiceResult.getData().size() > 0) {
                        mKnapGiftList.addAll(pagination(listServiceResult.getData()));
                    }
                }).subscribe();
        //礼物盒子
        giftModel.requestGiftBoxInfos()
                .compose(new Transformer<ServiceResult<GiftBoxInfo>>())
                .doOnSuccess(giftBoxInfoServiceResult -> {
                    if (giftBoxInfoServiceResult.isSuccess() && giftBoxInfoServiceResult.getData() != null) {
                        GiftBoxInfo giftBoxInfo = giftBoxInfoServiceResult.getData();
                        if (giftBoxInfo.getList() != null) {
                            mGiftBoxList.addAll(pagination(giftBoxInfo.getList()));
                        }
                        // The help image and page URL are stored whenever the box response
                        // succeeds, even when its gift list is null.
                        ImageLoadUtils.loadImage(context, giftBoxInfo.getExplainUrl(), descriptionView);
                        giftBoxExplainH5Url = giftBoxInfo.getExplainHtml();
                    }
                })
                .subscribe();
        //玺印礼物
        giftModel.getStampGiftList()
                .compose(new Transformer<ServiceResult<List<GiftInfo>>>())
                .doOnSuccess(listServiceResult -> {
                    if (listServiceResult.isSuccess() && listServiceResult.getData() != null && listServiceResult.getData().size() > 0) {
                        mSealGiftList.addAll(pagination(listServiceResult.getData()));
                    }
                }).subscribe();
    }

    //每页8个礼物
    private List<List<GiftInfo>> pagination(List<GiftInfo> list) {
        List<List<GiftInfo>> result = new ArrayList<>();
        if (null == list || list.size() == 0)
            return result;
        int pageSize = 8;
        int startIndex = 0;
        int size = list.size();
        // Rounds up without floating point; 16 gifts give (16 + 7) / 8 = 2 pages.
        int pagesNum = (size + pageSize - 1) / pageSize;
        for (int m = 1; m <= pagesNum; m++) {
            List<GiftInfo> pagesGiftList = new ArrayList<>();
            int pagesGiftSize;
            if (m < pagesNum) {
                pagesGiftSize = pageSize;
            } else {
                // The last page takes what is left: 19 - 2 * 8 = 3, or 16 - 1 * 8 = 8 when the
                // size is a multiple of 8.
                pagesGiftSize = size - (pagesNum - 1) * pageSize;
            }
            for (int i = 0; i < pagesGiftSize; i++) {
                pagesGiftList.add(list.get(startIndex));
                startIndex++;
                Logger.v("gift_dialog pagesGiftSize : " + startIndex + "size : " + size);
            }
            result.add(pagesGiftList);
        }
        return result;
    }

    /**
     * 切换账号恢复输入框
     */
    private void resetInputMessageView() {
        tvMessage.setText("");
        if ((tvGiftBox.isSelected() || tvSeal.isSelected())) {
            goldsInfo.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            return;
        }
        // A selected recipient in either team counts as one member. With none selected, members is
        // 0 and the decision rests on the gift's own notify level.
        int members = (blueAvatarAdapter != null && blueAvatarAdapter.getSelectItem() != null && blueAvatarAdapter.getSelectItem().getUid() > 0)
                || (redAvatarAdapter != null && redAvatarAdapter.getSelectItem() != null && redAvatarAdapter.getSelectItem().getUid() > 0) ? 1 : 0;
        // When a message is allowed the gold row is hidden, so recharge can't be reached from the
        // dialog until the field hides again.
        if (showMessageDialog(members, currentGiftSelected)) {
            goldsInfo.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            goldsInfo.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否需要输入框
     *
     * @param members             选中的成员个数
     * @param currentGiftSelected 当前选中的礼物
     */
    private boolean showMessageDialog(int members, GiftInfo currentGiftSelected) {
        if (currentGiftSelected == null) {
            return false;
        }
        int totalGold = currentGiftSelected.getGoldPrice() * giftNumber * members;
        int priceLevel = -1;
        int combineLevel = -1;
        List<GiftNotifyInfo> notifyInfoList = GiftModel.get().getNotifyInfoList();
        // Later matching entries overwrite earlier ones, so list order decides when several ranges
        // or ids match.
        for (GiftNotifyInfo notifyInfo : notifyInfoList) {
            if (notifyInfo.getGiftId() == currentGiftSelected.getGiftId()) {
                priceLevel = notifyInfo.getNotifyLevelId();
            }
            //连击数大于1
            if (totalGold <= notifyInfo.getMaxGold()
                    && totalGold >= notifyInfo.getMinGold()
                    && giftNumber * members > 1) {
                combineLevel = notifyInfo.getNotifyLevelId();
            }
        }
        return (priceLevel > combineLevel ? priceLevel : combineLevel) >= 2;
    }

    /**
     * The seven count options all route to onClick, which maps each id to its number.
     */
    private void initEasyPop() {
        EasyPopup popup = new EasyPopup(getContext());
        popup.setContentView(R.layout.dialog_gift_number);
        popup.setFocusAndOutsideEnable(true);
        popup.createPopup();
        easyPopup = popup;
        easyPopup.getView(R.id.number_1).setOnClickListener(this);
        easyPopup.getView(R.id.number_10).setOnClickListener(this);
        easyPopup.getView(R.id.number_38).setOnClickListener(this);
        easyPopup.getView(R.id.number_66).setOnClickListener(this);
        easyPopup.getView(R.id.number_188).setOnClickListener(this);
        easyPopup.getView(R.id.number_520).setOnClickListener(this);
        easyPopup.getView(R.id.number_1314).setOnClickListener(this);
    }

    /**
     * The input dialog is made once and reused; its confirmed text is written into tvMessage,
     * which sendGift trims and sends.
     */
    private void showInputMessageDialog() {
        if (mInputDialog == null) {
            mInputDialog = new InputMessageDialog(context);
            mInputDialog.setOnConfirmListener(text -> tvMessage.setText(text));
        }
        mInputDialog.show();
    }

    /**
     * For bag gifts compares the held count with count times multiple, e.g. 5 held and 10 asked
     * shows a toast and returns false. For other gifts a gold shortfall posts RoomEvent 16 on the
     * room event stream instead of a toast.
     */
    private boolean isEnough(GiftInfo giftInfo, int count, int multiple, boolean isBag) {
        if (isBag) {
            //背包礼物数量不够
            if (giftInfo.getCount() < count * multiple) {
                ToastUtils.showToast("礼物数量不足");
                return false;
            }
            return true;
        } else {
            //金币不足
            if (null != mCurrentWalletInfo
                    && !(mCurrentWalletInfo.getGoldNum() >= giftInfo.getGoldPrice() * count * multiple)) {
                IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(16));
                return false;
            }
            return true;
        }
    }

    /**
     * Does nothing unless the adapter, listener, gift and blue adapter all exist. The recipient
     * comes from blue when selectTeamType is 2 and from red otherwise, including -1; with no
     * recipient selected nothing is sent and no toast is shown.
     */
    private void sendGift() {
        if (null != giftOuterAdapter && null != giftDialogBtnClickListener && null != currentGiftSelected && blueAvatarAdapter != null) {
            // With nobody on either team there is no one to send to, so the dialog closes.
            if (mBlueMicMemberList.size() == 0 && mRedTeamMicMemberList.size() == 0) {
                ToastUtils.showToast("暂无成员在麦上");
                dismiss();
                return;
            }

            // Multiple is 1 because exactly one recipient receives the gift.
            if (!isEnough(currentGiftSelected, giftNumber, 1, tvBag.isSelected())) {
                return;
            }

            MicMemberInfo selectGiftUser = null;
            if (selectTeamType == 2) {
                selectGiftUser = blueAvatarAdapter.getSelectItem();
            } else {
                selectGiftUser = redAvatarAdapter.getSelectItem();
            }

            if (selectGiftUser != null) {
                giftDialogBtnClickListener.onSendGiftBtnClick(
                        currentGiftSelected, selectGiftUser.getUid(), giftNumber,
                        tvMessage.getText().toString().trim(), currentGiftType, selectTeamType);
                // The dialog stays open after sending; only the message is cleared.
                tvMessage.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift:
                if (currentGiftType != 0) {
                    currentGiftType = 0;
                    updateGiftView();
                }
                break;
            case R.id.tv_bag:
                if (currentGiftType != 1) {
                    currentGiftType = 1;
                    updateGiftView();
                }
                break;
            case R.id.tv_gift_box:
                if (currentGiftType != 2) {
                    currentGiftType = 2;
                    updateGiftView();
                }
                break;
            case R.id.tv_seal:
                if (currentGiftType != 3) {
                    currentGiftType = 3;
                    updateGiftView();
                }
                break;
            case R.id.gift_number_layout:
                // Shows the count popup anchored to the send row, raised by 8 dp.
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
            // Both send buttons share one path that first requires the IM login; without it a
            // network toast is shown and nothing is sent.
            case R.id.send_gift_btn:
            case R.id.send_gift_box:
                if (!CoreManager2.getCore(IIMLoginCore.class).isImLogin()) {
                    ToastUtil.showToast("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            // Asks the listener to open recharge, then closes the dialog even when no listener is
            // set.
            case R.id.rl_golds_info:
                if (giftDialogBtnClickListener != null) {
                    giftDialogBtnClickListener.onRechargeBtnClick();
                }
                this.dismiss();
                break;
            case R.id.gift_box_description:
                if (!TextUtils.isEmpty(giftBoxExplainH5Url)) {
                    WebViewActivity.start(context, giftBoxExplainH5Url);
                }
                break;
            case R.id.tv_message:
                showInputMessageDialog();
                break;
            case R.id.seal_gift_description:
                if (mPopConfig != null) {
                    DialogManager dialogManager = new DialogManager(context);
                    dialogManager.showAlertDialog(mPopConfig.sealTitle, mPopConfig.sealPopContent, true);
                }
                break;
        }
    }

    /**
     * Registers this dialog for CoreClientEvent callbacks before the views exist, then inflates,
     * binds views and loads data in that order, since initData reads views found by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager2.addClient(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_bottom_gift_by_pk);
        initView();
        initData();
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

    @Override
    public void onGiftItemSelected(int currentGiftPage, int currentGiftIndex) {
        giftOuterAdapter.notifyDataSetChanged();
        if (mGiftList.size() > currentGiftPage && mGiftList.get(currentGiftPage).size() > currentGiftIndex) {
            currentGiftSelected = mGiftList.get(currentGiftPage).get(currentGiftIndex);
            this.currentGiftPage = currentGiftPage;
            this.currentGiftIndex = currentGiftIndex;
        }
        resetInputMessageView();
    }

    public void setGiftDialogBtnClickListener(OnGiftDialogBtnClickListener giftDialogBtnClickListener) {
        this.giftDialogBtnClickListener = giftDialogBtnClickListener;
    }

    /**
     * 以下协议写在这里是因为要及时通知更新背包数据
     */
    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onRecieveGiftKnapMsg(int giftId) {
        if (currentGiftType == 1) {
            //背包
            GiftModel.get().requestKnapGiftInfos()
                    .compose(new Transformer<ServiceResult<List<GiftInfo>>>())
                    .doOnSuccess(listServiceResult -> {
                        if (listServiceResult.isSuccess()) {
                            mKnapGiftList.clear();
                            mGiftList.clear();
                            if (listServiceResult.getData() != null && listServiceResult.getData().size() > 0) {
                                mKnapGiftList.addAll(pagination(listServiceResult.getData()));
                                mGiftList.addAll(mKnapGiftList);
                                // After a bag refresh, moves back to the last page if the current
                                // page no longer exists, and to the last slot if the current page
                                // now holds too few gifts. Example: index 7 on a page now holding
                                // 7 gifts becomes 6.
                                if (mGiftList.size() <= currentGiftPage) {
                                    currentGiftPage = mGiftList.size() - 1;
                                }
                                if (mGiftList.get(currentGiftPage).size() <= currentGiftIndex) {
                                    currentGiftIndex = mGiftList.get(currentGiftPage).size() - 1;
                                }
                                // Both indices are non-negative here because the list holds at
                                // least one non-empty page.
                                if (currentGiftPage >= 0 && currentGiftIndex >= 0) {
                                    currentGiftSelected = mGiftList.get(currentGiftPage).get(currentGiftIndex);
                                }
                                giftOuterAdapter.setGiftTypeInfo(currentGiftType, currentGiftPage, currentGiftIndex);
                            } else {
                                // An empty bag shows the empty text and clears the selection, so
                                // sendGift does nothing.
                                tvEmpty.setVisibility(View.VISIBLE);
                                currentGiftSelected = null;
                            }
                            giftOuterAdapter.setGiftInfoList(mGiftList);
                            resetInputMessageView();
                        }
                    })
                    .subscribe();
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(walletInfo.getGoldNum()));
        }
    }

    /**
     * 把麦位下标映射为麦位序号
     */
    private int microPosition(int location) {
        int index;
        if (location == 0) {
            index = 2;
        } else if (location == 1) {
            index = 1;
        } else if (location == 2) {
            index = 3;
        } else if (location == 3) {
            index = 4;
        } else if (location == 4) {
            index = 1;
        } else if (location == 5) {
            index = 2;
        } else if (location == 6) {
            index = 4;
        } else if (location == 7) {
            index = 3;
        } else {
            index = 0;
        }
        return index;
    }

    /**
     * 修改礼物数量
     */
    private void updateNumber(int giftNumber) {
        this.giftNumber = giftNumber;
        giftNumberText.setText(this.giftNumber + "");
        easyPopup.dismiss();
        resetInputMessageView();
    }

    /**
     * 更新mMicMembers
     *
     * @param chatRoomMember 默认选中的成员，可为null
     */
    private void updateMicMembers(ChatRoomMember chatRoomMember) {
        mBlueMicMemberList.clear();
        mRedTeamMicMemberList.clear();
        int size = AvRoomDataManager.get().mMicQueueMemberMap.size();
        SparseArray<RoomQueueInfo> map = AvRoomDataManager.get().mMicQueueMemberMap;
        for (int i = 0; i < size; i++) {
            // keyAt walks the keys in ascending order, and microPosition receives that walk
            // position, not the key.
            RoomQueueInfo roomQueueInfo = map.get(map.keyAt(i));
            if (roomQueueInfo != null
                    && roomQueueInfo.userInfoBean != null
                    && !TextUtils.isEmpty(roomQueueInfo.userInfoBean.userId)
                    && !TextUtils.isEmpty(roomQueueInfo.userInfoBean.nickName)
                    && !TextUtils.isEmpty(roomQueueInfo.userInfoBean.avatar)) {
                if (!AvRoomDataManager.get().isOwner(roomQueueInfo.userInfoBean.userId)) {
                    MicMemberInfo micMemberInfo = new MicMemberInfo();
                    if (chatRoomMember != null && chatRoomMember.getAccount().equals(roomQueueInfo.userInfoBean.userId)) {
                        defaultMicMemberInfo = micMemberInfo;
                        // The new object becomes the default before its fields are filled; they
                        // are set just below, so it is complete once the loop step ends.
                        selectTeamType = roomQueueInfo.getPkRoomTeamType();
                    } else {
                        if (defaultMicMemberInfo != null && roomQueueInfo.userInfoBean.userId.equals(String.valueOf(defaultMicMemberInfo.getUid()))) {
                            selectTeamType = roomQueueInfo.getPkRoomTeamType();
                        }
                    }
                    micMemberInfo.setNick(roomQueueInfo.userInfoBean.nickName);
                    micMemberInfo.setAvatar(roomQueueInfo.userInfoBean.avatar);
                    micMemberInfo.setMicPosition(microPosition(i));
                    // The user id is parsed as a long, so a non-numeric id throws here.
                    micMemberInfo.setUid(Long.valueOf(roomQueueInfo.userInfoBean.userId));
                    micMemberInfo.setGender(roomQueueInfo.userInfoBean.gender);
                    if (roomQueueInfo.getPkRoomTeamType() == 2) {
                        mBlueMicMemberList.add(micMemberInfo);
                    } else if (roomQueueInfo.getPkRoomTeamType() == 1) {
                        mRedTeamMicMemberList.add(micMemberInfo);
                    }
                }
            }
        }
    }
}
