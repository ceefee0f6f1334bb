/*
 * Sends a GET to a caller-given URL through a service built by ApiFactory and logs the response's
 * content type on the main thread; no other part of the body is used.
 */
package com.evdeza.xchat_core.api.checkapi;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class CheckApiServiceImpl {



    /**
     * The subscription is not returned, so the caller cannot dispose it and gets no result back.
     */
    public static void  getRequest(String url){
        ApiFactory.create(CheckApiService.class)
                .executeGet(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        if (responseBody!=null) {
                            Logger.e("responseBody.contentType()=="+responseBody.contentType());

                        }
                    }
                });

    }

}
