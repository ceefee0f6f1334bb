/*
 * Implements withdrawals over a Retrofit API built by ApiFactory. Each public method fires a
 * request on io, unwraps the ServiceResult, and then broadcasts a success or failure callback by
 * method name to IWithdrawCoreClient on the main thread. The uid and ticket come from IAuthCore at
 * call time. getWithdrawList also refreshes the cached TaxInfo that getTaxInfo returns.
 */
package com.evdeza.xchat_core.withdraw;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.initial.bean.TaxInfo;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.withdraw.bean.ExchangerInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo;
import com.evdeza.xchat_core.withdraw.bean.WithdrwaListInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class WithdrawCoreImpl extends BaseCore implements IWithdrawCore {

    /**
     * Retrofit interface whose paths and query names must match the server. Every parameter is
     * sent as a query parameter, including on the POST calls.
     */
    interface Api {
        @GET("/withDraw/exchange")
        Single<ServiceResult<WithdrawInfo>> getWithdrawUserInfo(@Query("uid") long uid, @Query("ticket") String ticket);

        @GET("/withDraw/findList")
        Single<ServiceResult<List<WithdrwaListInfo>>> getWithdrawList();

        @GET("/withDraw/tax")
        Single<ServiceResult<TaxInfo>> getTaxInfo();

        @POST("/withDraw/withDrawCash")
        Single<ServiceResult<ExchangerInfo>> requestExchange(@Query("uid") long uid,
                                                             @Query("pid") String cashProdId,
                                                             @Query("paymentPwd") String payPwd,
                                                             @Query("ticket") String ticket);

        @POST("/withDraw/bound")
        Single<ServiceResult<String>> binderBank(@Query("uid") long uid,
                                                 @Query("bankAccount") String bankAccount,
                                                 @Query("bankAccountName") String bankAccountName,
                                                 @Query("code") String code,
                                                 @Query("ticket") String ticket);
    }

    /**
     * Created once for each core instance and reused for every request.
     */
    private final Api api = ApiFactory.create(Api.class);
    /**
     * Null until the tax request inside getWithdrawList first succeeds. It is assigned on the main
     * thread, and a failed request keeps the earlier value.
     */
    private TaxInfo taxInfo;

    /**
     * Looked up on each call, so the current login's ticket and uid are used.
     */
    private IAuthCore auth() {
        return CoreManager.getCore(IAuthCore.class);
    }

    /**
     * Shared pipeline: the request runs on io, BaseMvpModel.getSingleFunction maps each
     * ServiceResult to a Single of T, and observeOn delivers the result or error on the main
     * thread.
     */
    private <T> Single<T> unwrap(Single<ServiceResult<T>> single) {
        return single.subscribeOn(Schedulers.io())
                .flatMap(BaseMvpModel.<T>getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void getWithdrawUserInfo(long uid) {
        // On failure only the throwable's message is sent, and that message may be null.
        unwrap(api.getWithdrawUserInfo(uid, auth().getTicket())).subscribe(
                info -> notifyClients(IWithdrawCoreClient.class, "onGetWithdrawUserInfo", info),
                throwable -> notifyClients(IWithdrawCoreClient.class, "onGetWithdrawUserInfoFail", throwable.getMessage()));
    }

    @Override
    public void getWithdrawList() {
        // The tax info is fetched in parallel with the list, and its errors are ignored.
        // getTaxInfo may therefore still be null or stale when onGetWithdrawList fires.
        unwrap(api.getTaxInfo()).subscribe(info -> taxInfo = info, throwable -> {
        });
        unwrap(api.getWithdrawList()).subscribe(
                list -> notifyClients(IWithdrawCoreClient.class, "onGetWithdrawList", list),
                throwable -> notifyClients(IWithdrawCoreClient.class, "onGetWithdrawListFail", throwable.getMessage()));
    }

    @Override
    public void requestExchange(long uid, String cashProdId, String payPwd) {
        // Sends the uid, product id, payment password and current ticket. The outcome arrives
        // through onRequestExchange or onRequestExchangeFail.
        unwrap(api.requestExchange(uid, cashProdId, payPwd, auth().getTicket())).subscribe(
                info -> notifyClients(IWithdrawCoreClient.class, "onRequestExchange", info),
                throwable -> notifyClients(IWithdrawCoreClient.class, "onRequestExchangeFail", throwable.getMessage()));
    }

    @Override
    public void binderBank(String bankCard, String name, String code) {
        // Skips unwrap and checks isSuccess itself, so success depends only on that flag, not on
        // the data. A server failure forwards its error message to onBinderBankFail.
        api.binderBank(auth().getCurrentUid(), bankCard, name, code, auth().getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // Notifies with no extra arguments, matching the parameterless
                        // onBinderBank.
                        notifyClients(IWithdrawCoreClient.class, "onBinderBank");
                    } else {
                        notifyClients(IWithdrawCoreClient.class, "onBinderBankFail", result.getErrorMessage());
                    }
                }, throwable -> notifyClients(IWithdrawCoreClient.class, "onBinderBankFail", throwable.getMessage()));
    }

    @Override
    public TaxInfo getTaxInfo() {
        // Returns the cached value without making a request, so getWithdrawList must run first for
        // it to be non-null.
        return taxInfo;
    }
}
