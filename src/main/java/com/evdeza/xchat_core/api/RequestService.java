/*
 * Declares the backend's HTTP endpoints as a Retrofit interface. Each method names one request
 * path, and its parameters become URL query values, form-encoded body fields, or, in one case, the
 * whole URL. Nearly all methods return an RxJava Observable or Single that emits the server's
 * reply wrapped in ServiceResult with a typed payload. The wrapper classes RoomApi, RoomMicApi and
 * SeedBeanApi get an implementation through ApiManage.getServiceInstance() and attach their own
 * thread scheduling. No request is sent until the returned stream is subscribed, so building the
 * call has no side effect.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.xchat_core.bean.ForceUpdateInfo;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evdeza.xchat_core.feed.bean.Comments;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.bean.Dynamics;
import com.evdeza.xchat_core.feed.bean.Sticker;
import com.evdeza.xchat_core.hall.bean.CharacterBean;
import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_core.hall.bean.UserHallRoomStatusBean;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.evdeza.xchat_core.market.bean.PodInfo;
import com.evdeza.xchat_core.room.bean.ConfigImgUrl;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.FloatWinBean;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.KeyInfo;
import com.evdeza.xchat_core.room.bean.KingRecord;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.bean.OpenBoxResult;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.starbox.StarBoxConfigBean;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation from these annotations at runtime, so a changed path string
 * or parameter key changes the request on the wire without any compile error. Paths starting with
 * "/" resolve from the host root and drop any path on the base URL. Paths without it are appended
 * to the base URL's path.
 */
public interface RequestService {

    /**
     * type, page and pageSize are primitives, so all three always appear in the query string, for
     * example feed/index?type=1&page=1&pageSize=20.
     */
    @GET("feed/index")
    Observable<ServiceResult<List<Sticker>>> requestFeedIndex(@Query("type") int type,
                                                     @Query("page") int page,
                                                     @Query("pageSize") int pageSize);

    /**
     * Returns one FindPkRankingListBean for the room rather than a list. RoomApi.requestPkRoomTop
     * calls it and hands back a Disposable, so the request can be cancelled.
     */
    @GET("/room/findPkData")
    Observable<ServiceResult<FindPkRankingListBean>> requestRoomTopThree(@Query("roomUid") long roomUid);

    @GET("/room/findPkSwitch")
    Observable<ServiceResult<FindPkSwitchBean>> findPkSwitch(@Query("roomUid") long roomUid);


    @POST("/room/roomOwnerPkSubscribe")
    Observable<ServiceResult<String>> roomOwnerPkSubscribe(@Query("num") String num, @Query("start") String start);

    @GET("/room/roomOwnerCancelOrder")
    Observable<ServiceResult<String>> roomOwnerCancelOrder();

    @GET("/room/roomOwnerSetPkSwitch")
    Observable<ServiceResult<String>> roomOwnerSetPkSwitch();

    /**
     * Unlike the neighbouring PK endpoints, this path has no leading slash, so it is resolved
     * relative to the base URL's path instead of the host root.
     */
    @POST("room/roomOwnerInfinitePkSwitchPk")
    Observable<ServiceResult<String>> roomOwnerInfinitePkSwitchPk(@Query("num") String num);

    /**
     * labelId is a String, so a null labelId is dropped from the URL rather than sent empty, while
     * page and pageSize are always present.
     */
    @GET("home/getLabelRoom")
    Observable<ServiceResult<List<HomeRoom>>> getCategoryRooms(@Query("labelId") String labelId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/home/getConfig/new")
    Observable<ServiceResult<RoomIndex>> getRoomIndexConfig();

    /**
     * All four values, including the free text in descriptive, travel URL-encoded in the query
     * string of this POST, so long text lengthens the URL rather than the body. stickType is
     * always sent since it is an int.
     */
    @POST("api/feed/add")
    Observable<ServiceResult<Dynamic>> releaseFeed(
            @Query("stickType") int stickType,
            @Query("resourceAddress") String resourceAddress,
            @Query("descriptive") String descriptive,
            @Query("coverAddress") String coverAddress
    );

    @GET("discover/banner/list")
    Observable<ServiceResult<List<RankingEnterInfo>>> getBannerList();

    /**
     * 获取图片路径
     */
    @GET("box/configimgurl")
    Single<ServiceResult<ConfigImgUrl>> getRule();

    /**
     * 开箱
     */
    @FormUrlEncoded
    @POST("box/draw")
    Single<ServiceResult<OpenBoxResult>> openBox(@Field("keyNum") int keyNum,
                                            @Field("sendMessage") boolean sendMessage,
                                            @Field("uid") long uid,
                                            @Field("roomUid") long roomUid,
                                            @Field("type") int type,
                                            @Field("giftEffect") int giftEffect,
                                            @Query("containerId") int containerId);

    /**
     * 购买箱子的钥匙
     */
    @FormUrlEncoded
    @POST("box/buykey")
    Single<ServiceResult<KeyInfo>> buyKey(@Field("keyNum") int keyNum,
                                     @Field("uid") long uid,
                                     @Field("type") int type,
                                     @Query("containerId") int containerId);

    /**
     * 获取钥匙信息
     */
    @GET("box/userkey")
    Single<ServiceResult<KeyInfo>> getKeyInfo(@Query("uid") long uid,
                                         @Query("type") int type,
                                         @Query("containerId") int containerId);

    /**
     * 获取奖品
     */
    @GET("box/prizes")
    Single<ServiceResult<List<PrizeInfo>>> getPrizes(@Query("uid") long uid,
                                                @Query("containerId") int containerId);

    /**
     * 开箱奖品记录
     */
    @GET("box/drawrecord")
    Single<ServiceResult<List<PrizeInfo>>> getPrizeRecord(@Query("page") int page,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("sortType") String sortType,
                                                     @Query("uid") long uid,
                                                     @Query("type") int type,
                                                     @Query("containerId") int containerId);

    /**
     * 小星球弹窗配置接口
     */
    @GET("starbox/config")
    Observable<ServiceResult<StarBoxConfigBean>> getStarBoxConfig();

    /**
     * 小星球弹窗配置接口V2
     */
    @GET("starbox/config/v2")
    Observable<ServiceResult<StarBoxConfigBean>> getStarBoxConfigV2();

    /**
     * Sends the user id under the key uid, whereas requestOtherDynamicList below uses the key
     * userId.
     */
    @GET("api/feed/findList")
    Observable<ServiceResult<Dynamics>> requestDynamicList(@Query("uid") long uid, @Query("page") int page,
                                                  @Query("pageSize") int pageSize);

    @GET("api/feed/info")
    Observable<ServiceResult<Dynamic>> requestStickerInfo(@Query("feedStickId") long feedStickId);

    /**
     * content is user text sent in the query string of a POST, so Retrofit percent-encodes it into
     * the URL. reciveUid and reviewType are primitives and always sent.
     */
    @POST("api/feed/review")
    Observable<ServiceResult<String>> addComment(
            @Query("feedStickId") int feedStickId,
            @Query("reciveUid") long reciveUid,
            @Query("content") String content,
            @Query("reviewType") int reviewType
    );

    /**
     * Paged by page and pageSize; the reply is one Comments object, not a bare list.
     */
    @GET("api/feed/review/find")
    Observable<ServiceResult<Comments>> requestFeedComments(@Query("feedStickId") int feedStickId,
                                                   @Query("page") int page,
                                                   @Query("pageSize") int pageSize);

    @POST("api/feed/delete")
    Observable<ServiceResult<String>> deleteSticker(@Query("feedStickId") int feedStickId);

    @GET("api/feed/findOtherList")
    Observable<ServiceResult<Dynamics>> requestOtherDynamicList(@Query("userId") long userId,
                                                       @Query("page") int page,
                                                       @Query("pageSize") int pageSize);

    /**
     * uid and user are both Strings, so either is omitted when null. classify and expire are
     * always sent, the boolean rendered as "true" or "false".
     */
    @GET("ornaments/my")
    Observable<ServiceResult<List<UserDressUpInfoBean>>> getUserDressUpWall(@Query("uid") String uid,
                                                                   @Query("user") String user,
                                                                   @Query("classify") int classify,
                                                                   @Query("expire") boolean expire);

    @GET("giftwall/get")
    Observable<ServiceResult<List<GiftWallInfo>>> getUserGiftWall(@Query("uid") String uid,
                                                         @Query("orderType") String orderType);

    /**
     * 获取房间信息
     */
    @GET("room/get")
    Observable<ServiceResult<RoomInfo>> requestRoomInfo(@Query("uid") long uid);

    @GET("api/qiniu/token")
    Observable<ServiceResult<QiNiuTokenResponse>> getQiNiuToken();

    /**
     * upMic and downMic, like getMics and micLockAndForbid, reply with a list of GetMicsResponse,
     * so callers of any of them receive the same payload type.
     */
    @POST("room/upMic")
    Observable<ServiceResult<List<GetMicsResponse>>> upMic(@Query("roomUid") long roomUid,
                                                  @Query("uid") long uid,
                                                  @Query("targetUid") long targetUid,
                                                  @Query("index") int index);

    @POST("room/downMic")
    Observable<ServiceResult<List<GetMicsResponse>>> downMic(@Query("roomUid") long roomUid,
                                                    @Query("uid") long uid,
                                                    @Query("targetUid") long targetUid);

    @GET
    retrofit2.Call<ResponseBody> requestQQUnionid(@Url String url, @Query("access_token") String token, @Query("unionid") int unionid);

    /**
     * 麦位房间信息
     */
    @POST("room/getMics")
    Observable<ServiceResult<List<GetMicsResponse>>> getMics(@Query("roomUid") long roomUid, @Query("uid") long uid);

    /**
     * Only roomUid is sent. The reply is a single PollingMicsResponse rather than the list that
     * getMics returns.
     */
    @POST("room/polling")
    Observable<ServiceResult<PollingMicsResponse>> pollingMics(@Query("roomUid") long roomUid);

    @FormUrlEncoded
    @POST("gift/seal/unexpire")
    Observable<ServiceResult<List<MicUserHatGiftBean>>> getUserMicHatGift(@Field("userIds[]") List<String> uid);

    /**
     * type is a String sent in the query and is omitted if null. Unlike the mic methods around it,
     * the reply is one MicDataResponse.
     */
    @POST("room/setRoomMic")
    Observable<ServiceResult<MicDataResponse>> setRoomMic(@Query("roomUid") long roomUid, @Query("uid") long uid,
                                                 @Query("targetUid") long targetUid,
                                                 @Query("type") String type);

    //房主开关麦
    @POST("room/setMicInfo")
    Observable<ServiceResult<List<GetMicsResponse>>> micLockAndForbid(@Query("roomUid") long roomUid,
                                                             @Query("index") int index,
                                                             @Query("type") String type,
                                                             @Query("value") int value);

    /**
     * Paging travels in the query string of a POST; the body is empty.
     */
    @POST("room/getOnlineUsers")
    Observable<ServiceResult<List<OnlineChatMember>>> getOnlineUsers(@Query("roomUid") long roomUid, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Same repeated-key form encoding as getUserMicHatGift, here under eventId[].
     */
    @FormUrlEncoded
    @POST("event/msg")
    Observable<ServiceResult<List<String>>> getImMsg(@Field("eventId[]") List<String> eventId);

    /**
     * Despite the singular parameter name, uid is a list of ids, encoded as repeated uids[] form
     * fields.
     */
    @FormUrlEncoded
    @POST("user/getUsers")
    Observable<ServiceResult<List<UserInfo>>> getUsersInfo(@Field("uids[]") List<String> uid);

    /**
     * RoomMicApi.updateRoomNotice passes its value argument here, so the notice text travels under
     * the key homeowner in the query string, with both roomId and roomUid sent alongside.
     */
    @POST("room/updateRoomNotice")
    Observable<ServiceResult<String>> updateRoomNotice(@Query("roomId") long roomId, @Query("roomUid") long roomUid, @Query("uid") long uid,
                                              @Query("homeowner") String homeowner);

    @GET("room/charmList")
    Observable<ServiceResult<List<RoomCharmResponse>>> roomCharmList(@Query("roomUid") long roomUid,
                                                            @Query("uid") long uid);

    //房主在直播间/房间设置管理员
    @POST("room/setManager")
    Observable<ServiceResult<String>> setRoomManager(@Query("roomUid") long roomUid,
                                            @Query("target") String target);

    //房主取消直播间/房间管理员
    @POST("room/delManager")
    Observable<ServiceResult<String>> removeRoomManager(@Query("roomUid") long roomUid,
                                               @Query("target") String target,
                                               @Query("uid") long uid);

    @POST("api/roomblack/add")
    Observable<ServiceResult<String>> roomAddBlack(@Query("roomUid") long roomUid,
                                          @Query("uid") long uid);

    //房主直播间删除黑名单
    @POST("api/roomblack/delete")
    Observable<ServiceResult<String>> roomRemoveBlack(@Query("roomUid") long roomUid,
                                             @Query("uid") long uid);

    /**
     * Unlike most list endpoints, the paged reply is wrapped in a RoomBlackResponse object rather
     * than a bare List.
     */
    @GET("api/roomblack/page")
    Observable<ServiceResult<RoomBlackResponse>> getRoomBlackList(
            @Query("roomUid") long roomUid,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * 获取房间管理员列表
     *
     * @param roomUid 房间id
     * @return 管理员列表
     */
    @GET("room/manager/list")
    Observable<ServiceResult<List<UserInfo>>> getRoomManagerList(@Query("roomUid") long roomUid);

    @POST("hall/chacracterStatus")
    Observable<ServiceResult<UserHallRoomStatusBean>> chacracterStatus();

    @GET("hall/conf/find")
    Observable<ServiceResult<ChatHallConfig>> getChatHallConfig();

    @GET("game/hat/giftPop")
    Observable<ServiceResult<PopConfig>> requestPopConfig();

    @GET("game/hat/findFortune")
    Observable<ServiceResult<List<Fortune>>> requestFortuneList();

    /**
     * A POST whose only input is the uid query value; the reply is a list of Lottery records.
     */
    @POST("game/hat/findWinRecord")
    Observable<ServiceResult<List<Lottery>>> requestMyBeans(@Query("uid") long uid);

    @GET("game/hat/todayKing")
    Observable<ServiceResult<KingRecord>> requestTodayKingList(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("game/hat/findTradingGoods")
    Observable<ServiceResult<PodInfo>> findTradingGoods(@Query("uid") long uid);


    @GET("api/floatwin/list")
    Observable<ServiceResult<List<FloatWinBean>>> getFloatingConfig(@Query("roomStatus") int roomStatus);

    /**
     * checkWords carries the text to be checked in the query string, percent-encoded. wordsType is
     * always sent as an int.
     */
    @POST("hall/checkCharacter")
    Observable<ServiceResult<CharacterBean>> checkCharacter(@Query("checkWords") String checkWords,
                                                   @Query("wordsType") int wordsType);

    /**
     * Returns a Single, like the box endpoints, so a subscriber gets exactly one success or one
     * error callback and never a completion without a value.
     */
    @GET("client/update")
    Single<ServiceResult<ForceUpdateInfo>> getForceUpdateInfo();
}
