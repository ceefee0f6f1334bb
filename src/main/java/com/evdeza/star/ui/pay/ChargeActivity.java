/*
 * Shows the wallet's gold balance and a list of charge products. The user picks a product and a
 * payment channel, and the activity asks the pay core for an order. Depending on the channel it
 * then opens a web page, the Alipay SDK, WeChat pay or a WeChat mini program. After launching, it
 * polls the order result: each Handler message runs one query, and onGetChargeResult either
 * schedules the next query or stops polling and shows the outcome. mPayStatus and mCurrentOrderId
 * are shared by the order callback, the poll and the result callback. Data arrives through
 * @CoreClientEvent methods rather than return values.
 */
package com.evdeza.star.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.common.widget.dialog.CommonDialog;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.bills.ChargeBillsActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.utils.JsonUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.initial.bean.Contact;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.IPayCoreClient;
import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evdeza.xchat_core.pay.bean.OrderInfo;
import com.evdeza.xchat_core.pay.bean.PayInfo;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值
 */
public class ChargeActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private ChargeAdapter mChargeAdapter;
    private ChargeBean mSelectChargeBean;
    private TextView mGoldsView;
    private static final String TAG = "ChargeActivity";
    private IWXAPI api;
    /**
     * Message code for one result query. It is removed in onDestroy and on every final status, so
     * no query runs after the order ends or the screen closes.
     */
    private static final int MESSAGE_REQUEST_CHARGE_RESULT = -100;
    /**
     * Polling continues only while this is 0 or 1. Any other value set by onGetChargeResult turns
     * a queued poll into a no-op.
     */
    private int mPayStatus = 0;// 0 正常状态 1 支付中 2 支付成功 3 支付失败 4 超时
    /**
     * Id of the latest order. It is empty until onGetChargeOrOrderInfo sets it, and each new order
     * overwrites it, so polls target the newest order.
     */
    private String mCurrentOrderId = "";
    /**
     * Created on the thread that builds the activity, so result queries run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_REQUEST_CHARGE_RESULT) {
                requestChargeResult();
            }
            super.handleMessage(msg);
        }
    };

    private void requestChargeResult() {
        // Statuses 2 to 4 are final, so a message queued before a final status arrived sends no
        // further query.
        if (this.mPayStatus == 1 || this.mPayStatus == 0) {
            CoreManager2.getInstance(IPayCore.class).requestChargeResult(mCurrentOrderId);
        }
    }


    private TextView mBtnCharge;
    /**
     * Shows at most two decimals and drops trailing zeros, for example 12.50 shows as 12.5 and
     * 12.0 as 12.
     */
    private DecimalFormat df = new DecimalFormat("0.##");

    private void bindViews() {
        mBtnCharge = findViewById(R.id.btn_charge);
        mGoldsView = findViewById(R.id.goldNum);

        TextView tvTip = findViewById(R.id.tv_tip);
        Contact contact = DemoCache.readContactInfo();
        // The layout's default tip stays unless a cached contact has a WeChat id, which is then
        // placed into the charge_notice text.
        if (contact != null && !TextUtils.isEmpty(contact.getWechat())) {
            tvTip.setText(getString(R.string.charge_notice, contact.getWechat()));
        }
    }

    private void setListener() {
        mBtnCharge.setOnClickListener(view -> {
            // Nothing opens until a product is selected and has charge types. Each type becomes
            // one option in the dialog.
            if (mSelectChargeBean == null || mSelectChargeBean.chargeTypes == null) return;
            List<ButtonItem> buttonItems = new ArrayList<>();
            for (ChargeBean.ChargeType payType : mSelectChargeBean.chargeTypes) {
                buttonItems.add(new ButtonItem(payType.name, () -> {
                    // Each option captures its own payType. A blank type is ignored and no
                    // progress dialog is shown.
                    if (TextUtils.isEmpty(payType.type)) {
                        return;
                    }
                    // This progress dialog is closed in onGetChargeOrOrderInfo or in
                    // onGetChargeOrOrderInfoFail.
                    getDialogManager().showProgressDialog(this, getString(R.string.waiting_text), false);
                    CoreManager2.getInstance(IPayCore.class).requestCharge(mSelectChargeBean.chargeProdId, payType.type, payType.type);
                }));
            }
            new CommonDialog(this, "", buttonItems, "取消").show();
        });
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        findViewById(R.id.charge_record).setOnClickListener(view -> startActivity(new Intent(ChargeActivity.this, ChargeBillsActivity.class)));
    }

    private void initiate() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mChargeAdapter = new ChargeAdapter();
        mRecyclerView.setAdapter(mChargeAdapter);
        // Only one item can be selected. The clicked bean is stored, every item's isSelected is
        // rewritten so only that position is true, and the whole list is redrawn so the adapter
        // applies the flags.
        mChargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<ChargeBean> data = mChargeAdapter.getData();
            if (CollectionUtils.isEmpty(data)) {
                return;
            }
            mSelectChargeBean = data.get(position);
            int size = data.size();
            for (int i = 0; i < size; i++) {
                data.get(i).isSelected = (position == i);
            }
            //刷新
            mChargeAdapter.notifyDataSetChanged();
        });
        // Asks for the wallet and the product list. Both answers arrive through the event methods
        // below.
        onLoadingData();
        onRefreshing();
    }

    private void setWalletData(WalletInfo userWallet) {
        if (userWallet == null) {
            return;
        }
        mGoldsView.setText(df.format(userWallet.getGoldNum()));
    }

    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ChargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        bindViews();
        setListener();
        initiate();

        // One WeChat API object, used by both the wx and wx_mini paths in onGetChargeOrOrderInfo.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onDestroy() {
        // Drops any pending poll so the Handler does not query for a destroyed activity.
        mHandler.removeMessages(MESSAGE_REQUEST_CHARGE_RESULT);
        super.onDestroy();
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeList(List<ChargeBean> chargeBeans) {
        // Preselects products whose money equals 48. If several match, all are flagged but the
        // last becomes mSelectChargeBean. If none match, mSelectChargeBean keeps its earlier
        // value. A null or empty list leaves the adapter unchanged.
        if (chargeBeans != null && chargeBeans.size() > 0) {
            for (int i = 0; i < chargeBeans.size(); i++) {
                ChargeBean bean = chargeBeans.get(i);
                bean.isSelected = (bean.getMoney() == 48);
                if (48 == bean.getMoney()) {
                    mSelectChargeBean = bean;
                }
            }
            mChargeAdapter.setNewData(chargeBeans);
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeListFail(String error) {
        // A list failure also cancels any pending result poll.
        mHandler.removeMessages(MESSAGE_REQUEST_CHARGE_RESULT);
        toast(error);
    }

    /**
     * 使用第三方的支付通道，H5或其他创建的充值订单，webview跳转
     *
     * @param info
     * @param type 目前有wx,alipay,alipay_wap,wx_mini 四种channel
     */
    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeOrOrderInfo(OrderInfo info, String type) {
        // With a null info no payment path runs, but the progress dialog is still dismissed below.
        if (info != null) {
            switch (type) {
                case "alipay_wap":
                    // Web path: the order id is stored and status reset before polling starts, so
                    // the first query is not skipped. An empty URL neither opens a page nor polls.
                    this.mCurrentOrderId = info.getOrderId();
                    this.mPayStatus = 0;
                    final String url = info.getResult();
                    if (!TextUtils.isEmpty(url)) {
                        CommonWebViewActivity.start(ChargeActivity.this, url, true);
                        mHandler.sendEmptyMessage(MESSAGE_REQUEST_CHARGE_RESULT);
                    }
                    break;
                case "alipay":
                    // Alipay SDK path: requestPay hands the work to a background thread, so
                    // polling starts at once without waiting for the SDK to finish.
                    this.mCurrentOrderId = info.getOrderId();
                    this.mPayStatus = 0;
                    final String payInfo = info.getResult();
                    if (!TextUtils.isEmpty(payInfo)) {
                        requestPay(payInfo, true);
                        mHandler.sendEmptyMessage(MESSAGE_REQUEST_CHARGE_RESULT);
                    }
                    break;
                case "wx":
                    // WeChat pay: server-provided fields are copied into a PayReq. Polling starts
                    // here even when payInfo is null or sendReq throws.
                    this.mCurrentOrderId = info.getOrderId();
                    this.mPayStatus = 0;
                    final PayInfo pay2Info = info.getPayInfo();
                    if (pay2Info != null) {
                        PayReq payReq = new PayReq();
                        payReq.appId = pay2Info.appId;
                        payReq.partnerId = pay2Info.partnerId;
                        payReq.prepayId = pay2Info.prepayId;
                        payReq.packageValue = pay2Info.packageValue;
                        payReq.nonceStr = pay2Info.nonceStr;
                        payReq.timeStamp = pay2Info.timeStamp;
                        payReq.sign = pay2Info.paySign;
                        try {
                            api.sendReq(payReq);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.sendEmptyMessage(MESSAGE_REQUEST_CHARGE_RESULT);
                    break;

                case "wx_mini": //微信小程序
                    // Mini program path: polling starts whether or not wxMiniProgramPay could
                    // launch anything.
                    this.mCurrentOrderId = info.getOrderId();
                    this.mPayStatus = 0;
                    wxMiniProgramPay(info);
                    mHandler.sendEmptyMessage(MESSAGE_REQUEST_CHARGE_RESULT);
                default:
                    break;
            }
        }
        // Closes the progress dialog opened when the user chose a channel.
        getDialogManager().dismissDialog();
    }

    /**
     * 微信小程序充值
     */
    private void wxMiniProgramPay(OrderInfo info) {
        PayInfo payInfo = info.getPayInfo();
        // Without payInfo nothing is launched.
        if (payInfo == null) return;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // Opens the mini program named by original_id at its pay page, passing the whole PayInfo
        // as JSON in the rc_result query parameter.
        req.userName = payInfo.original_id;
        req.path = "pages/payIndex/payIndex?rc_result=" + JsonUtils.toJson(payInfo);
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeOrOrderInfoFail(String error) {
        getDialogManager().dismissDialog();
        toast("发起充值失败" + error);
    }

    /**
     * 请求支付
     */
    private void requestPay(final String orderInfo, final boolean sandbox) {
        // The SDK call runs on an io thread. The emitter is never signalled, so the order outcome
        // is learned only from result polling, not from this observer.
        Single.create((SingleOnSubscribe<Map<String, String>>) emitter -> {
            PayTask alipay = new PayTask(this);
            alipay.payV2(orderInfo, sandbox);
        }).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<Map<String, String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(Map<String, String> stringStringMap) {
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeResult(int status, String msg) {
        // Status is stored first so that requestChargeResult sees it. Status 0 schedules nothing,
        // so polling halts there.
        this.mPayStatus = status;
        switch (status) {
            case 0:
                break;
            case 1:
                // Still paying, so another query goes out after 1000 ms. For example, three
                // pending answers in a row give three queries about one second apart.
                mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_CHARGE_RESULT, 1000);
                break;
            case 2:
                // Success stops polling and refreshes the wallet, so the balance updates via
                // onGetWalletInfo. It then shows a dialog and posts ChargeEvent.
                mHandler.removeMessages(MESSAGE_REQUEST_CHARGE_RESULT);
                CoreManager2.getInstance(IPayCore.class).getWalletInfo(CoreManager2.getInstance(IAuthCore.class).getCurrentUid());
                getDialogManager().showConfirmDialog("充值成功", null);
                EventBus.getDefault().post(new ChargeEvent());
                break;
            case 3:
                // Failure and timeout also post ChargeEvent, so subscribers hear of every final
                // outcome, not only success.
                mHandler.removeMessages(MESSAGE_REQUEST_CHARGE_RESULT);
                getDialogManager().showConfirmDialog("充值失败", null);
                EventBus.getDefault().post(new ChargeEvent());
                break;
            case 4:
                mHandler.removeMessages(MESSAGE_REQUEST_CHARGE_RESULT);
                getDialogManager().showConfirmDialog("充值超时", null);
                EventBus.getDefault().post(new ChargeEvent());
                break;
            default:
                break;
        }
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetChargeResultFail(String error) {
        // A failed query stops polling and is only logged, with nothing shown to the user.
        mHandler.removeMessages(MESSAGE_REQUEST_CHARGE_RESULT);
        Log.e("查询充值结果失败", error);
    }


    public void onLoadingData() {
        // Asks for fresh wallet data, then shows the cached wallet at once. The fresh value
        // replaces it later through onGetWalletInfo. A null cache leaves the view as it is.
        long currentUid = CoreManager2.getInstance(IAuthCore.class).getCurrentUid();
        CoreManager2.getInstance(IPayCore.class).getWalletInfo(currentUid);

        //优先使用缓存的数据用于展示
        setWalletData(CoreManager2.getInstance(IPayCore.class).getCurrentWalletInfo());
    }

    public void onRefreshing() {
        CoreManager2.getInstance(IPayCore.class).getChargeList(1);
    }


    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onWalletInfoUpdate(WalletInfo walletInfo) {
        // Both wallet callbacks go through setWalletData, which ignores null.
        setWalletData(walletInfo);
    }

    @CoreClientEvent(coreClientClass = IPayCoreClient.class)
    public void onGetWalletInfo(WalletInfo walletInfo) {
        setWalletData(walletInfo);
    }
}
