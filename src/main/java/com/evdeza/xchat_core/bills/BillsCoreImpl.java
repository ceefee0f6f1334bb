/*
 * Fetches pages of bills for the current user and reports each outcome to IBillsCoreClient
 * listeners by method name. Each request reads the uid and ticket from IAuthCore at call time,
 * runs on the io scheduler and is observed on the main thread, so every notification arrives on
 * the main thread. A server failure sends getErrorMessage, and a transport failure sends the
 * throwable's message, to the same error callback.
 */
package com.evdeza.xchat_core.bills;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bills.bean.IncomeListInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class BillsCoreImpl extends BaseCore implements IBillsCore {

    /**
     * Retrofit endpoint declarations, all of them GET requests with every argument sent as a query
     * parameter.
     */
    interface Api {
        @GET("/withDrawRecord/get")
        Single<ServiceResult<IncomeListInfo>> getWithdrawBills(@Query("uid") long uid,
                                                               @Query("pageNo") int pageNo,
                                                               @Query("pageSize") int pageSize,
                                                               @Query("date") long date,
                                                               @Query("ticket") String ticket);

        @GET("/billrecord/get")
        Single<ServiceResult<IncomeListInfo>> getBills(@Query("uid") long uid,
                                                       @Query("type") int type,
                                                       @Query("pageNo") int pageNo,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("date") long date,
                                                       @Query("ticket") String ticket);
    }

    /**
     * Built in the field initializer, so ApiFactory must be usable before this core is
     * constructed.
     */
    private final Api api = ApiFactory.create(Api.class);

    @Override
    public void getWithdrawBills(int pageNo, int pageSize, long time) {
        IAuthCore authCore = CoreManager.getCore(IAuthCore.class);
        api.getWithdrawBills(authCore.getCurrentUid(), pageNo, pageSize, time, authCore.getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A 200 code sends data, which may be null; any other code sends the server's
                    // message or the generic fallback.
                    if (result.isSuccess()) {
                        notifyClients(IBillsCoreClient.class, "onGetWithdrawBills", result.getData());
                    } else {
                        notifyClients(IBillsCoreClient.class, "onGetWithdrawBillsError", result.getErrorMessage());
                    }
                }, throwable -> notifyClients(IBillsCoreClient.class, "onGetWithdrawBillsError", throwable.getMessage()));
    }

    @Override
    public void getBills(int type, int pageNo, int pageSize, long time) {
        IAuthCore authCore = CoreManager.getCore(IAuthCore.class);
        api.getBills(authCore.getCurrentUid(), type, pageNo, pageSize, time, authCore.getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // type is echoed back with the result so that a client can tell which bill
                        // request it belongs to.
                        notifyClients(IBillsCoreClient.class, "onGetBills", type, result.getData());
                    } else {
                        notifyClients(IBillsCoreClient.class, "onGetBillsError", type, result.getErrorMessage());
                    }
                }, throwable -> notifyClients(IBillsCoreClient.class, "onGetBillsError", type, throwable.getMessage()));
    }
}
