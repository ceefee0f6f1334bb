/*
 * Wraps the room-settings HTTP endpoints: reading a room, updating its details as owner or admin,
 * changing cover and color images, and reading colors, tags and charm values. Every request
 * subscribes and unsubscribes on the IO scheduler and delivers on the Android main thread. Update,
 * color and tag calls unwrap the server's ServiceResult into its payload through base-class
 * helpers. Cover and color updates return the raw ServiceResult, and the two Observable requests
 * hand their result to a ResultCallback through execute.
 */
package com.evdeza.xchat_core.room.model;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.CardInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RoomSettingModel extends BaseMvpModel {

    /**
     * Built once per model instance by ApiFactory; every method below sends its request through
     * it.
     */
    private final RoomSettingService mRoomSettingService;

    public RoomSettingModel() {
        mRoomSettingService = ApiFactory.create(RoomSettingService.class);
    }


    /**
     * 请求房间信息
     */
    public void requestRoomInfoFromService(String uid, final ResultCallback<RoomInfo> callback) {
        // Unlike the Single methods, this stream is not unwrapped here; execute receives the
        // ServiceResult Observable, already set to deliver on the main thread, together with the
        // callback.
        execute(mRoomSettingService.requestRoomInfoFromService(uid).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                unsubscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()), callback);
    }


    /**
     * 更新房间信息
     */
    public Single<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String ticket, boolean hasAnimEffect,int audioQuality) {
        // onErrorResumeNext sits before flatMap, so the common exception function sees only
        // failures of the request itself. The flatMap then turns ServiceResult<RoomInfo> into
        // RoomInfo, and any error raised while unwrapping reaches the subscriber unchanged.
        return mRoomSettingService.updateRoomInfo(title,
                roomDesc,
                roomPwd,
                roomTag,
                tagId,
                uid,
                ticket,
                hasAnimEffect,audioQuality)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 管理员更新房间信息
     */
    public Single<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String ticket, boolean hasAnimEffect,int audioQuality) {
        // Same chain as updateRoomInfo, except roomUid is sent in addition to uid, so the edited
        // room is named apart from the uid field.
        return mRoomSettingService.updateByAdmin(roomUid,
                title,
                roomDesc,
                roomPwd,
                roomTag,
                tagId,
                uid,
                ticket,
                hasAnimEffect,audioQuality)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取颜色图片列表
     */
    public Single<List<CardInfo>> requestColors() {
        // observeOn comes last, so only the final unwrapped list or error is moved to the main
        // thread.
        return mRoomSettingService.requestColorUrls()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 标签
     */
    public Single<List<TabInfo>> requestTagAll(String ticket) {
        // The ticket is sent as a form field in the POST body, as the FormUrlEncoded declaration
        // of requestTagAll requires.
        return mRoomSettingService.requestTagAll(ticket)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .onErrorResumeNext(getSingleCommonExceptionFunction())
                .flatMap(getSingleFunction())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<String>> updateRoomCover(long roomUid, String coverUrl) {
        // No error mapping or unwrapping here. The caller gets the raw ServiceResult and must
        // check it itself, and request failures arrive as plain errors.
        return mRoomSettingService.updateRoomCover(roomUid, coverUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<ServiceResult<String>> updateRoomColor(long roomUid, String colorUrl) {
        // Same chain as updateRoomCover; the URL is sent under the query name colorUrlMax.
        return mRoomSettingService.updateRoomColor(roomUid, colorUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取房间的魅力值
     *
     * @param roomUid 房间uid
     * @param uid     用户uid
     */
    public void requestCharmInfo(long roomUid, long uid, final ResultCallback<CharmValueBean> callback) {
        // Same pattern as requestRoomInfoFromService: an Observable handed to execute with the
        // callback instead of a Single returned to the caller.
        execute(mRoomSettingService.requestCharmInfo(roomUid, uid)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                , callback);
    }


    public interface RoomSettingService {

        /**
         * The boolean is sent as the form field hasAnimationEffect. roomUid is the only field this
         * call adds over room/update.
         */
        @POST("room/updateByAdmin")
        @FormUrlEncoded
        Single<ServiceResult<RoomInfo>> updateByAdmin(@retrofit2.http.Field("roomUid") long roomUid,
                                                 @retrofit2.http.Field("title") String title,
                                                 @retrofit2.http.Field("roomDesc") String roomDesc,
                                                 @retrofit2.http.Field("roomPwd") String roomPwd,
                                                 @retrofit2.http.Field("roomTag") String roomTag,
                                                 @retrofit2.http.Field("tagId") int tagId,
                                                 @retrofit2.http.Field("uid") long uid,
                                                 @retrofit2.http.Field("ticket") String ticket,
                                                 @retrofit2.http.Field("hasAnimationEffect") boolean hasAnimationEffect,
                                                 @retrofit2.http.Field("audioQuality") int audioQuality);

        @POST("room/update")
        @FormUrlEncoded
        Single<ServiceResult<RoomInfo>> updateRoomInfo(@retrofit2.http.Field("title") String title,
                                                  @retrofit2.http.Field("roomDesc") String roomDesc,
                                                  @retrofit2.http.Field("roomPwd") String roomPwd,
                                                  @retrofit2.http.Field("roomTag") String roomTag,
                                                  @retrofit2.http.Field("tagId") int tagId,
                                                  @retrofit2.http.Field("uid") long uid,
                                                  @retrofit2.http.Field("ticket") String ticket,
                                                  @retrofit2.http.Field("hasAnimationEffect") boolean hasAnimationEffect,
                                                  @retrofit2.http.Field("audioQuality") int audioQuality);

        /**
         * Declared as an Observable, unlike most calls here, which matches its execute-based
         * caller.
         */
        @GET("room/get")
        Observable<ServiceResult<RoomInfo>> requestRoomInfoFromService(@Query("uid") String uid);

        @POST("room/tag/all")
        @FormUrlEncoded
        Single<ServiceResult<List<TabInfo>>> requestTagAll(@retrofit2.http.Field("ticket") String ticket);

        /**
         * A POST with no form body: both values go in the URL query string.
         */
        @POST("room/update/coverUrl")
        Single<ServiceResult<String>> updateRoomCover(@Query("roomUid") long roomUid,
                                                 @Query("coverUrl") String coverUrl);

        @POST("room/update/colorUrl")
        Single<ServiceResult<String>> updateRoomColor(@Query("roomUid") long roomUid,
                                                 @Query("colorUrlMax") String colorUrl);

        @GET("room/getColorUrls")
        Single<ServiceResult<List<CardInfo>>> requestColorUrls();

        @GET("room/charm")
        Observable<ServiceResult<CharmValueBean>> requestCharmInfo(@Query("roomUid") long roomUid,
                                                          @Query("uid") long uid);

    }
}
