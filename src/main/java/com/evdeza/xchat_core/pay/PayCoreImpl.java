/*
 * Fetches and changes the logged-in user's wallet and charge orders through a Retrofit API, caches
 * the latest own wallet in currentWalletInfo, and broadcasts each outcome to IPayCoreClient
 * listeners by method name. Network requests run on the IO scheduler, and their results reach
 * listeners and the cache on the Android main thread. A login triggers a wallet fetch and a logout
 * clears the cache. setCurrentWalletInfo, minusGold and exchangeGold also replace or adjust the
 * cache directly.
 */
package com.evdeza.xchat_core.pay;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.pay.bean.ChargeBean;
import com.evdeza.xchat_core.pay.bean.OrderInfo;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 钱包与充值：当前钱包保存在 core 里，变化时通知 onWalletInfoUpdate
 */
public class PayCoreImpl extends BaseCore implements IPayCore {

    /**
     * Paths start with a slash, so Retrofit resolves them from the base URL's host root rather
     * than from its path. Calls that act on the logged-in account send uid and ticket as query
     * parameters, including the POSTs.
     */
    interface Api {
        @GET("/purse/query")
        Single<ServiceResult<WalletInfo>> getWalletInfo(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/chargeprod/list")
        Single<ServiceResult<List<ChargeBean>>> getChargeList(@Query("channelType") int channelType);

        @POST("/charge/apply")
        Single<ServiceResult<OrderInfo>> requestCharge(@Query("uid") long uid,
                                                       @Query("chargeProdId") String chargeProdId,
                                                       @Query("payChannel") String payChannel,
                                                       @Query("ticket") String ticket);

        @GET("/charge/result")
        Single<ServiceResult<Integer>> requestChargeResult(@Query("orderId") String orderId);

        @POST("/redeemcode/use")
        Single<ServiceResult<Integer>> requestCDKeyCharge(@Query("uid") long uid,
                                                          @Query("code") String code,
                                                          @Query("ticket") String ticket);

        @POST("/change/gold")
        Single<ServiceResult<WalletInfo>> exchangeGold(@Query("uid") long uid,
                                                       @Query("diamondNum") int diamondNum,
                                                       @Query("payPwd") String payPwd,
                                                       @Query("ticket") String ticket);
    }

    private final Api api = ApiFactory.create(Api.class);
    /**
     * The logged-in user's last known wallet. It is null before the first fetch after login and
     * after logout, so readers must handle null.
     */
    private WalletInfo currentWalletInfo;

    /**
     * Both helpers read the auth core on every call, so each request uses whichever account is
     * logged in at that moment.
     */
    private long uid() {
        return CoreManager.getCore(IAuthCore.class).getCurrentUid();
    }

    private String ticket() {
        return CoreManager.getCore(IAuthCore.class).getTicket();
    }

    /**
     * Moves the request to the IO scheduler and passes each ServiceResult through BaseMvpModel's
     * function to get the bare payload. It delivers on the main thread, and a failing request
     * reaches the subscriber's error handler, whose message callers forward to the matching Fail
     * callback.
     */
    private <T> Single<T> unwrap(Single<ServiceResult<T>> single) {
        return single.subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<T>getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public WalletInfo getCurrentWalletInfo() {
        return currentWalletInfo;
    }

    @Override
    public void setCurrentWalletInfo(WalletInfo walletInfo) {
        // Replaces the cache and notifies listeners even when the wallet passed is null or the
        // same object as before.
        currentWalletInfo = walletInfo;
        notifyClients(IPayCoreClient.class, "onWalletInfoUpdate", walletInfo);
    }

    @Override
    public void getWalletInfo(long uid) {
        unwrap(api.getWalletInfo(uid, ticket())).subscribe(walletInfo -> {
            // uid() is read when the response arrives, so only a reply for the account logged in
            // at that time updates the cache. For example, asking for uid 42 while logged in as 7
            // fires only onGetWalletInfo, while asking for 7 fires onWalletInfoUpdate first and
            // then onGetWalletInfo.
            if (uid == uid()) {
                currentWalletInfo = walletInfo;
                notifyClients(IPayCoreClient.class, "onWalletInfoUpdate", walletInfo);
            }
            notifyClients(IPayCoreClient.class, "onGetWalletInfo", walletInfo);
        }, throwable -> notifyClients(IPayCoreClient.class, "onGetWalletInfoFail", throwable.getMessage()));
    }

    @Override
    public void minusGold(int gold) {
        // Before any wallet is loaded, the deduction is dropped and no event is sent.
        if (currentWalletInfo == null) {
            return;
        }
        // Edits the cached object in place and clamps the result at zero, so 50 gold minus 80
        // gives 0, not -30. Anyone holding the same WalletInfo reference sees the change.
        currentWalletInfo.setGoldNum(Math.max(0, currentWalletInfo.getGoldNum() - gold));
        notifyClients(IPayCoreClient.class, "onWalletInfoUpdate", currentWalletInfo);
    }

    @Override
    public void changeGiftKnapMsg(int count) {
        notifyClients(IPayCoreClient.class, "onRecieveGiftKnapMsg", count);
    }

    @Override
    public void getChargeList(int channelType) {
        unwrap(api.getChargeList(channelType)).subscribe(
                list -> notifyClients(IPayCoreClient.class, "onGetChargeList", list),
                throwable -> notifyClients(IPayCoreClient.class, "onGetChargeListFail", throwable.getMessage()));
    }

    @Override
    public void requestCharge(String chargeProdId, String payChannel, String type) {
        // type is not sent to the server; it is handed back unchanged with the order in
        // onGetChargeOrOrderInfo.
        unwrap(api.requestCharge(uid(), chargeProdId, payChannel, ticket())).subscribe(
                orderInfo -> notifyClients(IPayCoreClient.class, "onGetChargeOrOrderInfo", orderInfo, type),
                throwable -> notifyClients(IPayCoreClient.class, "onGetChargeOrOrderInfoFail", throwable.getMessage()));
    }

    @Override
    public void requestChargeResult(String orderId) {
        // Skips unwrap and inspects the ServiceResult itself, so success needs both isSuccess and
        // non-null data, and it then sends the status together with the server's message. Any
        // other reply sends getErrorMessage, and a network error sends the throwable's message, to
        // onGetChargeResultFail.
        api.requestChargeResult(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess() && result.getData() != null) {
                        notifyClients(IPayCoreClient.class, "onGetChargeResult", result.getData(), result.getMessage());
                    } else {
                        notifyClients(IPayCoreClient.class, "onGetChargeResultFail", result.getErrorMessage());
                    }
                }, throwable -> notifyClients(IPayCoreClient.class, "onGetChargeResultFail", throwable.getMessage()));
    }

    @Override
    public void requestCDKeyCharge(String code) {
        unwrap(api.requestCDKeyCharge(uid(), code, ticket())).subscribe(coin -> {
            // The credited coin count is announced first. The wallet is then refetched for the
            // current account, which later fires onWalletInfoUpdate and onGetWalletInfo if that
            // account is still logged in.
            notifyClients(IPayCoreClient.class, "onCDKeyCharge", coin);
            getWalletInfo(uid());
        }, throwable -> notifyClients(IPayCoreClient.class, "onCDKeyChargeFail", throwable.getMessage()));
    }

    @Override
    public void exchangeGold(int diamondNum, String payPwd) {
        unwrap(api.exchangeGold(uid(), diamondNum, payPwd, ticket())).subscribe(walletInfo -> {
            // The server returns the updated wallet, which replaces the cache outright;
            // onExchangeGold fires before onWalletInfoUpdate.
            currentWalletInfo = walletInfo;
            notifyClients(IPayCoreClient.class, "onExchangeGold", walletInfo);
            notifyClients(IPayCoreClient.class, "onWalletInfoUpdate", walletInfo);
        }, throwable -> notifyClients(IPayCoreClient.class, "onExchangeGoldFail", throwable.getMessage()));
    }

    /**
     * Handles IAuthClient's login event by fetching the account's wallet. This refills
     * currentWalletInfo when that uid equals the auth core's current uid at reply time.
     */
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        getWalletInfo(accountInfo.getUid());
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        // Clears the cache without notifying listeners, so they receive no update until the next
        // wallet event.
        currentWalletInfo = null;
    }
}
