/*
 * Fetches a user's follower and following lists from the server page by page and unwraps their
 * result envelopes. Each method turns its numbers into strings, calls the Retrofit Api, runs the
 * request on the io scheduler and switches to the Android main thread. It then flatMaps the
 * envelope: a successful one emits its data, and any other becomes an error carrying the server
 * message.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.result.AttentionListResult;
import com.evdeza.xchat_core.bean.response.result.FansListResult;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evdeza.xchat_core.user.bean.FansListInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class AttentionCoreImpl extends BaseCore implements AttentionCore {
    private static final String TAG = "AttentionCoreImpl";

    private final Api api = ApiFactory.create(Api.class);

    @Override
    public Single<FansListInfo> getFansList(long uid,int page,int pageSize) {
        // uid, page and pageSize are turned into strings and passed in the Api's own order of uid,
        // pageNo and pageSize.
        return api.getFansList(String.valueOf(uid),String.valueOf(page),String.valueOf(pageSize))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<FansListResult, SingleSource<FansListInfo>>() {
                    @Override
                    public SingleSource<FansListInfo> apply(FansListResult fansListResult) throws Exception {
                        // Runs on the main thread, because observeOn comes before flatMap in the
                        // chain.
                        if(fansListResult.isSuccess()){
                            // If the envelope reports success but getData() is null, Single.just
                            // throws NullPointerException and the returned Single fails with it.
                            return Single.just(fansListResult.getData());
                        } else {
                            // The server message becomes the Throwable's message; when it is null,
                            // the error carries no text.
                            return Single.error(new Throwable(fansListResult.getMessage()));
                        }
                    }
                });
    }

    @Override
    public Single<List<AttentionInfo>> getAttentionList(long uid,int page,int pageSize) {
        // The Api declares pageSize before pageNo, so the arguments are swapped relative to this
        // method's signature; page 1 with pageSize 20 sends pageSize=20&pageNo=1.
        return api.getAllFans(String.valueOf(uid),String.valueOf(pageSize),String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<AttentionListResult, SingleSource<List<AttentionInfo>>>() {
                    @Override
                    public SingleSource<List<AttentionInfo>> apply(AttentionListResult attentionListResult) throws Exception {
                        if(attentionListResult.isSuccess()){
                            return Single.just(attentionListResult.getData());
                        } else {
                            return Single.error(new Throwable(attentionListResult.getMessage()));
                        }
                    }
                });

    }

    /**
     * Both endpoints page with pageNo and pageSize but declare them in different orders, so each
     * caller must follow the signature it calls.
     */
    interface Api {
        //获取全部我的关注
        @GET("/fans/following")
        Single<AttentionListResult> getAllFans(@Query("uid") String uid,
                                          @Query("pageSize") String pageSize,
                                          @Query("pageNo") String page);

        //获取全部我的粉丝
        @GET("/fans/fanslist")
        Single<FansListResult> getFansList(@Query("uid") String uid,
                                      @Query("pageNo") String page,
                                      @Query("pageSize") String pageSize);

    }
}
