/*
 * Withdraw screen that shows the diamond balance, the bound bank card and a list of exchange
 * products, and lets the user exchange one. onCreate registers on EventBus, then initData asks the
 * withdraw core for the user's withdraw info and the product list. Both results come back through
 * @CoreClientEvent callbacks, which fill withdrawInfos, isBind and the adapter. Clicking an item
 * marks it selected, stores it in checkedPosition and lets notifyBtnStatus choose between the
 * active and inactive withdraw buttons. The bind areas open BindBankActivity, and the RefreshInfo
 * it posts after a successful bind triggers a reload of the bank info.
 */
package com.evdeza.star.ui.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.base.TitleBar;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.setting.ModifyPwdActivity;
import com.evdeza.star.ui.wallet.adapter.WithdrawJewelAdapter;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.widget.password.PassWordFragment;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.initial.bean.TaxInfo;
import com.evdeza.xchat_core.initial.bean.WebPage;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCore;
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient;
import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;
import com.evdeza.xchat_core.withdraw.bean.RefreshInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;
import com.evladex.star.R;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述: 提现
 */
public class WithdrawActivity extends BaseActivity {
    private FrameLayout binder;
    private FrameLayout binderSucceed;
    private TextView diamondsView;
    private TextView bankAccount;
    private TextView bankUserName;
    private RecyclerView mRecyclerView;
    private TextView mTvTip;
    private TitleBar mTitleBar;
    private WithdrawJewelAdapter mJewelAdapter;
    private TextView btnWithdraw;
    private TextView unBtnWithdraw;
    /**
     * Starts as an empty object so the bind screen and the balance check have something to use
     * before onGetWithdrawUserInfo arrives; it is replaced only by a non-null result.
     */
    private WithdrawInfo withdrawInfos = new WithdrawInfo();
    /**
     * Set only in onGetWithdrawUserInfo, from a non-empty bankAccount; until then it is false and
     * the active withdraw button stays hidden.
     */
    private boolean isBind;
    /**
     * Always two decimals, for example 1234.5 shows as "1234.50".
     */
    private DecimalFormat df=new DecimalFormat("0.00");

    /**
     * 当前选中的item
     */
    public WithdrwaListInfo checkedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Registered before any loading starts and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initTitleBar(getString(R.string.withdraw));
        initView();
        setListener();
        initData();

    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mJewelAdapter = new WithdrawJewelAdapter();
        mJewelAdapter.setOnItemClickListener((adapter, view, position) -> {
            handlerItemClick(position);
        });
        mRecyclerView.setAdapter(mJewelAdapter);
        // 加载用户绑定的银行卡数据
        loadBankInfo();
        //加载Recyclerview 数据
        loadRecyclerViewData();

        // The tax tip takes priority; the contact's WeChat notice is used only when there is no
        // tax info, and with neither the tip keeps its layout text.
        TaxInfo taxInfo = CoreManager2.getCore(IWithdrawCore.class).getTaxInfo();
        Contact contact = DemoCache.readContactInfo();
        if (taxInfo != null) {
            mTvTip.setText(taxInfo.getTips());
        } else if (contact != null && !TextUtils.isEmpty(contact.getWechat())) {
            mTvTip.setText(getString(R.string.withdraw_notice, contact.getWechat()));
        }


    }

    private void loadRecyclerViewData() {
        CoreManager2.getCore(IWithdrawCore.class).getWithdrawList();

    }

    private void loadBankInfo() {
        CoreManager2.getCore(IWithdrawCore.class).getWithdrawUserInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }


    /**
     * Selection is exclusive: with three items and position 1 clicked, the flags become false,
     * true, false. The whole list is redrawn so the old selection clears, and then the button
     * state is recomputed for the new item.
     */
    private void handlerItemClick(int position) {
        List<WithdrwaListInfo> data = mJewelAdapter.getData();
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isSelected = position == i ? true : false;
        }
        mJewelAdapter.notifyDataSetChanged();
        checkedPosition = data.get(position);
        notifyBtnStatus(checkedPosition);
    }

    /**
     * The active button needs a bound card and a balance at least the item's cost. With a balance
     * of 500, an item costing 300 or 500 enables it, while one costing 800 shows the inactive
     * button.
     */
    private void notifyBtnStatus(WithdrwaListInfo item) {

        if (isBind) {
            if (withdrawInfos.diamondNum >= item.diamondNum) {
                unBtnWithdraw.setVisibility(View.GONE);
                btnWithdraw.setVisibility(View.VISIBLE);
            } else {
                unBtnWithdraw.setVisibility(View.VISIBLE);
                btnWithdraw.setVisibility(View.GONE);
            }
        } else {
            unBtnWithdraw.setVisibility(View.VISIBLE);
            btnWithdraw.setVisibility(View.GONE);
        }


    }


    private void setListener() {
        // Both bind areas open the same screen and pass the current withdrawInfos under the
        // "withdrawInfo" key that BindBankActivity reads.
        binder.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), BindBankActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("withdrawInfo", withdrawInfos);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        binderSucceed.setOnClickListener(view -> {
            Intent intent = new Intent(getApplicationContext(), BindBankActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("withdrawInfo", withdrawInfos);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        // The branch depends on the cached user. With no user, the click is only logged. Without a
        // payment password, the user is sent to set one. Otherwise a confirm dialog leads to the
        // password input.
        btnWithdraw.setOnClickListener(view -> {
            if (CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo() != null) {
                if (CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo().isBindPaymentPwd()) {
                    getDialogManager().showOkCancelDialog("您将要兑换" + checkedPosition.getCashProdName(), true, new DialogManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                            getDialogManager().dismissDialog();
                        }

                        @Override
                        public void onOk() {
                            getDialogManager().dismissDialog();
                            // The password fragment opens only when an item is selected; otherwise
                            // the exchange is reported as failed.
                            if (checkedPosition != null) {
                                //弹出密码输入框
                                PassWordFragment.newInstace(0).show(getSupportFragmentManager(), "PassWordFragment");
                            } else {
                                toast("兑换失败");
                            }
                        }
                    });
                } else {
                    ModifyPwdActivity.start(WithdrawActivity.this, ModifyPwdActivity.SET_PAY_PWD);
                }
            } else {
                Logger.e("用户信息获取失败");
            }

        });

    }

    @Override
    public void initTitleBar(String title) {
        // Returns early when the layout has no title bar. The rules action opens a web page only
        // when the cached WebPage holds a non-empty withdraw URL.
        mTitleBar = findViewById(R.id.title_bar);
        if (mTitleBar == null) return;
        mTitleBar.setTitle(title);
        mTitleBar.setImmersive(false);
        mTitleBar.setTitleColor(getResources().getColor(R.color.white));
        mTitleBar.setActionTextColor(getResources().getColor(R.color.white));

         mTitleBar.setLeftImageResource(R.drawable.arrow_left_white); // 白色图标

        mTitleBar.setLeftClickListener(v -> {
            finish();
        });
        mTitleBar.addAction(new TitleBar.TextAction("提现规则") {

            @Override
            public void performAction(View view) {
                // 添加 Action 对应的逻辑处理
                WebPage webpage = DemoCache.readPagesInfo();
                if(webpage!=null && !TextUtils.isEmpty(webpage.getWithdraw())){
                    CommonWebViewActivity.start(WithdrawActivity.this,webpage.getWithdraw());
                }
            }
        });

    }


    private void initView() {

        binder = findViewById(R.id.rly_binder);
        binderSucceed = findViewById(R.id.rly_binder_succeed);
        bankAccount = findViewById(R.id.tv_bank_card);
        bankUserName = findViewById(R.id.tv_user_name);
        mRecyclerView = findViewById(R.id.recyclerView);
        btnWithdraw = findViewById(R.id.btn_withdraw);
        unBtnWithdraw = findViewById(R.id.btn_withdraw_un);
        diamondsView = findViewById(R.id.diamond_num);
        mTvTip = findViewById(R.id.tv_tip);
    }

    /**
     * A null result is ignored. Otherwise the two bind areas switch visibility opposite to each
     * other, the card text is filled only when bound, and the balance is always reformatted.
     */
    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawUserInfo(WithdrawInfo withdrawInfo) {
        if (withdrawInfo != null) {
            withdrawInfos = withdrawInfo;
            isBind = !TextUtils.isEmpty(withdrawInfos.bankAccount);
            binder.setVisibility(isBind ? View.GONE : View.VISIBLE);
            binderSucceed.setVisibility(isBind ? View.VISIBLE : View.GONE);
            if (isBind) {
                bankAccount.setText("银行卡账号：" + withdrawInfos.bankAccount);
                bankUserName.setText("姓名：" + withdrawInfos.bankAccountName);
            }
            diamondsView.setText(df.format(withdrawInfos.diamondNum));
        }
    }

    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawListFail(String error) {
        toast("获取提现列表失败");
    }

    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawUserInfoFail(String error) {
        toast(error);
    }


    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onGetWithdrawList(List<WithdrwaListInfo> datas) {
        // A null or empty list leaves the adapter's previous data in place.
        if (datas != null && datas.size() > 0) {

            mJewelAdapter.setNewData(datas);
        }
    }

    /**
     * Sends the exchange with the current uid, the selected product's cashProdId and the
     * DESAndBase64 form of param, so checkedPosition must be set before this is called.
     */
    public void commit(String param) {
        CoreManager2.getCore(IWithdrawCore.class).requestExchange(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), checkedPosition.cashProdId, DESAndBase64(param));
    }

    /**
     * 提现接口
     */
    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchange(ExchangerInfo info) {
        getDialogManager().showConfirmDialog(getString(R.string.exchange_success), null);
    }

    @CoreClientEvent(coreClientClass = IWithdrawCoreClient.class)
    public void onRequestExchangeFail(String error) {
        toast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus no longer delivers events to this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新绑定状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshInfo info) {
        // Runs on the main thread after BindBankActivity posts RefreshInfo, so the bind state and
        // balance reflect the new card.
        loadBankInfo();
    }


}
