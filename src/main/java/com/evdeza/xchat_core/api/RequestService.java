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

import io.reactivex.s;
import io.reactivex.z;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.a.b_2;
import retrofit2.a.d;
import retrofit2.a.e;
import retrofit2.a.l;
import retrofit2.a.q;
import retrofit2.a.u;

/**
 * Endpoint declarations for the room, feed, box and hall calls. Each method only describes one
 * request; a path, key or parameter type changed here changes what every caller sends. Most
 * results come wrapped in ServiceResult.
 */
public interface RequestService {

    @e("feed/index")
    s<ServiceResult<List<Sticker>>> requestFeedIndex(@q("type") int type,
                                                     @q("page") int page,
                                                     @q("pageSize") int pageSize);

    /**
     * The path starts with "/" while most paths here do not, so copy the exact string when moving
     * it. The name says top three, but no count is sent, so the server decides how many entries
     * come back.
     */
    @e("/room/findPkData")
    s<ServiceResult<FindPkRankingListBean>> requestRoomTopThree(@q("roomUid") long roomUid);

    @e("/room/findPkSwitch")
    s<ServiceResult<FindPkSwitchBean>> findPkSwitch(@q("roomUid") long roomUid);


    /**
     * num and start go out exactly as the caller gives them; no format is checked on this side.
     */
    @l("/room/roomOwnerPkSubscribe")
    s<ServiceResult<String>> roomOwnerPkSubscribe(@q("num") String num, @q("start") String start);

    /**
     * Takes no arguments, so no room or user id is sent with this call.
     */
    @e("/room/roomOwnerCancelOrder")
    s<ServiceResult<String>> roomOwnerCancelOrder();

    /**
     * Like roomOwnerCancelOrder, nothing identifying the room is sent here.
     */
    @e("/room/roomOwnerSetPkSwitch")
    s<ServiceResult<String>> roomOwnerSetPkSwitch();

    @l("room/roomOwnerInfinitePkSwitchPk")
    s<ServiceResult<String>> roomOwnerInfinitePkSwitchPk(@q("num") String num);

    @e("home/getLabelRoom")
    s<ServiceResult<List<HomeRoom>>> getCategoryRooms(@q("labelId") String labelId, @q("page") int page, @q("pageSize") int pageSize);

    @e("/home/getConfig/new")
    s<ServiceResult<RoomIndex>> getRoomIndexConfig();

    @l("api/feed/add")
    s<ServiceResult<Dynamic>> releaseFeed(
            @q("stickType") int stickType,
            @q("resourceAddress") String resourceAddress,
            @q("descriptive") String descriptive,
            @q("coverAddress") String coverAddress
    );

    @e("discover/banner/list")
    s<ServiceResult<List<RankingEnterInfo>>> getBannerList();

    /**
     * 获取图片路径
     */
    @e("box/configimgurl")
    z<ServiceResult<ConfigImgUrl>> getRule();

    /**
     * 开箱
     */
    @d
    @l("box/draw")
    z<ServiceResult<OpenBoxResult>> openBox(@b_2("keyNum") int keyNum,
                                            @b_2("sendMessage") boolean sendMessage,
                                            @b_2("uid") long uid,
                                            @b_2("roomUid") long roomUid,
                                            @b_2("type") int type,
                                            @b_2("giftEffect") int giftEffect,
                                            @q("containerId") int containerId);

    /**
     * 购买箱子的钥匙
     */
    @d
    @l("box/buykey")
    z<ServiceResult<KeyInfo>> buyKey(@b_2("keyNum") int keyNum,
                                     @b_2("uid") long uid,
                                     @b_2("type") int type,
                                     @q("containerId") int containerId);

    /**
     * 获取钥匙信息
     */
    @e("box/userkey")
    z<ServiceResult<KeyInfo>> getKeyInfo(@q("uid") long uid,
                                         @q("type") int type,
                                         @q("containerId") int containerId);

    /**
     * 获取奖品
     */
    @e("box/prizes")
    z<ServiceResult<List<PrizeInfo>>> getPrizes(@q("uid") long uid,
                                                @q("containerId") int containerId);

    /**
     * 开箱奖品记录
     */
    @e("box/drawrecord")
    z<ServiceResult<List<PrizeInfo>>> getPrizeRecord(@q("page") int page,
                                                     @q("pageSize") int pageSize,
                                                     @q("sortType") String sortType,
                                                     @q("uid") long uid,
                                                     @q("type") int type,
                                                     @q("containerId") int containerId);

    /**
     * 小星球弹窗配置接口
     */
    @e("starbox/config")
    s<ServiceResult<StarBoxConfigBean>> getStarBoxConfig();

    /**
     * 小星球弹窗配置接口V2
     */
    @e("starbox/config/v2")
    s<ServiceResult<StarBoxConfigBean>> getStarBoxConfigV2();

    /**
     * This call sends the key "uid", while requestOtherDynamicList sends "userId"; keep each key
     * as it is.
     */
    @e("api/feed/findList")
    s<ServiceResult<Dynamics>> requestDynamicList(@q("uid") long uid, @q("page") int page,
                                                  @q("pageSize") int pageSize);

    @e("api/feed/info")
    s<ServiceResult<Dynamic>> requestStickerInfo(@q("feedStickId") long feedStickId);

    /**
     * feedStickId is an int here and in requestFeedComments and deleteSticker, but a long in
     * requestStickerInfo, so a long id must be narrowed before it reaches these methods. The key
     * "reciveUid" must keep this spelling to match what is sent today.
     */
    @l("api/feed/review")
    s<ServiceResult<String>> addComment(
            @q("feedStickId") int feedStickId,
            @q("reciveUid") long reciveUid,
            @q("content") String content,
            @q("reviewType") int reviewType
    );

    @e("api/feed/review/find")
    s<ServiceResult<Comments>> requestFeedComments(@q("feedStickId") int feedStickId,
                                                   @q("page") int page,
                                                   @q("pageSize") int pageSize);

    @l("api/feed/delete")
    s<ServiceResult<String>> deleteSticker(@q("feedStickId") int feedStickId);

    @e("api/feed/findOtherList")
    s<ServiceResult<Dynamics>> requestOtherDynamicList(@q("userId") long userId,
                                                       @q("page") int page,
                                                       @q("pageSize") int pageSize);

    /**
     * uid is a String here, unlike most ids in this file, so callers convert before calling.
     */
    @e("ornaments/my")
    s<ServiceResult<List<UserDressUpInfoBean>>> getUserDressUpWall(@q("uid") String uid,
                                                                   @q("user") String user,
                                                                   @q("classify") int classify,
                                                                   @q("expire") boolean expire);

    @e("giftwall/get")
    s<ServiceResult<List<GiftWallInfo>>> getUserGiftWall(@q("uid") String uid,
                                                         @q("orderType") String orderType);

    /**
     * 获取房间信息
     */
    @e("room/get")
    s<ServiceResult<RoomInfo>> requestRoomInfo(@q("uid") long uid);

    @e("api/qiniu/token")
    s<ServiceResult<QiNiuTokenResponse>> getQiNiuToken();

    @l("room/upMic")
    s<ServiceResult<List<GetMicsResponse>>> upMic(@q("roomUid") long roomUid,
                                                  @q("uid") long uid,
                                                  @q("targetUid") long targetUid,
                                                  @q("index") int index);

    @l("room/downMic")
    s<ServiceResult<List<GetMicsResponse>>> downMic(@q("roomUid") long roomUid,
                                                    @q("uid") long uid,
                                                    @q("targetUid") long targetUid);

    /**
     * This is the only method that takes the whole address as an argument. Its result is a raw
     * ResponseBody rather than a ServiceResult, so the caller parses the body itself. unionid is
     * an int here.
     */
    @e
    retrofit2.b_2<ResponseBody> requestQQUnionid(@u String url, @q("access_token") String token, @q("unionid") int unionid);

    /**
     * 麦位房间信息
     */
    @l("room/getMics")
    s<ServiceResult<List<GetMicsResponse>>> getMics(@q("roomUid") long roomUid, @q("uid") long uid);

    /**
     * Only the room id is sent; getMics also sends a user id.
     */
    @l("room/polling")
    s<ServiceResult<PollingMicsResponse>> pollingMics(@q("roomUid") long roomUid);

    /**
     * The key names include the literal "[]" suffix, and the server matches that exact name.
     * getImMsg and getUsersInfo follow the same rule.
     */
    @d
    @l("gift/seal/unexpire")
    s<ServiceResult<List<MicUserHatGiftBean>>> getUserMicHatGift(@b_2("userIds[]") List<String> uid);

    /**
     * type is a free string; this side does not limit which values are accepted.
     */
    @l("room/setRoomMic")
    s<ServiceResult<MicDataResponse>> setRoomMic(@q("roomUid") long roomUid, @q("uid") long uid,
                                                 @q("targetUid") long targetUid,
                                                 @q("type") String type);

    //房主开关麦
    @l("room/setMicInfo")
    s<ServiceResult<List<GetMicsResponse>>> micLockAndForbid(@q("roomUid") long account,
                                                             @q("index") int index,
                                                             @q("type") String type,
                                                             @q("value") int value);

    @l("room/getOnlineUsers")
    s<ServiceResult<List<OnlineChatMember>>> getOnlineUsers(@q("roomUid") long roomUid, @q("page") int page, @q("pageSize") int pageSize);

    @d
    @l("event/msg")
    s<ServiceResult<List<String>>> getImMsg(@b_2("eventId[]") List<String> eventId);

    @d
    @l("user/getUsers")
    s<ServiceResult<List<UserInfo>>> getUsersInfo(@b_2("uids[]") List<String> uid);

    /**
     * The notice text is sent under the key "homeowner", passed as the last argument.
     */
    @l("room/updateRoomNotice")
    s<ServiceResult<String>> updateRoomNotice(@q("roomId") long roomId, @q("roomUid") long roomUid, @q("uid") long uid,
                                              @q("homeowner") String homeowner);

    @e("room/charmList")
    s<ServiceResult<List<RoomCharmResponse>>> roomCharmList(@q("roomUid") long roomUid,
                                                            @q("uid") long uid);

    //房主在直播间/房间设置管理员
    @l("room/setManager")
    s<ServiceResult<String>> setRoomManager(@q("roomUid") long roomUid,
                                            @q("target") String target);

    //房主取消直播间/房间管理员
    @l("room/delManager")
    s<ServiceResult<String>> removeRoomManager(@q("roomUid") long roomUid,
                                               @q("target") String target,
                                               @q("uid") long uid);

    /**
     * Add and delete take the same two ids under the same keys, so a caller can pair them without
     * reshaping.
     */
    @l("api/roomblack/add")
    s<ServiceResult<String>> roomAddBlack(@q("roomUid") long roomUid,
                                          @q("uid") long uid);

    //房主直播间删除黑名单
    @l("api/roomblack/delete")
    s<ServiceResult<String>> roomRemoveBlack(@q("roomUid") long roomUid,
                                             @q("uid") long uid);

    @e("api/roomblack/page")
    s<ServiceResult<RoomBlackResponse>> getRoomBlackList(
            @q("roomUid") long roomUid,
            @q("page") int page,
            @q("pageSize") int pageSize);

    /**
     * 获取房间管理员列表
     *
     * @param roomUid 房间id
     * @return 管理员列表
     */
    @e("room/manager/list")
    s<ServiceResult<List<UserInfo>>> getRoomManagerList(@q("roomUid") long roomUid);

    /**
     * The path is spelled "chacracterStatus"; it must stay as written to reach the same endpoint.
     */
    @l("hall/chacracterStatus")
    s<ServiceResult<UserHallRoomStatusBean>> chacracterStatus();

    @e("hall/conf/find")
    s<ServiceResult<ChatHallConfig>> getChatHallConfig();

    @e("game/hat/giftPop")
    s<ServiceResult<PopConfig>> requestPopConfig();

    @e("game/hat/findFortune")
    s<ServiceResult<List<Fortune>>> requestFortuneList();

    /**
     * The method is named for beans, but it calls findWinRecord and sends only the uid.
     */
    @l("game/hat/findWinRecord")
    s<ServiceResult<List<Lottery>>> requestMyBeans(@q("uid") long uid);

    @e("game/hat/todayKing")
    s<ServiceResult<KingRecord>> requestTodayKingList(@q("page") int page, @q("pageSize") int pageSize);

    @e("game/hat/findTradingGoods")
    s<ServiceResult<PodInfo>> findTradingGoods(@q("uid") long uid);


    @e("api/floatwin/list")
    s<ServiceResult<List<FloatWinBean>>> getFloatingConfig(@q("roomStatus") int roomStatus);

    /**
     * checkWords is sent as typed; wordsType is a plain int whose accepted values are not defined
     * here.
     */
    @l("hall/checkCharacter")
    s<ServiceResult<CharacterBean>> checkCharacter(@q("checkWords") String checkWords,
                                                   @q("wordsType") int wordsType);

    /**
     * Returns z like the box calls, not s like most others, so callers must subscribe with the
     * matching type.
     */
    @e("client/update")
    z<ServiceResult<ForceUpdateInfo>> getForceUpdateInfo();
}
