/*
 * Fetches normal and backpack gifts, splits each into pages of eight with pagination, and lets the
 * user send a chosen gift. updateGiftView copies the selected tab's pages into mGiftList, which
 * the adapter shows and the page indicator counts. Adapter taps reach onGiftItemSelected, which
 * sets current; sendGift checks current and giftNumber against the wallet or backpack count before
 * calling the listener. onCreate registers with CoreManager and subscribes to room events, and
 * onDetachedFromWindow undoes both, so the pay-core callbacks only arrive while the dialog is
 * attached.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeza.star.ui.widget.adapter.GiftOuterAdapter;
import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.utils.Transformer;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-sheet dialog that shows gifts in pages of eight, with a gift tab and a backpack tab. It
 * lets the user pick a quantity and hands the chosen gift to OnGiftDialogBtnClickListener.
 */
public class FeedGiftDialog extends BaseBottomSheetDialog implements View.OnClickListener, GiftOuterAdapter.GiftItemSelectedListener {
    private OnGiftDialogBtnClickListener giftDialogBtnClickListener;
    private RelativeLayout goldsInfo;
    private TextView tvGift;
    private TextView tvBag;
    private TextView goldText;
    private TextView tvEmpty;
    private LinearLayout sendGiftLayout;
    private View giftNumLayout;
    private TextView giftNumberText;
    private RecyclerView giftView;
    private LinearLayout indicatorLayout;
    private Button sendGiftButton;
    /**
     * Room-event subscription made in onCreate and disposed in onDetachedFromWindow.
     */
    private Disposable mSubscribe;
    private GiftOuterAdapter currentGiftAdapter;
    // 送礼物数量
    private int giftNumber = 1;
    // 当前礼物信息
    private GiftInfo current;
    private Context context;
    private WalletInfo mCurrentWalletInfo;
    /**
     * Backpack pages from the backend, kept apart from the normal pages so that switching tabs
     * needs no new request.
     */
    private List<List<GiftInfo>> mNormalGiftList = new ArrayList<>();
    private List<List<GiftInfo>> mKnapGiftList = new ArrayList<>();
    /**
     * Pages for the tab now shown; the adapter gets this same list, so it is cleared and refilled
     * rather than replaced.
     */
    private List<List<GiftInfo>> mGiftList = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("0");
    private int currentGiftType;// 当前类型：0 礼物，1 背包
    /**
     * Page and index of the selected gift inside mGiftList; both return to 0 whenever
     * updateGiftView rebuilds the list.
     */
    private int currentGiftPage = 0;
    private int currentGiftIndex = 0;
    private com.zyyoona7.lib.EasyPopup easyPopup;

    public FeedGiftDialog(Context context) {
        super(context, R.style.PapaBottomSheetDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @CoreClientEvent methods below get pay-core callbacks;
        // onDetachedFromWindow removes this registration.
        CoreManager.addClient(this);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_feed_right_gift);

        // initView must run first, because initData uses giftView, goldText and the indicator
        // layout that it looks up.
        initView();
        initData();
        mSubscribe = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(this::onReceiveRoomEvent);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CoreManager.removeClient(this);

        // The null check and reset stop a second detach from disposing the subscription twice.
        if (mSubscribe != null) {
            mSubscribe.dispose();
            mSubscribe = null;
        }
    }

    private void initView() {
        tvGift = findViewById(R.id.tv_gift);
        tvBag = findViewById(R.id.tv_bag);
        goldsInfo = findViewById(R.id.rl_golds_info);
        goldText = findViewById(R.id.text_gold);
        sendGiftLayout = findViewById(R.id.layout_send_gift);
        giftNumLayout = findViewById(R.id.gift_number_layout);
        giftNumberText = findViewById(R.id.gift_number_text);
        sendGiftButton = findViewById(R.id.send_gift_button);
        tvEmpty = findViewById(R.id.tv_empty);
        giftView = findViewById(R.id.giftView);
        indicatorLayout = findViewById(R.id.ll_indicator);

        tvGift.setOnClickListener(this);
        tvBag.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        goldsInfo.setOnClickListener(this);
        giftNumLayout.setOnClickListener(this);

        // The gift tab starts selected, so updateGiftView shows the normal pages until the user
        // taps the backpack tab.
        tvGift.setSelected(true);

        initEasyPop();
    }

    public void setGiftDialogBtnClickListener(OnGiftDialogBtnClickListener giftDialogBtnClickListener) {
        this.giftDialogBtnClickListener = giftDialogBtnClickListener;
    }

    private void initEasyPop() {
        // Builds the quantity popup once and reuses it; each fixed-number option sends its click
        // to onClick, which calls updateNumber.
        com.zyyoona7.lib.EasyPopup popup = new com.zyyoona7.lib.EasyPopup(getContext());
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

    private void initData() {
//        初始化礼物列表
        addGiftInfos();
        giftView.setLayoutManager(
                new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL,
                        false));
        currentGiftAdapter = new GiftOuterAdapter(getContext());
        currentGiftAdapter.setOnGiftItemSelectedListener(this);
        giftView.setAdapter(currentGiftAdapter);

        // Snapping with PagerSnapHelper makes each swipe stop on a whole page.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(giftView);

        giftView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // When scrolling settles, the first visible position is used as the page
                    // number, to match initIndicator's one dot per entry of mGiftList.
                    int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    selectIndicator(first);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The gold label starts from the cached wallet; onWalletInfoUpdate refreshes it later, and
        // the gold check in isEnough is skipped while no wallet is known.
        WalletInfo walletInfo = CoreManager.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInfo != null) {
            mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(walletInfo.getGoldNum()));
        }
    }

    /**
     * 礼物图标的分页
     */
    private List<List<GiftInfo>> pagination(List<GiftInfo> dataList) {
//        一页显示的个数
        int pageNum = 8;

        List<List<GiftInfo>> pageList = new ArrayList<>();
        // A null or empty input gives an empty page list, which updateGiftView shows as the empty
        // view.
        if (dataList == null || dataList.size() == 0) {
            return pageList;
        }
//数据列表的大小
        int dataSize = dataList.size();
        int currentIndex = 0;//当前数据的索引
//        如果不够一页返回1，或者刚好整页就是商，如果不够一页就是商+1
        int pageSize = (dataSize + pageNum - 1) / pageNum;
//        遍历page
        int pageSizeList;// 每页显示 List 具体值
        for (int pageIndex = 1; pageIndex <= pageSize; pageIndex++) {
//            最后一页可能不足8个
            List<GiftInfo> pageL = new ArrayList<>();
//            前面的页是整页，最后一页是剩余的个数
            pageSizeList = pageIndex < pageSize ? pageNum : dataSize - (pageSize - 1) * pageNum;
            for (int index = 0; index < pageSizeList; index++) {
                GiftInfo giftInfo = dataList.get(currentIndex);
                pageL.add(giftInfo);
                currentIndex = currentIndex + 1;
                Logger.d((Object) ("gift_dialog pagesGiftSize : " + currentIndex + "size : " + dataSize));
            }
//            每次添加一页
            pageList.add(pageL);
        }
        return pageList;
    }

    /**
     * 获取礼物
     */
    private void addGiftInfos() {
        //        普通送礼物
        GiftModel.get().requestGiftInfos()
                .compose(new Transformer<>())
                .doOnSuccess((di) -> {
                    // Only the normal list refreshes the view here; backpack pages are stored and
                    // appear once the backpack tab calls updateGiftView.
                    if (di.isSuccess() && di.getData() != null) {
                        List<GiftInfo> result = di.getData().getGift();
                        if (result != null && result.size() > 0) {
                            // addAll appends, so a second call would add duplicate pages.
                            mNormalGiftList.addAll(pagination(result));
                            updateGiftView();
                        }
                    }
                })
                .subscribe();
//        背包送礼物
        GiftModel.get().requestKnapGiftInfos().compose(new Transformer<>())
                .doOnSuccess((di) -> {
                    if (di.isSuccess() && di.getData() != null) {
                        if (di.getData() != null && di.getData().size() > 0) {
                            mKnapGiftList.addAll(pagination(di.getData()));
                        }
                    }
                }).subscribe();
    }

    private void updateNumber(int number) {
        // The chosen quantity stays in effect for every later send until another option is picked.
        giftNumber = number;
        giftNumberText.setText(giftNumber + "");
        easyPopup.dismiss();
    }

    private void sendGift() {

        // Without a listener or a selected gift there is nothing to send to, so the user gets a
        // failure toast and the dialog stays open.
        if (currentGiftAdapter == null || giftDialogBtnClickListener == null || current == null) {
            Toast.makeText(context, "赠送失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The backpack tab's selected state decides whether the backpack count or the gold balance
        // is checked, and it is also passed on as isKnap.
        if (!isEnough(current, giftNumber, 1, this.tvBag.isSelected())) {
            return;
        }

        giftDialogBtnClickListener.onSendGiftBtnClick(current, giftNumber, "", this.tvBag.isSelected());
        dismiss();
    }

    /**
     * 判定当前账户是否有足够的余额
     */
    private boolean isEnough(GiftInfo giftInfo, int giftCount, int num, boolean isBagGiftType) {
        if (isBagGiftType) {
            if (giftInfo.getCount() < giftCount * num) {
                Toast.makeText(context, "背包数量不足", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            if (mCurrentWalletInfo != null) {
                boolean isGoldEnough = mCurrentWalletInfo.getGoldNum() >= giftInfo.getGoldPrice() * giftCount * num;
                if (!isGoldEnough) {
                    // On too little gold this posts room event 16 on the same observable this
                    // dialog subscribes to, instead of showing a toast; onReceiveRoomEvent ignores
                    // that code.
                    IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent().setEvent(16));
                    return false;
                }
            }
        }
        return true;
    }

    private void updateGiftView() {
        // Resets the list and selection, so every tab switch starts from the first gift of the
        // first page.
        mGiftList.clear();
        currentGiftPage = 0;
        currentGiftIndex = 0;
        // The backpack tab is checked first, and currentGiftType records which tab the list came
        // from for onRecieveGiftKnapMsg.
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
            // The first gift becomes current to match the reset selection; an empty list leaves
            // the previous current in place.
            if (mGiftList.size() > 0) {
                current = mGiftList.get(0).get(0);
            }
        }
        // One indicator dot per page; initIndicator also selects the first dot.
        initIndicator(mGiftList.size());

    }


    private void selectIndicator(int position) {
        // Exactly one dot, the one at position, is marked selected; a position past the last dot
        // clears them all.
        int childCount = indicatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = indicatorLayout.getChildAt(i);
            view.setSelected(i == position);
        }
    }

    private void initIndicator(int count) {
        Context context = this.context;
        // The dot size and margin are converted from dp to pixels so that they look the same on
        // every screen density.
        int width = Utils.dip2px(context, 12.0F);
        int height = Utils.dip2px(context, 2.0F);
        int margin = Utils.dip2px(context, 2.0F);
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            View view = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.leftMargin = margin;
            params.rightMargin = margin;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.bg_gift_dialog_indicator_selector);
            indicatorLayout.addView(view);
        }
        selectIndicator(0);
    }

    private void onGiftOutOfDate() {
        ToastUtils.showToast("该礼物已过期");
    }

    /**
     * 收到来自房间的事件
     */
    private void onReceiveRoomEvent(RoomEvent event) {
        // Only event code 54 is handled here; every other room event is ignored.
        if (event.getEvent() == 54) {
            onGiftOutOfDate();
        }
    }


    /**
     * Refetches the backpack when the pay core reports a change. The first request replaces
     * mKnapGiftList and, while the backpack tab is selected, the shown list. The second runs only
     * while the backpack tab is selected
     * and also keeps the selection in range.
     */
    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onRecieveGiftKnapMsg(int giftId) {
        GiftModel.get().requestKnapGiftInfos().compose(new Transformer<>())
                .doOnSuccess((di) -> {
                    if (di.isSuccess()) {
                        mKnapGiftList.clear();
                        // An empty reply empties mKnapGiftList and, on the backpack tab, shows the
                        // empty view.
                        if (di.getData() != null && di.getData().size() > 0) {
                            mKnapGiftList.addAll(pagination(di.getData()));
                        } else if (currentGiftType == 1)
                            tvEmpty.setVisibility(View.VISIBLE);
                        if (currentGiftType == 1) {
                            mGiftList.clear();
                            mGiftList.addAll(mKnapGiftList);
                            currentGiftAdapter.setGiftInfoList(mGiftList);
                        }
                    }
                }).subscribe();
        //如果当前选中的是背包那就更新一下
        if (currentGiftType == 1) {
            GiftModel.get().requestKnapGiftInfos().compose(new Transformer<>())
                    .doOnSuccess((di) -> {
                        if (di.isSuccess()) {
                            mKnapGiftList.clear();
                            mGiftList.clear();
                            if (di.getData() != null && di.getData().size() > 0) {
                                mKnapGiftList.addAll(pagination(di.getData()));
                                mGiftList.addAll(mKnapGiftList);
                                // If the list lost pages, move to the last page; if that page lost
                                // items, move to its last index. Example: using up the only gift on
                                // the second page removes that page, so the selection moves to the
                                // first page.
                                if (mGiftList.size() <= currentGiftPage) currentGiftPage = mGiftList.size() - 1;
                                if (mGiftList.get(currentGiftPage).size() <= currentGiftIndex)
                                    currentGiftIndex = mGiftList.get(currentGiftPage).size() - 1;
                                if (currentGiftPage >= 0 && currentGiftIndex >= 0)
                                    current = mGiftList.get(currentGiftPage).get(currentGiftIndex);
                                currentGiftAdapter.setGiftTypeInfo(currentGiftType, currentGiftPage, currentGiftIndex);
                            } else {
                                tvEmpty.setVisibility(View.VISIBLE);
                                current = null;
                            }
                            currentGiftAdapter.setGiftInfoList(mGiftList);
                        }
                    }).subscribe();
        }
    }

    @Override
    public void onGiftItemSelected(int giftPage, int giftIndex) {
        // The page and index come straight from the adapter, and notifyDataSetChanged lets it
        // redraw the highlight.
        currentGiftPage = giftPage;
        currentGiftIndex = giftIndex;
        currentGiftAdapter.notifyDataSetChanged();
        // current changes only when the position exists in mGiftList, so an out-of-range pick
        // keeps the previous gift.
        if (mGiftList.size() > giftPage && mGiftList.get(giftPage).size() > giftIndex) {
            current = mGiftList.get(giftPage).get(giftIndex);
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        // A null update is ignored and keeps the last known wallet.
        if (walletInfo != null) {
            mCurrentWalletInfo = walletInfo;
            goldText.setText(df.format(walletInfo.getGoldNum()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.send_gift_button:
                // Sending is blocked while the IM core reports no login, before any balance check.
                if (!CoreManager.getCore(IIMLoginCore.class).isImLogin()) {
                    ToastUtils.showToast("网络异常，请重试！");
                    return;
                }
                sendGift();
                break;
            case R.id.rl_golds_info:
                // The recharge request goes to the listener, and then the dialog closes whether or
                // not a listener is set.
                if (giftDialogBtnClickListener != null) {
                    giftDialogBtnClickListener.onRechargeBtnClick();
                }
                dismiss();
                break;
            case R.id.gift_number_layout:
                // Shows the quantity popup anchored to the send row, raised by 8dp.
                easyPopup.showAtAnchorView(sendGiftLayout, 1, 0, 0, -Utils.dip2px(getContext(), 8.0F));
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
            default:
                break;
        }
    }

    public interface OnGiftDialogBtnClickListener {
        /**
         * giftNum is the chosen quantity, title is always an empty string here, and isKnap is true
         * when the gift came from the backpack tab.
         */
        void onSendGiftBtnClick(GiftInfo giftInfo, int giftNum, String title, boolean isKnap);

        void onRechargeBtnClick();
    }
}
