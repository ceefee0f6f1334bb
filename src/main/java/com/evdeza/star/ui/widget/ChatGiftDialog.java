/*
 * Bottom-sheet dialog in which the user picks a gift from either the normal catalogue or the bag,
 * chooses a quantity and passes the send request to a registered OnGiftDialogBtnClickListener.
 * onCreate inflates the layout, then initView wires the views and initData starts both gift
 * requests and builds the pager. Each list is split into pages of eight and shown in a
 * horizontally snapping RecyclerView with one indicator bar per page. The selected gift is tracked
 * by page and index fields, which adapter callbacks update and tab switches reset. Wallet,
 * user-info and bag-change callbacks arrive through CoreManager2 clients registered in onCreate
 * and removed in onDetachedFromWindow, together with a room-event subscription.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.adapter.GiftOuterAdapter;
import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftListInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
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

/*
礼物列表底部弹窗
 */
public class ChatGiftDialog extends BaseBottomSheetDialog implements View.OnClickListener, GiftOuterAdapter
        .GiftItemSelectedListener {

    private TextView tvGift;
    private TextView tvBag;
    private CircleImageView avatarImage;
    private TextView nickText;
    private RelativeLayout goldsInfo;
    private TextView goldText;
    private LinearLayout sendGiftLayout;
    private View giftNumLayout;
    private TextView giftNumberText;
    private Button sendGiftButton;
    private RecyclerView giftView;
    private TextView tvEmpty;
    private LinearLayout indicatorLayout;

    /* 当前选中送礼的好友 */
    private long uid;
    /**
     * Filled from the user cache in initData when empty, and replaced whenever onRequestUserInfo
     * delivers this uid.
     */
    private String avatar;
    private String nick;

    /**
     * Quantity picker built once in initEasyPop; each of its items is routed back to onClick,
     * which maps the item id to a number.
     */
    private EasyPopup easyPopup;

    private OnGiftDialogBtnClickListener giftDialogBtnClickListener;

    // 送礼物的数量
    private int giftNumber = 1;
    // 当前礼物
    private GiftInfo current;

    /* 普通礼物列表*/
    private List<List<GiftInfo>> mNormalGiftList = new ArrayList<>();
    /* 背包礼物列表*/
    private List<List<GiftInfo>> mKnapGiftList = new ArrayList<>();
    /*当前真正使用的数据*/
    private List<List<GiftInfo>> mGiftList = new ArrayList<>();
    // 记录当前用户钱包信息
    private WalletInfo mCurrentWalletInfo;
    /**
     * Pattern "0" prints the gold balance as a whole number with no decimals, so a balance of
     * 1234.0 shows as 1234.
     */
    private DecimalFormat df = new DecimalFormat("0");

    /**
     * Single adapter reused for both tabs; updateGiftView and the bag refresh swap its data rather
     * than creating a new adapter.
     */
    private GiftOuterAdapter currentGiftAdapter;

    /**
     * 0 while the gift tab is shown and 1 while the bag tab is shown; it is set in updateGiftView,
     * and onRecieveGiftKnapMsg only refetches when it is 1.
     */
    private int currentGiftType;
    /**
     * Page and index of the selected gift within mGiftList, passed to the adapter through
     * setGiftTypeInfo so it can highlight that cell.
     */
    private int currentGiftPage = 0;
    private int currentGiftIndex = 0;
    private Context context;
    /**
     * Room-event subscription opened in onCreate and disposed in onDetachedFromWindow.
     */
    private Disposable mSubscribe;

    /**
     * Only stores the context and target uid; no view exists until onCreate runs.
     */
    public ChatGiftDialog(@NonNull Context context, long uid) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
        this.uid = uid;
    }

    /**
     * Two independent requests: the normal list redraws the pager as soon as it arrives, while the
     * bag list is only stored and appears the next time updateGiftView runs, for example on a tab
     * switch.
     */
    private void addGiftInfos() {
        GiftModel.get().requestGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess((ServiceResult<GiftListInfo> result) -> {
                    // Both a success flag and a non-null payload are required; an empty gift list
                    // leaves mNormalGiftList untouched.
                    if (result.isSuccess() && result.getData() != null) {
                        List<GiftInfo> gift = result.getData().getGift();
                        if (gift != null && gift.size() > 0) {
                            mNormalGiftList.addAll(pagination(gift));
                            // Rebuilds the visible list from whichever tab is selected and resets
                            // the selection to the first gift of the first page.
                            updateGiftView();
                        }
                    }
                }).subscribe();

        GiftModel.get().requestKnapGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess((ServiceResult<List<GiftInfo>> result) -> {
                    if (result.isSuccess()) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            mKnapGiftList.addAll(pagination(result.getData()));
                        }
                    }
                }).subscribe();
    }

    /**
     * Must run after initView, because it touches giftView, goldText, nickText and avatarImage.
     */
    private void initData() {
        addGiftInfos();
        giftView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        currentGiftAdapter = new GiftOuterAdapter(getContext());
        currentGiftAdapter.setOnGiftItemSelectedListener(this);
        giftView.setAdapter(currentGiftAdapter);
        SnapHelper snapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each swipe settle on exactly one page of eight gifts.
        snapHelper.attachToRecyclerView(giftView);
        // On every scroll state change the indicator is moved to the first visible page; when the
        // list is empty the position is -1, so no bar gets selected.
        giftView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    selectIndicator(firstVisibleItemPosition);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Seeds the gold label from the cached wallet; later balances come through
        // onWalletInfoUpdate.
        WalletInfo walletInfo = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(mCurrentWalletInfo.getGoldNum()));
        }

        // The user cache is consulted only when nick or avatar is still empty; gender 1 gets a
        // #00ACFF avatar border and any other value gets #FF0082.
        if (uid > 0) {
            if (StringUtil.isEmpty(nick) || StringUtil.isEmpty(avatar)) {
                UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
                if (userInfo != null) {
                    nick = userInfo.getNick();
                    avatar = userInfo.getAvatar();
                    avatarImage.setBorderColor(userInfo.getGender() == 1 ? Color.parseColor("#00ACFF") : Color
                            .parseColor("#FF0082"));
                }
            }
            // Runs even on a cache miss, in which case the label may stay blank until
            // onRequestUserInfo supplies the data.
            nickText.setText(nick);
            ImageLoadUtils.loadAvatar(context, avatar, avatarImage);
        }
    }

    /**
     * Inflates the quantity layout once and lets a touch outside the popup close it; the seven
     * items all share this dialog's onClick.
     */
    private void initEasyPop() {
        EasyPopup easyPopup = new EasyPopup(getContext());
        easyPopup.setContentView(R.layout.dialog_gift_number);
        easyPopup.setFocusAndOutsideEnable(true);
        easyPopup.createPopup();
        this.easyPopup = easyPopup;
        this.easyPopup.getView(R.id.number_1).setOnClickListener(this);
        this.easyPopup.getView(R.id.number_10).setOnClickListener(this);
        this.easyPopup.getView(R.id.number_38).setOnClickListener(this);
        this.easyPopup.getView(R.id.number_66).setOnClickListener(this);
        this.easyPopup.getView(R.id.number_188).setOnClickListener(this);
        this.easyPopup.getView(R.id.number_520).setOnClickListener(this);
        this.easyPopup.getView(R.id.number_1314).setOnClickListener(this);
    }

    /**
     * Draws one 12dp by 2dp bar per page, with 2dp on each side; for example, three pages give
     * three bars and the first is marked selected.
     */
    private void initIndicator(int length) {
        int mIndex = Utils.dip2px(context, 12);
        int mIndicator = Utils.dip2px(context, 2);
        int mGap = Utils.dip2px(context, 2);

        indicatorLayout.removeAllViews();

        for (int i = 0; i < length; i++) {
            View view = new View(context);
            LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(mIndex, mIndicator);
            pa.leftMargin = mGap;
            pa.rightMargin = mGap;
            view.setLayoutParams(pa);
            // The selector background changes the look of a bar from its selected state, which
            // selectIndicator toggles.
            view.setBackgroundResource(R.drawable.bg_gift_dialog_indicator_selector);
            indicatorLayout.addView(view);
        }
        selectIndicator(0);
    }

    /**
     * Marking the gift tab as selected here means the first updateGiftView shows the normal list.
     */
    private void initView() {
        tvGift = findViewById(R.id.tv_gift);
        tvBag = findViewById(R.id.tv_bag);
        avatarImage = findViewById(R.id.avatar);
        nickText = findViewById(R.id.nick);
        goldsInfo = findViewById(R.id.rl_golds_info);
        goldText = findViewById(R.id.text_gold);
        sendGiftLayout = findViewById(R.id.layout_send_gift);
        giftNumLayout = findViewById(R.id.gift_number_layout);
        giftNumberText = findViewById(R.id.gift_number_text);
        sendGiftButton = findViewById(R.id.send_gift_btn);
        tvEmpty = findViewById(R.id.tv_empty);
        giftView = findViewById(R.id.giftView);
        indicatorLayout = findViewById(R.id.ll_indicator);

        tvGift.setOnClickListener(this);
        tvBag.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        goldsInfo.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);

        tvGift.setSelected(true);
        initEasyPop();
    }

    /// <summary>
    ///     判断是否有足够的金额
    /// </summary>
    private boolean isEnough(GiftInfo info, int money, int count, boolean isKnap) {
        // In the bag branch the owned count is compared with money * count; sendGift passes the
        // quantity as money and 1 as count, so choosing 10 while holding 7 shows the toast and
        // returns false.
        if (isKnap) {
            if (info.getCount() < money * count) {
                ToastUtils.show("背包数量不足");
                return false;
            } else {
                return true;
            }
        } else {
            // 没有钱包信息时不做拦截
            if (mCurrentWalletInfo != null) {
                // Required gold is price * money * count; for example, a price of 20 at quantity
                // 10 needs 200 gold.
                if (!(mCurrentWalletInfo.getGoldNum() >= info.getGoldPrice() * money * count)) {
                    // Rather than showing a toast, it publishes a RoomEvent with code 16 on the
                    // same chat room observable this dialog subscribes to; the dialog's own
                    // handler ignores that code.
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(16));
                    return false;
                }
            }
            return true;
        }
    }

    private void onGiftOutOfDate() {
        ToastUtils.showToast("该礼物已过期");
    }

    /**
     * 接收房间消息
     *
     * @param roomEvent
     */
    private void onReceiveRoomEvent(RoomEvent roomEvent) {
        // Every other event code is ignored by this dialog.
        if (roomEvent.getEvent() == 54) { //礼物过期
            onGiftOutOfDate();
        }
    }

    /**
     * 把数据按照每页包含8个的规则进行分组,页数即索引
     */
    private List<List<GiftInfo>> pagination(List<GiftInfo> mGiftList) {
        List<List<GiftInfo>> pageList = new ArrayList<>();
        // Null or empty input yields an empty page list, so callers see zero pages.
        if (mGiftList == null || mGiftList.size() == 0) {
            return pageList;
        }
        int pageSize = 8;
        int size = mGiftList.size();
        // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages.
        int pages = (size + pageSize - 1) / pageSize;
        int count = 0;

        for (int i = 1; i <= pages; i++) {//页数
            List<GiftInfo> pageInfo = new ArrayList<>();
            // Every page except the last holds eight gifts; with 17 gifts the last page holds 17 -
            // 2 * 8 = 1.
            int pagesGiftSize = (i < pages) ? pageSize : size - (pages - 1) * pageSize;
            for (int j = 0; j < pagesGiftSize; j++) {
                pageInfo.add(mGiftList.get(count));
                count++;
                Logger.d((Object) ("gift_dialog pagesGiftSize : " + count + "size : " + size));
            }
            pageList.add(pageInfo);
        }
        return pageList;
    }

    /**
     * Marks only the bar whose position equals index; an index outside 0..count-1 leaves every bar
     * unselected.
     */
    private void selectIndicator(int index) {
        int count = indicatorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = indicatorLayout.getChildAt(i);
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    private void sendGift() {
        // Any missing piece (adapter, listener, selected gift or a positive uid) ends the send
        // with a failure toast before any balance check.
        if (currentGiftAdapter == null || giftDialogBtnClickListener == null || current == null || uid <= 0) {
            ToastUtils.show("赠送失败");
            return;
        }

        //判断是否是背包礼物，礼物数量是否充足
        boolean isEnough = isEnough(current, giftNumber, 1, tvBag.isSelected());
        if (!isEnough)
            return;//数量不足

        // The room id is always an empty string here, and the bag flag comes from the tab that is
        // currently selected.
        giftDialogBtnClickListener.onSendGiftBtnClick(current, uid, giftNumber, "", tvBag.isSelected());
    }

    /**
     * mGiftList is rebuilt from the source list of the active tab; if neither tab is selected it
     * stays empty and the empty label shows.
     */
    private void updateGiftView() {
        mGiftList.clear();
        currentGiftPage = 0;
        currentGiftIndex = 0;
        if (tvBag.isSelected()) {
            currentGiftType = 1;
            mGiftList.addAll(mKnapGiftList);
        } else if (tvGift.isSelected()) {
            currentGiftType = 0;
            mGiftList.addAll(mNormalGiftList);
        }

        tvEmpty.setVisibility(mGiftList.size() > 0 ? View.GONE : View.VISIBLE);

        if (currentGiftAdapter != null) {
            currentGiftAdapter.setGiftTypeInfo(currentGiftType, currentGiftPage, currentGiftIndex);
            currentGiftAdapter.setGiftInfoList(mGiftList);
            if (mGiftList.size() > 0) {
                // The default selection is the first gift of page 0, which matches the page and
                // index just reset above.
                current = mGiftList.get(0).get(0);
            }
        }
        // Called on every refresh so that the number of bars always matches the number of pages.
        initIndicator(mGiftList.size());
    }

    /**
     * Stores the quantity used by sendGift, updates its label and closes the picker.
     */
    private void updateNumber(int number) {
        giftNumber = number;
        giftNumberText.setText("" + giftNumber);
        easyPopup.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift:
                tvGift.setSelected(true);
                tvBag.setSelected(false);
                updateGiftView();
                break;
            case R.id.tv_bag:
                tvGift.setSelected(false);
                tvBag.setSelected(true);
                updateGiftView();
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
            case R.id.gift_number_layout:
                // Opens the quantity picker anchored to the send area, shifted 8dp upward.
                easyPopup.showAtAnchorView(sendGiftLayout, 1, 0, 0, -Utils.dip2px(getContext(), 8f));
                break;
            case R.id.send_gift_btn:
                // An active IM login is required before sendGift runs; otherwise the user is asked
                // to retry.
                if (!CoreManager2.getCore(IIMLoginCore.class).isImLogin()) {
                    com.evdeza.xchat_framework.util.util.ToastUtils.show("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            // Hands off to the listener, if one is set, and always closes the dialog.
            case R.id.rl_golds_info:
                if (giftDialogBtnClickListener != null) {
                    giftDialogBtnClickListener.onRechargeBtnClick();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager2.addClient(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_chat_bottom_gift);
        initView();
        initData();

        // Room events are handled only while this subscription is live; onDetachedFromWindow
        // disposes of it.
        mSubscribe = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe((RoomEvent roomEvent) -> onReceiveRoomEvent(roomEvent));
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
    public void onGiftItemSelected(int page, int index) {
        ChatGiftDialog.this.currentGiftPage = page;
        ChatGiftDialog.this.currentGiftIndex = index;

        // Redraws every page so the highlight moves to the new cell.
        currentGiftAdapter.notifyDataSetChanged();
        // Both bounds are checked, so an out-of-range callback keeps the previous selection in
        // current.
        if (mGiftList.size() > currentGiftPage) {
            if (mGiftList.get(currentGiftPage).size() > currentGiftIndex) {
                current = mGiftList.get(currentGiftPage).get(currentGiftIndex);
            }
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onRecieveGiftKnapMsg(int msg) {
        if (currentGiftType == 1) {
            GiftModel.get().requestKnapGiftInfos()
                    .compose(new Transformer<>())
                    .doOnSuccess((ServiceResult<List<GiftInfo>> result) -> {
                        if (result.isSuccess()) {
                            // Both lists are cleared before refilling so the new bag contents
                            // replace, rather than extend, the old pages.
                            mKnapGiftList.clear();
                            mGiftList.clear();
                            if (result.getData() != null && result.getData().size() > 0) {
                                mKnapGiftList.addAll(pagination(result.getData()));
                                mGiftList.addAll(mKnapGiftList);
                                // The page and index are each pulled back to the last one that
                                // still exists. If the selected page vanishes, for example when
                                // 9 gifts shrink to 8, page 1 becomes page 0.
                                if (mGiftList.size() <= currentGiftPage) {
                                    currentGiftPage = mGiftList.size() - 1;
                                }

                                List<GiftInfo> pageInfo = mGiftList.get(currentGiftPage);
                                if (pageInfo.size() <= currentGiftIndex) {
                                    currentGiftIndex = pageInfo.size() - 1;
                                }

                                // Protects against -1 from the clamps above, which happens when
                                // the selected page has no items.
                                if (currentGiftPage >= 0 && currentGiftIndex >= 0) {
                                    current = mGiftList.get(currentGiftPage).get(currentGiftIndex);
                                }

                                currentGiftAdapter.setGiftTypeInfo(currentGiftType, currentGiftPage, currentGiftIndex);
                            } else {
                                // With no bag items left, the empty label shows and current is
                                // cleared, so sendGift refuses to send.
                                tvEmpty.setVisibility(View.VISIBLE);
                                current = null;
                            }

                            // Runs in both branches so the adapter always receives the refreshed
                            // list, including an empty one.
                            currentGiftAdapter.setGiftInfoList(mGiftList);
                        }
                    }).subscribe();
        }
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Updates are applied only for the dialog's own target uid; other users' info is ignored.
        if (userInfo.getUid() == uid) {
            nick = userInfo.getNick();
            avatar = userInfo.getAvatar();
            nickText.setText(nick);
            ImageLoadUtils.loadAvatar(context, avatar, avatarImage);
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        // A null update is ignored, so the last known balance stays in place for isEnough.
        if (walletInfo != null) {
            mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(mCurrentWalletInfo.getGoldNum()));
        }
    }

    /**
     * Must be set before sending or recharging; without it, sendGift shows a failure toast and the
     * gold area only closes the dialog.
     */
    public void setGiftDialogBtnClickListener(OnGiftDialogBtnClickListener mButtonClickListener) {
        this.giftDialogBtnClickListener = mButtonClickListener;
    }

    /**
     * Receives the selected gift, target uid, quantity, an empty room id and whether the gift
     * comes from the bag.
     */
    public interface OnGiftDialogBtnClickListener {

        void onSendGiftBtnClick(GiftInfo gift, long uid, int giftNum, String roomId, boolean knapGift);

        void onRechargeBtnClick();
    }
}
