/*
 * Client-side model for family features: it wraps the family HTTP endpoints as RxJava Singles,
 * each passed through the base model's Transformer, and caches the user's own family, the last
 * viewed family and the customer-service info in memory. The own family is rebuilt by
 * updateMyFamily, a two-step lookup from user id to family id to family detail, which runs on
 * login and on every FamilyMineEvent from RxBus; logout clears it. Every setMyFamily call is
 * broadcast as a FamilyUpdateEvent, while setOtherFamily and refreshFamilyCurrencyAmount change
 * the cached family without one. A single instance is built on the first Instance() call.
 */
package com.evdeza.xchat_core.family.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.xchat_core.auth.AccountInfo;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.FamilyCustomServiceInfo;
import com.evdeza.xchat_core.family.bean.FamilyInfo;
import com.evdeza.xchat_core.family.bean.FamilyPlazaInfo;
import com.evdeza.xchat_core.family.bean.response.RespFamilyGameList;
import com.evdeza.xchat_core.family.bean.response.RespFamilyRankList;
import com.evdeza.xchat_core.family.bean.response.familyPlaza.RespFamily;
import com.evdeza.xchat_core.family.bean.response.memberList.RespFamilymember;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.evdeza.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.evdeza.xchat_core.family.event.FamilyMineEvent;
import com.evdeza.xchat_core.family.event.FamilyUpdateEvent;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class FamilyModel extends BaseMvpModel {
    /**
     * Preference key shared by setFirstInFamily and isFirstInFamily, so both must keep using this
     * same string.
     */
    private final String share_pref_is_first_in_family = "share_pref_is_first_in_family";

    /**
     * Implementation of the private Api interface obtained from ApiFactory; every request method
     * below calls it and composes the result with a new Transformer.
     */
    private final Api api;

    /**
     * Cached family of the logged-in user; null when the user has none, before the first load
     * finishes, or after logout. setMyFamily, setOtherFamily and refreshFamilyCurrencyAmount all
     * write to it, but only setMyFamily posts a FamilyUpdateEvent.
     */
    private FamilyInfo myFamily;
    /**
     * Last family handed to setOtherFamily; it may be the user's own family, in which case
     * myFamily is pointed at the same object.
     */
    private FamilyInfo otherFamily;
    /**
     * Customer-service info cache; once non-null, the no-argument loadFamilyCustomServiceInfo
     * returns it without a request and onLogin skips fetching it.
     */
    private FamilyCustomServiceInfo customServiceInfo;

    /**
     * Holds the RxBus subscription made in registerFamilyEvent.
     */
    private CompositeDisposable mCompositeDisposable;

    public static FamilyModel Instance() {
        // Touching SingletonHolder here is what first loads that class and so runs the private
        // constructor, once, on the first call.
        return SingletonHolder.instance;
    }

    private FamilyModel() {
        api = ApiFactory.create(Api.class);
        // Hands this object to CoreManager2; onLogin and onLogout below are annotated with
        // @CoreClientEvent for IAuthClient.
        CoreManager2.addClient(this);
        registerFamilyEvent();
    }

    //注册家族相关的事件
    private void registerFamilyEvent() {
        // A fresh container for the bus subscription; RxBus.register is given it along with the
        // event type and the handler.
        mCompositeDisposable = new CompositeDisposable();
        RxBus.register(FamilyMineEvent.class, mCompositeDisposable, new Consumer<FamilyMineEvent>() {
            @Override
            public void accept(FamilyMineEvent familyMineEvent) throws Exception {
            // Every FamilyMineEvent, whatever its type, reloads the own family; the reload's
            // outcome is handled inside updateMyFamily's observer, not here.
            updateMyFamily();

                // Types 9 to 12 also post a FamilyCurrencyUpdateEvent built with the no-arg
                // constructor, so currentMoney stays 0.0. Example: type 11 (FAMILY_CURRENCY_TRADE)
                // triggers both the reload and this post, while type 2 (FAMILY_JOINED) triggers
                // only the reload.
                if (familyMineEvent.getType() == FamilyMineEvent.FAMILY_CURRENCY_TRADE ||
                        familyMineEvent.getType() == FamilyMineEvent.FAMILY_CURRENCY_DONATE ||
                        familyMineEvent.getType() == FamilyMineEvent.FAMILY_CURRENCY_SYSTEM_AWARD ||
                        familyMineEvent.getType() == FamilyMineEvent.FAMILY_CURRENCY_SYSTEM_DISCOUNT) {
                    RxBus.post(new FamilyCurrencyUpdateEvent());
                }
            }
        });
    }

    public void setMyFamily(FamilyInfo myFamily) {
        // Posts even when the value is null or unchanged, so listeners must accept a
        // FamilyUpdateEvent whose familyInfo is null, as after logout; its type stays -1.
        this.myFamily = myFamily;
        RxBus.post(new FamilyUpdateEvent(this.myFamily));
    }

    public FamilyInfo getMyFamily() {
        return myFamily;
    }

    public void setOtherFamily(FamilyInfo otherFamily) {
        // Stored before the null check, so passing null clears otherFamily but leaves myFamily
        // alone.
        this.otherFamily = otherFamily;
        if (otherFamily == null) return;

        // myFamily is replaced, without any FamilyUpdateEvent, when the ids match or when
        // enterStatus is 1, the same status updateMyFamily requires before adopting a loaded
        // family. Example: myFamily has id f1 and a newer FamilyInfo for f1 arrives, so myFamily
        // becomes that newer object; a different id with any other status leaves myFamily as is.
        if ((myFamily != null && myFamily.getFamilyId().equals(otherFamily.getFamilyId()))||
                otherFamily.getEnterStatus() == 1
            ) {
            myFamily = this.otherFamily;
        }
    }

    public FamilyInfo getOtherFamily() {
        return otherFamily;
    }

    /**
     * 申请加入
     *
     * @param familyId 家族Id
     */
    public Single<ServiceResult<Void>> applyJoinFamily(String familyId, String uid, String content) {
        // The only request whose parameters go in a form-encoded POST body; the others send theirs
        // as query parameters.
        return api.applyJoinFamily(familyId, uid, content)
                .compose(new Transformer<ServiceResult<Void>>());
    }

    /**
     * 退出家族
     *
     * @param uid
     * @param familyId
     * @return
     */
    public Single<ServiceResult<String>> applyExitFamily(String familyId, String uid) {
        // Arguments are familyId then uid, unlike most methods here, which take uid first.
        return api.exitFamily(familyId, uid)
                .compose(new Transformer<ServiceResult<String>>());
    }

    /**
     * 编辑家族信息
     *
     * @param uid
     * @param familyId
     * @param familyName
     * @param inputfile
     * @param verifyType
     * @return
     */
    public Single<ServiceResult<FamilyInfo>> modifyFamilyInfo(String uid,
                                                               String familyId,
                                                               String familyName,
                                                               String inputfile,
                                                               String verifyType) {
        // All five values are sent as query parameters of a POST; the returned FamilyInfo is not
        // copied into myFamily.
        return api.modifyFamilyInfo(uid, familyId, familyName, inputfile, verifyType)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }

    /**
     * 家族成员
     *
     * @param uid
     * @param familyId
     * @param page
     * @param pageSize
     * @return
     */
    public Single<ServiceResult<RespFamilymember>> loadFamilyMemberList(String uid, String familyId, String page,
                                                                  String pageSize) {
        // page and pageSize are passed as strings exactly as given.
        return api.loadFamilyMemberList(uid, familyId, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilymember>>());
    }

    /**
     * 获取家族信息列表
     *
     * @param uid
     * @param page
     * @return
     */
    public Single<ServiceResult<RespFamily>> loadFamilyInfoList(String uid, int page) {
        // Page size is fixed at 30 and both numbers are sent as text; e.g. page 2 sends page=2 and
        // pageSize=30.
        return api.loadFamilyInfoList(uid, String.valueOf(page), String.valueOf(30))
                .compose(new Transformer<ServiceResult<RespFamily>>());
    }

    public Single<ServiceResult<RespFamily>> searchFamilyInfos(String uid, String key, int page) {
        // Same fixed page size of 30 as loadFamilyInfoList, with the search key passed through
        // unchanged.
        return api.searchFamilyInfos(uid, key, String.valueOf(page), String.valueOf(30))
                .compose(new Transformer<ServiceResult<RespFamily>>());
    }

    /**
     * 加载家族小游戏列表
     *
     * @param uid
     * @param familyId
     * @param page
     * @param pageSize
     * @return
     */
    public Single<ServiceResult<RespFamilyGameList>> loadFamilyGameList(String uid, String familyId, int page, int pageSize) {
        // Unlike the member list, page and pageSize are ints here.
        return api.loadFamilyGameList(uid, familyId, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilyGameList>>());
    }

    public Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(String familyId) {
        // Returns the server's brief family info; no cache is read or written.
        return api.loadFamilySimpleInfo(familyId)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }

    public Single<ServiceResult<FamilyInfo>> loadFamilyHomeInfo(String familyId, String uid) {
        // Also used by updateMyFamily as its second step, with the current user's uid.
        return api.loadFamilyHomeInfo(familyId, uid)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }


    /**
     * 根据Uid加载FamilyID
     *
     * @param uid
     * @return
     */
    private Single<ServiceResult<FamilyInfo>> loadFamilyIdByUid(String uid) {
        // Private and called only by updateMyFamily, where a success with null data is taken as
        // having no family.
        return api.loadFamilyIdByUid(uid)
                .compose(new Transformer<ServiceResult<FamilyInfo>>());
    }

    /**
     * 获取家族广场详情
     *
     * @param uid
     * @return
     */

    public Single<ServiceResult<FamilyPlazaInfo>> loadFamilyPlaza(String uid) {
        // Plain pass-through of the family plaza request for the given uid.
        return api.loadFamilyPlaza(uid)
                .compose(new Transformer<ServiceResult<FamilyPlazaInfo>>());
    }

    /**
     * 获取家族排行数据
     *
     * @param type
     * @param page
     * @param pageSize
     * @return
     */
    public Single<ServiceResult<RespFamilyRankList>> loadFamilyRankingList(int type, String page, String pageSize) {
        // type goes through unchanged as an int query parameter.
        return api.loadFamilyRankingList(type, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilyRankList>>());
    }

    /**
     * 邀请用户加入家族
     *
     * @param uid
     * @param targetId
     * @return
     */

    public Single<ServiceResult<Void>> inviteIntoFamily(String uid, String targetId) {
        // Sends both ids as query parameters of a POST; the result carries no data.
        return api.inviteIntoFamily(uid, targetId)
                .compose(new Transformer<ServiceResult<Void>>());
    }

    /**
     * 加入家族群聊
     *
     * @param uid
     * @param targetId
     * @return
     */

    public Single<ServiceResult<String>> joinFamilyGroup(String uid, String targetId, String message) {
        // Names shift on the wire: uid goes out as chatId and targetId as uid, per the Api
        // declaration.
        return api.joinFamilyGroup(uid, targetId, message)
                .compose(new Transformer<ServiceResult<String>>());
    }

    /**
     * 踢出家族
     *
     * @param uid
     * @param targetId
     * @return
     */

    public Single<ServiceResult<String>> kickOutFamily(String uid, String targetId) {
        return api.kickOutFamily(uid, targetId)
                .compose(new Transformer<ServiceResult<String>>());
    }

    /**
     * 获取不是家族成员的用户数据
     *
     * @param uid
     * @param tid
     * @param page
     * @param pageSize
     * @param key
     * @return
     */

    public Single<ServiceResult<RespFamilymember>> getNotInTeamMember(String uid, String tid, String key, int page, int pageSize) {
        // tid, key, page and pageSize go through unchanged; page values are ints here.
        return api.getNotInTeamMember(uid, tid, key, page, pageSize)
                .compose(new Transformer<ServiceResult<RespFamilymember>>());
    }

    /**
     * 搜索家族成员
     *
     * @param uid
     * @param familyId
     * @param page
     * @param pageSize
     * @param key
     * @return
     */
    public Single<ServiceResult<RespFamilymember>> searchFamilyMemberList(String uid, String familyId, String page, String pageSize, String key) {
        // Returns the same RespFamilymember shape as loadFamilyMemberList, with key added to the
        // query.
        return api.searchFamilyMemberList(uid, familyId, page, pageSize, key)
                .compose(new Transformer<ServiceResult<RespFamilymember>>());
    }

    /**
     * 通过家族邀请
     *
     * @param uid  邀请的uid
     * @param inviteId 邀请id
     * @param type 类型
     * @return
     */
    public Single<ServiceResult<Void>> inviteIntoFamilyAccept(String uid, String inviteId, int type) {
        // type is forwarded unchanged together with inviteId.
        return api.inviteIntoFamilyAccept(uid, inviteId, type)
                .compose(new Transformer<ServiceResult<Void>>());
    }

    public Single<ServiceResult<FamilyMoneyManagementInfo>> loadFamilyBill(String uid) {
        // Bill summary for the uid; refreshFamilyCurrencyAmount reads its totalAmount.
        return api.loadFamilyBill(uid)
                .compose(new Transformer<ServiceResult<FamilyMoneyManagementInfo>>());
    }

    public Single<ServiceResult<TradeMoneyRecord>> loadFamilyMemberBillRecordList(String uid, String page, String pageSize, String time) {
        // time is forwarded as a string unchanged.
        return api.loadFamilyMemberBillRecordList(uid, page, pageSize, time)
                .compose(new Transformer<ServiceResult<TradeMoneyRecord>>());
    }

    public Single<ServiceResult<String>> contributeCurrency(String eid, double amount) {
        // eid is sent under the query name uid.
        return api.contributeCurrency(eid, amount)
                .compose(new Transformer<ServiceResult<String>>());
    }

    public Single<ServiceResult<String>> transferCurrency(String fUid, String tUid, double amount) {
        // fUid is sent as uid and tUid as targetUid; no event is posted and myFamily is not
        // touched.
        return api.transferCurrency(fUid, tUid, amount)
                .compose(new Transformer<ServiceResult<String>>());
    }

    public Single<FamilyCustomServiceInfo> loadFamilyCustomServiceInfo() {
        // Cache first: a non-null cached value is returned with no request and no login check.
        if (customServiceInfo != null) {
            return Single.just(customServiceInfo);
        }
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // A uid of zero or below counts as not logged in and yields an error Single without a
        // request.
        if (myUid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }

       // On a successful result the data is cached and emitted; on a failed one the Single errors
       // with the server's message. A successful result with null data makes Single.just throw
       // inside flatMap, so that case also ends as an error.
       return loadFamilyCustomServiceInfo(String.valueOf(myUid)).flatMap(new Function<ServiceResult<FamilyCustomServiceInfo>, SingleSource<FamilyCustomServiceInfo>>() {
           @Override
           public SingleSource<FamilyCustomServiceInfo> apply(ServiceResult<FamilyCustomServiceInfo> serviceResult) throws Exception {
               if (serviceResult.isSuccess()) {
                   setCustomServiceInfo(serviceResult.getData());
                    return Single.just(customServiceInfo);
               } else {
                   return Single.error(new Throwable(serviceResult.getMessage()));
               }
           }
       });
    }

    public Single<ServiceResult<FamilyCustomServiceInfo>> loadFamilyCustomServiceInfo(String uid) {
        // Always hits the network; callers wanting the cache use the no-argument overload.
        return api.loadFamilyCustomServiceInfo(uid)
                .compose(new Transformer<ServiceResult<FamilyCustomServiceInfo>>())
                .doAfterSuccess(new Consumer<ServiceResult<FamilyCustomServiceInfo>>() {
                    @Override
                    public void accept(ServiceResult<FamilyCustomServiceInfo> serviceResult) throws Exception {
                        customServiceInfo = serviceResult.getData();
                    }
                });
    }

    public void setCustomServiceInfo(FamilyCustomServiceInfo customServiceInfo) {
        // Also called by the no-argument loader just before it emits.
        this.customServiceInfo = customServiceInfo;
    }

    public FamilyCustomServiceInfo getCustomServiceInfo() {
        return customServiceInfo;
    }

    public void setFirstInFamily(boolean isFirsInFamily) {
        // Stores the flag under the shared key through SharedPreferenceUtils.
        SharedPreferenceUtils.put(share_pref_is_first_in_family, (Boolean) isFirsInFamily);
    }

    public boolean isFirstInFamily() {
        return SharedPreferenceUtils.get(share_pref_is_first_in_family, (Boolean) true);
    }


    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogout() {
        Logger.i("FamilyModel", "用户登出成功后....");
        // Clearing through setMyFamily posts a FamilyUpdateEvent with null; otherFamily and
        // customServiceInfo are left as they were.
        setMyFamily(null);
    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onLogin(AccountInfo accountInfo) {
        Logger.i("FamilyModel", "用户登录成功后....");
        // Reloads the own family for the account that has just logged in.
        updateMyFamily();

        // Fetched only when nothing is cached; subscribe() has no callbacks, so the result is kept
        // only through the cache the loader writes.
        if (getCustomServiceInfo() == null) {
            loadFamilyCustomServiceInfo().subscribe();
        }
    }

    public void updateMyFamily() {
        // The uid read here is also used by the inner function for the detail request.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // No uid means no request and myFamily stays unchanged.
        if (uid <= 0) return;

        // Step one asks which family the user is in; step two, only if one is returned, loads that
        // family's detail.
        loadFamilyIdByUid(String.valueOf(uid))
                .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<FamilyInfo>>() {
                    @Override
                    public SingleSource<FamilyInfo> apply(ServiceResult<FamilyInfo> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            FamilyInfo familyInfo = serviceResult.getData();
                            // Null data on success means no family: an empty FamilyInfo is emitted
                            // so onSuccess, seeing its null familyId, clears myFamily.
                            if (familyInfo == null) {
                                return Single.just(new FamilyInfo());
                            } else {
                                return loadFamilyHomeInfo(familyInfo.getFamilyId(), String.valueOf(uid))
                                        .flatMap(new Function<ServiceResult<FamilyInfo>, SingleSource<? extends FamilyInfo>>() {
                                            @Override
                                            public SingleSource<? extends FamilyInfo> apply(ServiceResult<FamilyInfo> familyInfoServiceResult) throws Exception {
                                                // A null detail payload on success makes Single.just
                                                // throw, so it ends in onError.
                                                if (familyInfoServiceResult.isSuccess()) {
                                                    return Single.just(familyInfoServiceResult.getData());
                                                } else {
                                                    return Single.error(new Throwable(familyInfoServiceResult.getMessage()));
                                                }
                                            }
                                        });
                            }
                        } else {
                            // A failed first step ends as an error too; onError is empty, so
                            // myFamily keeps its previous value on any failure.
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                }).subscribe(new SingleObserver<FamilyInfo>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(FamilyInfo familyInfo) {
                        // Adoption rule: a family id with enterStatus 1 becomes myFamily; an id
                        // with any other status leaves myFamily untouched and posts nothing; a
                        // null id clears it.
                        if (familyInfo.getFamilyId() != null) {
                            if (familyInfo.getEnterStatus() == 1) {
                                setMyFamily(familyInfo);
                            }
                        } else {
                             setMyFamily(null);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    public Single<FamilyInfo> refreshFamilyCurrencyAmount(long uid) {
        // The bill summary is fetched for the given uid even when no family is cached; the
        // myFamily check happens only after the response.
        return loadFamilyBill(String.valueOf(uid))
                .flatMap(new Function<ServiceResult<FamilyMoneyManagementInfo>, SingleSource<FamilyInfo>>() {
                    @Override
                    public SingleSource<FamilyInfo> apply(ServiceResult<FamilyMoneyManagementInfo> serviceResult) throws Exception {
                        if (serviceResult.isSuccess()) {
                            FamilyMoneyManagementInfo info = serviceResult.getData();
                            if (myFamily != null) {
                                // Writes totalAmount into the cached object in place, so every
                                // holder of that reference sees the new amount, but no
                                // FamilyUpdateEvent is posted.
                                myFamily.setFamilyMoney(info.getTotalAmount());
                                // Same object as myFamily, since Instance() returns this same
                                // model.
                                return Single.just(FamilyModel.Instance().getMyFamily());
                            } else {
                                return Single.error(new Throwable("没有家族."));
                            }
                        } else {
                            return Single.error(new Throwable(serviceResult.getMessage()));
                        }
                    }
                });


    }

    /**
     * Holder idiom: the JVM initializes this class once, on first access from Instance(), so the
     * instance is built lazily under class-initialization locking.
     */
    private static class SingletonHolder {
        private static FamilyModel instance = new FamilyModel();

    }

    /**
     * Retrofit-annotated endpoint declarations. Only applyJoinFamily uses a form-encoded body;
     * every other parameter, on POST as well, travels as a query parameter. exitFamily's path has
     * no leading slash, so by Retrofit's rules it resolves relative to the base URL's path, while
     * the others resolve from the host root.
     */
    private interface Api {
        /**
         * 申请加入
         *
         * @param familyId 家族Id
         */
        @POST("/family/apply")
        @FormUrlEncoded
        Single<ServiceResult<Void>> applyJoinFamily(@Field("familyId") String familyId,
                                                           @Field("uid") String uid,
                                                           @Field("content") String content);

        /**
         * 退出家族
         *
         * @return
         */
        @POST("family/quit")
        Single<ServiceResult<String>> exitFamily(@Query("familyId") String familyId,
                                                        @Query("uid") String Uid);

        /**
         * 编辑家族信息
         *
         * @param uid
         * @param familyId
         * @param familyName
         * @param inputfile
         * @param verifyType
         * @return
         */

        @POST("/family/modify")
        Single<ServiceResult<FamilyInfo>> modifyFamilyInfo(@Query("uid") String uid,
                                                            @Query("familyId") String familyId,
                                                            @Query("familyName") String familyName,
                                                            @Query("inputfile") String inputfile,
                                                            @Query("verifyType") String verifyType);

        /**
         * 家族成员
         *
         * @param uid
         * @param familyId
         * @param page
         * @param pageSize
         * @return
         */

        @GET("/family/allFamilymembers")
        Single<ServiceResult<RespFamilymember>> loadFamilyMemberList(@Query("uid") String uid,
                                                                      @Query("familyId") String familyId,
                                                                      @Query("page") String page,
                                                                      @Query("pageSize") String pageSize);


        /**
         * 获取家族信息列表
         *
         * @param uid
         * @param page
         * @return
         */
        @GET("/family/list")
        Single<ServiceResult<RespFamily>> loadFamilyInfoList(@Query("uid") String uid,
                                                              @Query("page") String page,
                                                              @Query("pageSize") String pageSize);

        /**
         * Used by searchFamilyInfos, which always sends pageSize 30.
         */
        @GET("/family/family/search")
        Single<ServiceResult<RespFamily>> searchFamilyInfos(@Query("uid") String uid,
                                                             @Query("key") String key,
                                                             @Query("page") String page,
                                                             @Query("pageSize") String pageSize);

        /**
         * 加载家族小游戏列表
         *
         * @param uid
         * @param familyId
         * @param page
         * @param pageSize
         * @return
         */
        @GET("/family/game/list")
        Single<ServiceResult<RespFamilyGameList>> loadFamilyGameList(@Query("uid") String uid,
                                                                      @Query("familyId") String familyId,
                                                                      @Query("page") int page,
                                                                      @Query("pageSize") int pageSize);


        /**
         * 加载简要home info
         */
        @GET("/family/familyInfo")
        Single<ServiceResult<FamilyInfo>> loadFamilySimpleInfo(@Query("familyId") String familyId);

        /**
         * 加载详细的家族主页信息
         *
         * @param familyId
         * @return
         */
        @GET("/family/detail")
        Single<ServiceResult<FamilyInfo>> loadFamilyHomeInfo(@Query("familyId") String familyId, @Query("uid") String uid);


        /**
         * 根据uid加载FamilyID
         *
         * @param uid
         * @return
         */
        @GET("/family/userFamily")
        Single<ServiceResult<FamilyInfo>> loadFamilyIdByUid(@Query("uid") String uid);

        /**
         * 获取家族广场详情
         *
         * @param uid
         * @return
         */
        @GET("/family/square")
        Single<ServiceResult<FamilyPlazaInfo>> loadFamilyPlaza(@Query("uid") String uid);

        /**
         * 获取家族排行数据
         *
         * @param type
         * @param page
         * @param pageSize
         * @return
         */
        @GET("/family/charm/rank")
        Single<ServiceResult<RespFamilyRankList>> loadFamilyRankingList(@Query("type") int type,
                                                                         @Query("page") String page,
                                                                         @Query("pageSize") String pageSize);

        /**
         * 邀请用户加入家族
         *
         * @param uid
         * @param targetId
         * @return
         */
        @POST("/family/invite")
        Single<ServiceResult<Void>> inviteIntoFamily(@Query("uid") String uid,
                                                          @Query("targetId") String targetId);


        /**
         * 加入家族群聊
         *
         * @param uid
         * @param targetId
         * @return
         */
        @POST("/family/group/member/join")
        Single<ServiceResult<String>> joinFamilyGroup(@Query("chatId") String uid,
                                                           @Query("uid") String targetId,
                                                           @Query("message") String message);

        /**
         * 踢出家族
         *
         * @param uid
         * @param targetId
         * @return
         */
        @POST("/family/kick")
        Single<ServiceResult<String>> kickOutFamily(@Query("uid") String uid,
                                                         @Query("targetId") String targetId);

        /**
         * 获取不是家族成员的用户数据
         *
         * @param uid
         * @param tid
         * @param page
         * @param pageSize
         * @param key
         * @return
         */
        @GET("/family/disJoin")
        Single<ServiceResult<RespFamilymember>> getNotInTeamMember(@Query("uid") String uid,
                                                                    @Query("tid") String tid,
                                                                    @Query("key") String key,
                                                                    @Query("page") int page,
                                                                    @Query("pageSize") int pageSize);

        /**
         * 搜索家族成员
         *
         * @param uid
         * @param familyId
         * @param page
         * @param pageSize
         * @param key
         * @return
         */
        @GET("/family/familymember")
        Single<ServiceResult<RespFamilymember>> searchFamilyMemberList(@Query("uid") String uid,
                                                                        @Query("familyId") String familyId,
                                                                        @Query("page") String page,
                                                                        @Query("pageSize") String pageSize,
                                                                        @Query("key") String key);

        /**
         * 通过家族邀请
         *
         * @param uid  邀请的uid
         * @param inviteId 邀请id
         * @param type 类型
         * @return
         */
        @POST("/family/invitation/accept")
        Single<ServiceResult<Void>> inviteIntoFamilyAccept(@Query("uid") String uid,
                                                            @Query("inviteId") String inviteId,
                                                            @Query("type") int type);

        /**
         * 加载帐单经营
         *
         * @param uid
         * @return
         */
        @GET("/family/money/summary")
        Single<ServiceResult<FamilyMoneyManagementInfo>> loadFamilyBill(@Query("uid") String uid);

        //家族成员交易记录
        @GET("/family/member/money/record")
        Single<ServiceResult<TradeMoneyRecord>> loadFamilyMemberBillRecordList(@Query("uid") String uid,
                                                                                @Query("page") String page,
                                                                                @Query("pageSize") String pageSize,
                                                                                @Query("time") String time);

        /**
         * The uid query value is the eid argument of contributeCurrency; amount is sent as a
         * double.
         */
        @POST("/family/money/donate")
        Single<ServiceResult<String>> contributeCurrency(@Query("uid") String uid, @Query("amount") double amount);

        /**
         * The sender goes as uid and the receiver as targetUid.
         */
        @POST("/family/money/trade")
        Single<ServiceResult<String>> transferCurrency(@Query("uid") String fUid, @Query("targetUid") String tUid, @Query("amount") double amount);

        /**
         * Its results fill customServiceInfo through both loader overloads.
         */
        @GET("/family/customservice")
        Single<ServiceResult<FamilyCustomServiceInfo>> loadFamilyCustomServiceInfo(@Query("uid") String uid);
    }
}
