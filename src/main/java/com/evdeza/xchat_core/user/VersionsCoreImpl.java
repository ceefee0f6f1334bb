/*
 * Asks the server for version data for a version code and reports the outcome to
 * VersionsCoreClient listeners through notifyClients. The request runs on an IO thread and the
 * result arrives on the Android main thread. There, either onGetVersion is sent with the data, or
 * onGetVersionError is sent with a message.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.result.VersionsResult;
import com.evdeza.xchat_framework.coremanager.BaseCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class VersionsCoreImpl extends BaseCore implements VersionsCore {

    /**
     * Retrofit endpoint. The parameter is named platform but is sent as the version query value,
     * so getVersions("105") requests /appstore/check?version=105.
     */
    interface Api {
        /*
        获取版本
         */
        @GET("/appstore/check")
        Single<VersionsResult> getVersions(@Query("version") String platform);
    }

    /**
     * Built once per instance by ApiFactory and reused for every call.
     */
    private final Api api = ApiFactory.create(Api.class);

    @Override
    public void getVersions(int code) {

        // The int code is sent as its decimal string, so 105 becomes "105".
        api.getVersions(String.valueOf(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<VersionsResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        // A failed request is reported under the same callback name as a
                        // server-side failure, carrying the error's text.
                        notifyClients(VersionsCoreClient.class, "onGetVersionError", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(VersionsResult versionsResult) {
                        // A null result sends neither callback, so listeners hear nothing for that
                        // request.
                        if (versionsResult != null) {
                            if (versionsResult.isSuccess()) {
                                notifyClients(VersionsCoreClient.class, "onGetVersion", versionsResult.getData());
                            } else {
                                notifyClients(VersionsCoreClient.class, "onGetVersionError", versionsResult.getMessage());
                            }
                        }

                    }
                });
    }
}
