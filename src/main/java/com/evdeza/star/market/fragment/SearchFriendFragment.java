/*
 * Lists fans, followed users or search results, chosen by searchType, so the current user can give
 * the selected decoration to one of them. loadList sends a paged request to the bound presenter.
 * getListSuccess and getListFail take the answers, drop the current user, and switch between
 * refresh, load-more and the empty view. A tap checks the cached wallet against the decoration
 * price, then shows either a confirmation dialog, whose OK sends the decoration, or a recharge
 * dialog. Wallet events keep walletInfo current, and a successful send asks for the wallet again.
 */
package com.evdeza.star.market.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.star.base.BaseMvpFragment;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.star.market.adapter.SearchFriendAdapter;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.presenter.SearchFriendPresent;
import com.evdeza.xchat_core.market.view.SearchFriendView;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.KeyboardHelper;
import com.evladex.star.R;

import java.util.List;

@PresenterBinding(SearchFriendPresent.class)
public class SearchFriendFragment extends BaseMvpFragment<SearchFriendView, SearchFriendPresent> implements SearchFriendView, BaseQuickAdapter.OnItemClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private WalletInfo walletInfo;
    private EditText searchInput;
    private TextView searchButton;
    /**
     * 0-粉丝列表
     * 1-关注列表
     * 2-搜索用户
     */
    private int searchType;
    private SearchFriendAdapter adapter;
    /**
     * Read in initiate; getListSuccess drops the entry with this uid.
     */
    private long currentUid;   // 当前用户id
    /**
     * One-based. Load-more increments it, a failed load-more steps it back, and getListSuccess
     * overwrites it with the page the presenter reports.
     */
    private int page = 1;

    //是否在大厅房间内
    boolean inHallRoom = false;
    //选中的装扮
    Decoration selectedDecoration;
    //搜索框输入监听
    private TextWatcher searchWatcher = new ChargeDialogTextWatcher(this);
    //搜索关键字
    String keyword = "";


    //加载数据
    final void loadList(int page) {
        // Type 2 needs a keyword, so without one it shows the search empty state and stops the
        // spinner instead of sending a request. Case 2 then falls through into default, which only
        // breaks.
        switch (searchType) {
            case 0:
                getMvpPresenter().getFansList(page, this.keyword);
                break;
            case 1:
                getMvpPresenter().getAttentionList(page, this.keyword);
                break;
            case 2: {
                if (TextUtils.isEmpty(this.keyword)) {
                    showEmptyState(2, false);
                    refreshLayout.setRefreshing(false);
                } else {
                    getMvpPresenter().getTargetUserList(page, this.keyword);
                }
            }
            default:
                break;
        }
    }

    private void doSearch() {
        // The input is trimmed, so whitespace-only text counts as empty and is rejected with a
        // toast.
        String keyWord = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showToast("请输入内容搜索！");
            return;
        }
        KeyboardHelper.hideKeyboard(getActivity(), searchInput);
        // The keyword is kept for later pages and refreshes, and a new search always restarts at
        // page 1.
        this.keyword = keyWord;
        this.loadList(1);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 金币是否足够
     */
    private boolean hasEnoughGold() {
        // Equal amounts are enough: goldNum 100 against a price of 100 passes. A null wallet or
        // decoration counts as not enough.
        return walletInfo != null && selectedDecoration != null && walletInfo.goldNum >= selectedDecoration.goldNum;
    }

    /**
     * 显示充值对话框
     */
    private void showRechargeDialog() {
        DialogManager dialogManager = new DialogManager(mContext);
        dialogManager.showConfirmDialog(getString(R.string.notice_recharge), "", true, new ChargeDialogListener(this), R.string.recharge);
    }

    /**
     * 获取列表失败：加载更多失败时保留已显示的列表，否则显示空状态
     */
    @Override
    public void getListFail(int searchType, boolean isNoData) {
        // isLoading tells a failed load-more apart from a failed refresh.
        if (adapter.isLoading()) {
            // 加载更多失败，保留已显示的列表并回退页码
            page--;
            // For example, a failed request for page 3 puts page back to 2, so the next load-more
            // asks for 3 again.
            adapter.loadMoreFail();
            refreshLayout.setRefreshing(false);
            return;
        }
        showEmptyState(searchType, isNoData);
        refreshLayout.setRefreshing(false);
    }

    /**
     * 成功获取数据，并移除当前用户自己
     */
    @Override
    public void getListSuccess(int page, List<UserInfo> userInfo, int searchType, boolean isNoData) {
        // The page reported by the presenter decides between the refresh and load-more paths
        // below.
        this.page = page;
        UserInfo current;
        if (userInfo != null && userInfo.size() > 0) {
            current = null;
            // Scans from the end and removes at most one entry matching the current uid, modifying
            // the caller's list itself.
            for (int i = userInfo.size() - 1; i >= 0; i--) {
                if (userInfo.get(i).getUid() == this.currentUid) {
                    current = userInfo.get(i);
                    break;
                }
            }
            if (current != null) {
                userInfo.remove(current);
            }
        }
        if (this.page == 1) {
            // 刷新
            refreshLayout.setRefreshing(false);
            if (userInfo != null && userInfo.size() > 0) {
                this.hideEmptyView();
                adapter.setNewData(userInfo);
                // Load-more is turned back on after an earlier empty result switched it off.
                adapter.setEnableLoadMore(true);
            } else {
                // 搜索，没有查到
                adapter.setNewData(null);
                showEmptyState(searchType, isNoData);
                adapter.setEnableLoadMore(false);
            }
        } else {
            adapter.loadMoreComplete();
            if (userInfo != null && userInfo.size() > 0) {
                adapter.addData(userInfo);
            }
        }

        // Fewer than 30 entries ends paging. The count is taken after the current user is removed,
        // so a page of 30 that contained the user counts as 29 and also ends paging. A null list
        // leaves paging as it is.
        if (userInfo != null && userInfo.size() < 30) {
            // 下一页没有数据
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    public void initiate() {
        loadList(1);
        WalletInfo walletInf = CoreManager2.getCore(IPayCore.class).getCurrentWalletInfo();
        if (walletInf != null) {
            // A null wallet keeps whatever value walletInfo already holds.
            walletInfo = walletInf;
        }

        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    public void hideKeyboard() {
        if (searchInput != null) {
            KeyboardHelper.hideKeyboard(getActivity(), searchInput);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_search_friend;
    }

    @Override
    public void onFindViews() {
        refreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.friend_list);
        emptyView = (TextView) mView.findViewById(R.id.empty);
        searchInput = (EditText) mView.findViewById(R.id.input_search);
        searchButton = (TextView) mView.findViewById(R.id.tv_search);
    }

    /**
     * 钱包信息回调
     */
    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfos) {
        if (walletInfos != null) {
            walletInfo = walletInfos;
        }
    }

    @Override
    protected void onInitArguments(Bundle arguments) {
        super.onInitArguments(arguments);
        if (arguments != null) {
            // The keys match those written by newInstance. A missing decoration stays null, which
            // makes every tap show the recharge dialog.
            searchType = arguments.getInt("typeSearchFriend", 0);
            selectedDecoration = (Decoration) arguments.getSerializable("selectedDecoration");
            inHallRoom = arguments.getBoolean("is_in_hall_room_bundle_key",false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserInfo userInfo = (UserInfo) adapter.getItem(position);
        // The gold check runs first, so a short balance shows the recharge dialog even when the
        // tapped row has no user.
        if (hasEnoughGold()) {
            if (userInfo != null) {
                confirmSendDecoration(userInfo);
            }
        } else {
            showRechargeDialog();
        }
    }

    @Override
    public void onSetListener() {
        refreshLayout.setOnRefreshListener(() -> SearchFriendFragment.this.loadList(1));
        recyclerView.setLayoutManager(new LinearLayoutManager(SearchFriendFragment.this.getActivity()));
        adapter = new SearchFriendAdapter(SearchFriendFragment.this.getActivity());
        recyclerView.setAdapter(adapter);
        // Pre-increment: with page at 1 this requests page 2, and a failure steps page back in
        // getListFail.
        adapter.setOnLoadMoreListener(() -> SearchFriendFragment.this.loadList(++page), recyclerView);
        adapter.setOnItemClickListener(this);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            // Handles both the keyboard search action and a hardware Enter key; returning true
            // consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                doSearch();
                return true;
            } else {
                return false;
            }

        });
        searchButton.setOnClickListener(v -> doSearch());
    }

    @CoreEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        if (walletInfo != null) {
            this.walletInfo = walletInfo;
        }
    }

    /**
     * 发送装扮失败
     */
    @Override
    public void sendDecorationFail(int errorCode, String errorMsg) {
        // Error 403 is treated as insufficient gold and opens the recharge dialog; any other code
        // shows the server message.
        if (errorCode != 403) {
            //非金币不足
            toast(errorMsg);
        } else {
            showRechargeDialog();
        }
    }

    /**
     * 发送装扮成功
     */
    @Override
    public void sendDecorationSuccess(UserInfo userInfo) {
        toast(getString(R.string.send_success,userInfo.getNick()));
        // Requests the current user's wallet again after a send, so the wallet events above can
        // refresh the cached balance.
        CoreManager2.getCore(IPayCore.class).getWalletInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    public static SearchFriendFragment newInstance(int searchType, Decoration decoration, boolean inHallRoom) {
        SearchFriendFragment friendFragment = new SearchFriendFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeSearchFriend", searchType);
        bundle.putBoolean("is_in_hall_room_bundle_key",inHallRoom);
        bundle.putSerializable("selectedDecoration", decoration);
        friendFragment.setArguments(bundle);
        return friendFragment;
    }

    /**
     * 显示加载空情况
     */
    private void showEmptyState(int searchType, boolean isNoData) {
        // isNoData takes priority over the per-type message. An unknown type keeps the text that
        // was already set.
        adapter.setNewData(null);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.VISIBLE);
        if (isNoData) {
            emptyView.setText(R.string.no_such_result);
            return;
        }
        switch (searchType) {
            case 0:
                emptyView.setText(R.string.no_fan_text);
                break;
            case 1:
                emptyView.setText(R.string.no_attention_text);
                break;
            case 2:
                emptyView.setText(R.string.search_no_data);
                break;
            default:
                break;
        }
    }


    /**
     * 确认发送装扮
     */
    private void confirmSendDecoration(UserInfo buyer) {
        // Nothing happens without both a decoration and a recipient.
        if (selectedDecoration == null || buyer == null) {
            return;
        }
        DialogManager dialogManager = new DialogManager(mContext);
        // The message names the decoration, a car or head-wear label and the recipient's nick. The
        // subtitle is the price: for example, goldNum 100 gives "100金币/" followed by getDays().
        dialogManager.showConfirmDialog("是否将 "+selectedDecoration.name + (selectedDecoration.isCar()?" 座驾":" 头饰") +"\n赠送给 "+buyer.getNick(), selectedDecoration.goldNum + "金币/" + selectedDecoration.getDays(), true, new SendDecorationDialogListener(this, buyer));
    }

}
