/*
 * Gives the rest of the app one static entry point for server requests. getServiceInstance lazily
 * builds a single shared RequestService, and every other method forwards its arguments unchanged
 * to a per-area helper such as RoomApi, RoomMicApi, HomeApi, ConfigApi, UserApi, FeedApi, ImApi or
 * SeedBeanApi. ConfigApi, FeedApi, HomeApi and ImApi call back into getServiceInstance for the
 * service, so whichever request runs first creates it. Methods that return a Disposable let the
 * caller cancel the request. Methods declared void give the caller no such handle, and their
 * results arrive only through the ResultCallback.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;
import com.evdeza.xchat_core.bean.response.PollingMicsResponse;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.bean.response.RoomBlackResponse;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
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
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.FloatWinBean;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.KingRecord;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.starbox.StarBoxConfigBean;
import com.evdeza.xchat_core.user.bean.GiftWallInfo;
import com.evdeza.xchat_core.user.bean.MicUserHatGiftBean;
import com.evdeza.xchat_core.user.bean.UserInfo;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * <p> ApiManage</p>
 */

public class ApiManage {

    /**
     * The shared RequestService stays null until the first getServiceInstance call. It is written
     * only there and never reset, so every later call reuses the same instance.
     */
    private static RequestService mService;

    /**
     * 获取单例实例;
     *
     * @return
     */
    public static RequestService getServiceInstance() {
        // This first null check skips taking the lock on every call once the service exists.
        if (mService == null) {
            // Locks on the RequestService class object, so two threads racing on the first call
            // run one after the other.
            synchronized (RequestService.class) {
                // Checked again inside the lock, so a thread that waited while another created the
                // service does not build a second one and overwrite the field.
                if (mService == null) {
                    // ApiFactory builds the implementation from the RequestService interface type.
                    mService = ApiFactory.create(RequestService.class);
                }
            }
        }
        return mService;
    }

    /**
     * 获取七牛的token
     *
     * @param callBack
     */
    public static void getQiNiuToken(ResultCallback<QiNiuTokenResponse> callBack) {
        ConfigApi.getQiNiuToken(callBack);
    }

    /**
     * 获取在线用户
     *
     * @param roomId
     * @param page
     * @param pageSize
     * @param callBack
     */
    public static void requestOnlineUsers(long roomId, int page, int pageSize,
                                          ResultCallback<List<OnlineChatMember>> callBack) {
        // Passes roomId, page and pageSize straight through. This list is paged by page number,
        // unlike the minId-paged dynamic and comment lists further down.
        HomeApi.requestUserOnlineUsers(roomId, page, pageSize, callBack);
    }

    /**
     * 房间信息
     *
     * @param roomId
     * @param callBack
     */
    public static Disposable requestRoomInfo(long roomId, ResultCallback<RoomInfo> callBack) {
        // Returns RoomApi's Disposable, so the caller can dispose it and stop a pending room-info
        // request.
        return RoomApi.requestRoomInfo(roomId, callBack);
    }

    /**
     * Cancellable lookup by roomId whose result is a FindPkRankingListBean.
     */
    public static Disposable requestPkRoomTop(long roomId, ResultCallback<FindPkRankingListBean> callBack) {
        return RoomApi.requestPkRoomTop( roomId, callBack);
    }

    /**
     * Cancellable lookup for a single room that resolves to a FindPkSwitchBean. By contrast,
     * roomOwnerSetPkSwitch takes no room id at all.
     */
    public static Disposable findPkSwitch(long roomId, ResultCallback<FindPkSwitchBean> callBack) {
        return RoomApi.findPkSwitch(roomId, callBack);
    }

    /**
     * 获取房间列表
     *
     * @param callBack
     */
    public static void requestRoomIndex(ResultCallback<RoomIndex> callBack) {
        // Takes no arguments, and the whole RoomIndex arrives in one callback with no paging.
        HomeApi.requestHomeList(callBack);
    }

    /**
     * 获取分类房间列表
     *
     * @param category
     * @param page
     * @param pageSize
     * @param callback
     */
    public static void requestCategoryRooms(String category, int page, int pageSize,
                                            ResultCallback<List<HomeRoom>> callback) {
        // category is a free-form String passed on unchanged, and one page of results arrives as a
        // list of HomeRoom.
        HomeApi.requestCategoryList(category, page, pageSize, callback);
    }

    /**
     * SeedBeanApi handles this method and the next four. None of them returns a Disposable, so
     * these requests cannot be cancelled through this class.
     */
    public static void requestMyBeans(long uid,
                                      ResultCallback<List<Lottery>> callback) {
        SeedBeanApi.requestMyBeans(uid,callback);
    }

    public static void requestFortuneList(ResultCallback<List<Fortune>> callback) {
        SeedBeanApi.requestFortuneList(callback);
    }

    /**
     * Paged by page and pageSize, but the callback receives a single KingRecord rather than a
     * list.
     */
    public static void requestTodayKingList(int page,int pageSize,
                                      ResultCallback<KingRecord> callback) {
        SeedBeanApi.requestTodayKingList(page,pageSize,callback);
    }

    public static void requestPopConfig(
                                            ResultCallback<PopConfig> callback) {
        SeedBeanApi.requestPopConfig(callback);
    }

    /**
     * id is forwarded as-is, and the result is one PodInfo.
     */
    public static void findTradingGoods(long id, ResultCallback<PodInfo> callback){
        SeedBeanApi.findTradingGoods(id,callback);
    }

    /**
     * 获取发现的banner
     *
     * @param callBack
     */
    public static void requestDiscoverBanners(ResultCallback<List<RankingEnterInfo>> callBack) {
        HomeApi.requestDiscoverBanners(callBack);
    }

    /**
     * 聊天大厅的配置
     *
     * @param callBack
     */
    public static void getChatHallConfig(ResultCallback<ChatHallConfig> callBack) {
        ConfigApi.getChatHallConfig(callBack);
    }

    /**
     * 获取星尘魔盒的配置
     * @param callBack
     */
    public static void getStarBoxConfig(ResultCallback<StarBoxConfigBean> callBack) {
        ConfigApi.getStarBoxConfig(callBack);
    }
    /**
     * 获取星尘魔盒的配置
     * @param callBack
     */
    public static void getStarBoxConfigV2(ResultCallback<StarBoxConfigBean> callBack) {
        // Has the same result type as getStarBoxConfig but makes a separate service call. Callers
        // choose one by name, and this class adds no fallback between the two.
        ConfigApi.getStarBoxConfigV2(callBack);
    }

    /**
     * 浮窗配置
     * @param callBack
     */
    public static void getFloatingConfig(int type,ResultCallback<List<FloatWinBean>> callBack){
        // type is the only request value, and ConfigApi passes it unchanged to
        // RequestService.getFloatingConfig.
        ConfigApi.getFloatingConfig(type, callBack);
    }

    /**
     * 麦位信息
     *
     * @param roomId
     * @param uid
     */
    public static void getMics(long roomId, long uid, ResultCallback<List<GetMicsResponse>> callBack) {
        // Both roomId and uid go to RoomMicApi. The callback receives a list of GetMicsResponse,
        // the same type that upMic, downMic and micLockAndForbid deliver.
        RoomMicApi.getMics(roomId, uid, callBack);
    }

    /**
     * 房间认证信息
     *
     * @param callBack
     */
    public static void checkCharacter(ResultCallback<UserHallRoomStatusBean> callBack) {
        // This no-argument overload has ImApi query chacracterStatus and yields a
        // UserHallRoomStatusBean. That is a different type from the CharacterBean of the overload
        // below.
        ImApi.checkCharacter(callBack);
    }

    /**
     * 房间认证信息
     *
     * @param userId
     * @param callBack
     */
    public static void checkCharacter(String userId, int type, ResultCallback<CharacterBean> callBack) {
        // type reaches the service as ImApi's promoteCharacter argument, and the result is a
        // CharacterBean for userId.
        ImApi.checkCharacter(userId, type, callBack);
    }

    /**
     * 房间黑名单
     *
     * @param roomId
     * @param callBack
     */
    public static void getRoomBlackList(long roomId, int page, int pageSize,
                                        ResultCallback<RoomBlackResponse> callBack) {
        // Paged like the online-user list, but the whole page arrives wrapped in one
        // RoomBlackResponse.
        RoomApi.getRoomBlackList(roomId, page, pageSize, callBack);
    }

    /**
     * 房间拉黑
     *
     * @param roomId
     * @param uid
     * @param callBack
     */
    public static void roomAddBlack(long roomId, long uid, ResultCallback<String> callBack) {
        // The callback receives a String result. roomRemoveBlack takes exactly the same arguments.
        RoomApi.roomAddBlack(roomId, uid, callBack);
    }

    /**
     * 房间取消拉黑
     *
     * @param roomId
     * @param uid
     * @param callBack
     */
    public static void roomRemoveBlack(long roomId, long uid, ResultCallback<String> callBack) {
        RoomApi.roomRemoveBlack(roomId, uid, callBack);
    }

    /**
     * 房间管理员列表
     *
     * @param roomId
     * @param callBack
     */
    public static void getRoomManagerList(long roomId, ResultCallback<List<UserInfo>> callBack) {
        RoomApi.getRoomManagerList(roomId, callBack);
    }

    /**
     * 设置房间管理员
     *
     * @param roomId
     * @param uid
     * @param callBack
     */
    public static void setRoomManager(long roomId, String uid, ResultCallback<String> callBack) {
        // uid is a String here, although roomAddBlack and roomRemoveBlack take a long uid, so
        // callers must convert.
        RoomApi.setRoomManager(roomId, uid, callBack);
    }

    /**
     * 移除房间管理员
     *
     * @param roomId
     * @param uid
     * @param callBack
     */
    public static void removeRoomManager(long roomId, String uid, long disUid,ResultCallback<String> callBack) {
        // disUid is a long forwarded after the String uid. The order roomId, uid, disUid must
        // match RoomApi.removeRoomManager.
        RoomApi.removeRoomManager(roomId, uid, disUid,callBack);
    }

    /**
     * 公麦列表
     *
     * @param roomId
     */
    public static void pollingMics(long roomId, ResultCallback<PollingMicsResponse> callBack) {
        // Only roomId is sent, unlike getMics, which also takes uid. The result is one
        // PollingMicsResponse rather than a list.
        RoomMicApi.pollingMics(roomId, callBack);
    }

    /**
     * 用户信息
     *
     * @param users
     * @param callBack
     */
    public static void getUsersInfo(List<String> users, ResultCallback<List<UserInfo>> callBack) {
        // users is a list of id strings, and the callback gets a list of UserInfo.
        UserApi.getUsersInfo(users, callBack);
    }

    /**
     * 上麦
     *
     * @param roomUid
     * @param index
     */
    public static void upMic(long roomUid, long uid, long targetUid,
                             int index, ResultCallback<List<GetMicsResponse>> callBack) {
        // Arguments are forwarded in the order roomUid, uid, targetUid, index, and the callback
        // receives a list of GetMicsResponse.
        RoomMicApi.upMic(roomUid, uid, targetUid, index, callBack);
    }

    /**
     * 下麦
     *
     * @param roomUid
     * @param targetUid
     */
    public static void downMic(long roomUid, long uid, long targetUid,
                               ResultCallback<List<GetMicsResponse>> callBack) {
        RoomMicApi.downMic(roomUid, uid, targetUid, callBack);
    }

    /**
     * 禁/解 麦
     *
     * @param roomUid
     * @param index
     * @param type
     */
    public static void micLockAndForbid(long roomUid, int index, String type,
                                        int value, ResultCallback<List<GetMicsResponse>> callBack) {
        // type and value are forwarded unchanged. What each combination means is decided by
        // RoomMicApi and the server, not here.
        RoomMicApi.micLockAndForbid(roomUid, index, type, value, callBack);
    }

    /**
     * 设置房间麦位信息
     *
     * @param roomUid
     * @param uid
     * @param targetUid
     * @param type
     */
    public static void setRoomMic(long roomUid, long uid, long targetUid, String type,
                                  ResultCallback<MicDataResponse> callBack) {
        // Unlike the other mic calls, the result is a single MicDataResponse rather than a mic
        // list.
        RoomMicApi.setRoomMic(roomUid, uid, targetUid, type, callBack);
    }

    /**
     * 房间魅力值列表
     *
     * @param roomUid
     */
    public static Disposable roomCharmList(long roomUid, long uid,
                                    ResultCallback<List<RoomCharmResponse>> callBack) {
        // Among the calls routed to RoomMicApi, only this one returns a Disposable.
        return RoomMicApi.roomCharmList(roomUid, uid, callBack);
    }

    /**
     * 更新房间公告信息
     *
     * @param roomId
     * @param roomUid
     * @param uid
     * @param notice
     */
    public static void updateRoomNotice(long roomId, long roomUid, long uid, String notice,
                                         ResultCallback<String> callBack) {
        // Routed through RoomMicApi, and both roomId and roomUid must be given along with uid and
        // notice.
        RoomMicApi.updateRoomNotice(roomId, roomUid, uid, notice, callBack);
    }

    /**
     * 获取用户礼物墙
     */
    public static Disposable getuserGiftWall(String uid, String otherUid, ResultCallback<List<GiftWallInfo>> callback) {
        // uid and otherUid are both Strings, the same pair shape getUserDressUpWall takes.
        return UserApi.getuserGiftWall(uid, otherUid, callback);
    }

    /**
     * 麦上用户的帽子礼物
     * @param users
     * @param callback
     * @return
     */
    public static Disposable getUserMicHatGift(List<String> users, ResultCallback<List<MicUserHatGiftBean>> callback) {
        return UserApi.getUserMicHatGift(users, callback);
    }

    /**
     * 获取用户动态列表
     * @param uid
     * @param minId
     * @param pageSize
     * @param callback
     * @return
     */
    public static Disposable requestDynamicList(long uid, int minId, int pageSize, ResultCallback<Dynamics> callback) {
        // Paged by minId and pageSize rather than a page number. The callback gets one Dynamics
        // object, not a list.
        return UserApi.requestDynamicList(uid, minId, pageSize, callback);
    }

    /**
     * 获取其他用户动态列表
     */
    public static Disposable requestOtherDynamicList(long uid, int minId, int pageSize, ResultCallback<Dynamics> callback) {
        // Takes the same arguments and returns the same result type as requestDynamicList, but
        // makes a separate UserApi call.
        return UserApi.requestOtherDynamicList(uid, minId, pageSize, callback);
    }

    /**
     * 发布动态
     */
    public static Disposable releaseFeed(int feedType, String titleString,
                                  String coverImages, String videoUrls, ResultCallback<Dynamic> callback) {
        // coverImages and videoUrls are single Strings, not lists. FeedApi sends all four values
        // to RequestService.releaseFeed in this order.
        return FeedApi.releaseFeed(feedType, titleString,
                coverImages, videoUrls, callback);
    }

    /**
     * 通过ID获取动态内容
     */
    public static Disposable requestStickerInfo(long feedId, ResultCallback<Dynamic> callback) {
        // Routed through UserApi rather than FeedApi, even though it yields a Dynamic just as
        // releaseFeed does.
        return UserApi.requestStickerInfo(feedId, callback);
    }

    public static Disposable requestFeedIndex(int type, int page, int pageSize, ResultCallback<List<Sticker>> callback) {
        // Paged by page number, unlike the minId-paged dynamic and comment lists.
        return FeedApi.requestFeedIndex(type, page, pageSize, callback);
    }

    /**
     * 删除动态
     */
    public static Disposable deleteSticker(int feedId, ResultCallback<String> callback) {
        // feedId is an int here, while addComment and requestStickerInfo take a long feedId.
        return FeedApi.deleteSticker(feedId, callback);
    }

    /**
     * 添加评论
     */
    public static Disposable addComment(int type, long feedId,
                                 String content, int score, ResultCallback<String> callback) {
        // score becomes FeedApi's fourth argument, which FeedApi names topCommentId and sends to
        // RequestService.addComment.
        return FeedApi.addComment(type, feedId,
                content, score, callback);
    }

    public static Disposable getUserDressUpWall(String uid, String otherUid, int page, boolean isMyNobleHide, ResultCallback<List<UserDressUpInfoBean>> callback) {
        // isMyNobleHide is forwarded to UserApi after page. It is the only boolean argument in
        // this class.
        return UserApi.getUserDressUpWall(uid, otherUid, page, isMyNobleHide, callback);
    }

    /**
     * 动态的评论信息
     */
    public static Disposable requestComments(int feedId, int minId, int pageSize, ResultCallback<Comments> callback) {
        // feedId is an int, matching deleteSticker, and the comments are paged by minId and
        // pageSize.
        return FeedApi.requestComments(feedId, minId, pageSize, callback);
    }


    /**
     * Returns nothing, so unlike the room-owner calls below, the caller cannot dispose this
     * request.
     */
    public static void getImMsg(List<String> list, ResultCallback<List<String>> callback) {
            ImApi.getImMsg(list, callback);
    }
    /**
     * Only the callback is passed, with no room or user id.
     */
    public static Disposable roomOwnerSetPkSwitch(ResultCallback<String> callback) {
        return RoomApi.roomOwnerSetPkSwitch( callback);
    }

    /**
     * roomUid and roomId are Strings here, while most room calls above take longs.
     */
    public static Disposable roomOwnerPkSubscribe(String roomUid, String roomId,ResultCallback<String> callback) {
        return RoomApi.roomOwnerPkSubscribe(roomUid,roomId, callback);
    }

    public static Disposable roomOwnerCancelOrder(ResultCallback<String> callback) {
        return RoomApi.roomOwnerCancelOrder(callback);
    }

    /**
     * roomId is a String, and the result delivered to the callback is a String.
     */
    public static Disposable roomOwnerInfinitePkSwitchPk(String roomId,ResultCallback<String> callback) {
        return RoomApi.roomOwnerInfinitePkSwitchPk(roomId, callback);
    }
}
