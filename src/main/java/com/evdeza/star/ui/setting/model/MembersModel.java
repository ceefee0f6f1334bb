/*
 * Wraps the server calls for adding, removing and listing blocked users, and keeps a local copy of
 * the current user's block list. requestBlackList fills the blackMembers cache, which
 * isInMyBlackList searches. The other request methods return Singles that run on the io scheduler,
 * deliver on the Android main thread and leave the cache unchanged. A shared instance is reached
 * through get.
 */
package com.evdeza.star.ui.setting.model;

import android.text.TextUtils;

import com.evdeza.star.base.BaseModel;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class MembersModel extends BaseModel {

    /**
     * Service built once per model instance and used by every request method.
     */
    private ApiService api = ApiFactory.create(ApiService.class);
    /**
     * Only requestBlackList writes this list; until it succeeds, isInMyBlackList returns false for
     * every uid.
     */
    private List<UserInfo> blackMembers = new ArrayList<>();
    private static MembersModel sInstance;

    public MembersModel() {

    }

    /**
     * Lazy creation with a second check under the class lock, so concurrent first calls share one
     * instance; the constructor is public, and instances made with new are separate from this one.
     */
    public static MembersModel get() {
        if (sInstance == null) {
            synchronized (MembersModel.class) {
                if (sInstance == null) {
                    sInstance = new MembersModel();
                }
            }
        }
        return sInstance;
    }

    public Single<ServiceResult> addBlackMember(long uid, long blackUid) {
        // Status 1 marks blackUid as blocked by uid, per ApiService.
        return api.blackMemberOperation(uid, blackUid, 1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike addBlackMember, this method judges success itself: a response whose isSuccess is
     * false becomes an error whose message carries the response code, so subscribers get only true
     * or an error.
     */
    public Single<Boolean> addToBlackList(long uid, long blackUid) {
        return Single.create((SingleOnSubscribe<Boolean>) emitter -> api.blackMemberOperation(uid, blackUid, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult response) {
                        if (response.isSuccess()) {
                            emitter.onSuccess(true);
                        } else {
                            emitter.onError(new Exception("error : " + response.getCode()));
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        emitter.onError(error);
                    }
                }));
    }

    /**
     * An empty or null uid never matches; otherwise the scan ends at the first cached user whose
     * numeric uid, turned into text, equals the argument.
     */
    public boolean isInMyBlackList(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        boolean inList = false;
        for (UserInfo member : blackMembers) {
            if (uid.equals(String.valueOf(member.getUid()))) {
                inList = true;
                break;
            }
        }
        return inList;
    }

    public Single<ServiceResult> removeBlackMember(long uid, long blackuid) {
        // Status 2 undoes a block.
        return api.blackMemberOperation(uid, blackuid, 2)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Refreshes the cache for the logged-in uid without returning anything to the caller.
     */
    public void requestBlackList() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        api.requestBlackMembers(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<List<UserInfo>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<UserInfo>> response) {
                        // The cache is replaced only on a successful response, and success with
                        // null or empty data clears it; a failed response or a request error keeps
                        // the previous contents.
                        if (response.isSuccess()) {
                            blackMembers.clear();
                            List<UserInfo> userInfos = response.getData();
                            if (userInfos != null && userInfos.size() > 0) {
                                blackMembers.addAll(userInfos);
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) { }
                });
    }


    /**
     * Same query as requestBlackList, but the result goes back to the caller and the cache is not
     * updated.
     */
    public Single<ServiceResult<List<UserInfo>>> requestBlackMembers(long uid) {
        return api.requestBlackMembers(uid)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Both endpoints send all parameters as query strings, including the POST.
     */
    public interface ApiService {
        @GET("user/userGetBlack")
        Single<ServiceResult<List<UserInfo>>> requestBlackMembers(@Query("uid") long uid);

        /**
         * @param type 1-拉黑 2-取消拉黑
         */
        @POST("user/userSetBlack")
        Single<ServiceResult> blackMemberOperation(@Query("uid") long uid, @Query("blackUid") long blackUid, @Query("status") int type);
    }
}
