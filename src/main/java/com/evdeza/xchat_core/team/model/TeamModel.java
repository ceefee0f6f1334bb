/*
 * Gives the app one shared access point for group (team) operations on the server. A lazily
 * created singleton forwards each public method's arguments to a Retrofit interface built by
 * ApiFactory and passes the resulting Single through compose(new Transformer<>()), so callers get
 * a Single<ServiceResult<...>> and start the request by subscribing. Next to the network calls it
 * keeps two pieces of in-memory state shared by every caller: a TeamInfo cache keyed by group id
 * and one current TeamInfo. The request methods never write that state, so callers that want a
 * result cached must store it themselves through the setters.
 */
package com.evdeza.xchat_core.team.model;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.luckymoney.LuckyMoneyInfo;
import com.evdeza.xchat_core.luckymoney.LuckyMoneyRecordsInfo;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.team.bean.RespTeamMemberInfo;
import com.evdeza.xchat_core.team.bean.TeamInfo;
import com.evdeza.xchat_core.team.bean.TeamMemberInfo;
import com.evdeza.xchat_core.team.bean.TeamTransactionInfo;

import io.reactivex.Single;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class TeamModel extends BaseMvpModel {

    /**
     * Returns the same instance on every call; the JVM initialises TeamModelHolder only once, on
     * first use, even when several threads call get() at the same time.
     */
    public static TeamModel get() {
        return TeamModelHolder.instance;
    }

    public static class TeamModelHolder {
        /**
         * Built when TeamModelHolder is first initialised, which happens on the first get() call
         * rather than when TeamModel itself loads.
         */
        private static TeamModel instance = new TeamModel();
    }

    /**
     * One Retrofit proxy shared by every request method of this model; each call on it yields a
     * new Single that does nothing until subscribed.
     */
    private Api api = ApiFactory.create(Api.class);

    /**
     * Cache from group id to TeamInfo; Hashtable synchronises each put and get, but it rejects
     * null keys and values with NullPointerException.
     */
    private volatile Map<String, TeamInfo> teamInfoMap = new Hashtable<String, TeamInfo>();

    /**
     * Group the caller has marked as current; volatile so a value set on one thread is seen by
     * reads on other threads, and it stays null until the first setCurrentTeamInfo.
     */
    private volatile TeamInfo currentTeamInfo;

    public TeamInfo getCurrentTeamInfo() {
        return currentTeamInfo;
    }

    public void setCurrentTeamInfo(TeamInfo currentTeamInfo) {
        this.currentTeamInfo = currentTeamInfo;
    }


    /**
     * Stores or overwrites the entry for tid, so a second call with the same tid replaces the
     * first TeamInfo; a null tid or teamInfo throws NullPointerException from Hashtable.
     */
    public void setTeamInfo(String tid, TeamInfo teamInfo) {
        teamInfoMap.put(tid, teamInfo);
    }

    /**
     * Returns null when nothing was stored for tid and throws NullPointerException for a null tid;
     * the cache is filled only through setTeamInfo.
     */
    public TeamInfo getTeamInfo(String tid) {
        return teamInfoMap.get(tid);
    }

    /**
     * 获取群组
     *
     * @param tid
     * @param uid
     * @return
     */
    public Single<ServiceResult<TeamInfo>> getGroupInfo(String tid, String uid) {
        // Sends tid and uid as query parameters of GET /family/group/get; as with every request
        // here, nothing goes out until the returned Single is subscribed.
        return api.getGroupInfo(tid, uid).compose(new Transformer<>());
    }

    /**
     * 群创建
     *
     * @param uid
     * @param tid
     * @param icon      群头像
     * @param name      群名称
     * @param isVerify  群认证
     * @param milkshake 群初始成员
     * @return
     */
    public Single<ServiceResult<String>> createGroup(String uid, String tid, String icon, String name,
                                                boolean isVerify, String[] milkshake) {
        // The public signature takes uid first while the Api takes familyId first, so tid is sent
        // as familyId and uid as uid. The milkshake array becomes the members query parameter,
        // which Retrofit repeats once per element, for example members=a&members=b for two ids.
        return api.createGroup(tid, uid, icon, name, isVerify, milkshake)
                .compose(new Transformer<>());
    }

    /**
     * 群信息查询
     */
    public Single<ServiceResult<List<TeamInfo>>> queryFamilyGroups(String familyId, String uid) {
        // Returns every group of the family as a list of TeamInfo rather than a single entry.
        return api.queryFamilyGroups(familyId, uid).compose(new Transformer<>());
    }

    /**
     * 群成员查询
     */
    public Single<ServiceResult<RespTeamMemberInfo>> queryGroupMember(String chatId, String page,
                                                                 String pageSize) {
        // page and pageSize are strings and are sent unchanged; the reply wraps the member page in
        // RespTeamMemberInfo rather than a bare list.
        return api.queryGroupMember(chatId, page, pageSize).compose(new Transformer<>());
    }

    /**
     * 群成员查询
     *
     * @param chatId
     * @param key
     * @param page
     * @param pageSize
     * @return
     */
    public Single<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByPapaNo(String chatId, String key,
                                                                            String page, String pageSize) {
        // Same paging as queryGroupMember plus a search key, but it calls queryByPapaNo and
        // returns a plain TeamMemberInfo list.
        return api.queryGroupMemberByPapaNo(chatId, key, page, pageSize).compose(new Transformer<>());
    }

    /**
     * 退出群聊
     *
     * @param chatId 群 id
     * @param uid
     * @return
     */
    public Single<ServiceResult<String>> leaveGroup(String chatId, String uid) {
        // chatId and uid travel in the query string; every POST in Api carries only query
        // parameters and no request body.
        return api.leaveGroup(chatId, uid).compose(new Transformer<>());
    }

    /**
     * 解散群聊
     *
     * @param chatId 群 id
     * @param uid
     * @return
     */
    public Single<ServiceResult<String>> removeGroup(String chatId, String uid) {
        // Same parameters as leaveGroup but sent to /family/group/remove.
        return api.removeGroup(chatId, uid).compose(new Transformer<>());
    }


    /**
     * 群成员禁言
     *
     * @param chatId    群 id
     * @param uid
     * @param targetUid
     * @param milkshake
     * @return
     */
    public Single<ServiceResult<String>> groupMemberMute(String chatId, String uid, String targetUid, Boolean milkshake) {
        // milkshake is sent as the mute parameter of /member/disable; because it is a boxed
        // Boolean, a null value makes Retrofit leave mute out of the request.
        return api.groupMemberMute(chatId, uid, targetUid, milkshake).compose(new Transformer<>());
    }

    /**
     * 群消息提示
     *
     * @param chatId  群 id
     * @param uid
     * @param milkshake false 关闭提示，true 打开提示
     * @return
     */
    public Single<ServiceResult<String>> optMessageNotify(String chatId, String uid, boolean milkshake) {
        // The flag is sent as ope to /family/group/member/mute, while groupMemberMute goes to
        // /member/disable, so the two path names should not be mixed up.
        return api.optMessageNotify(chatId, uid, milkshake).compose(new Transformer<>());
    }

    /**
     * 群成员踢出群聊
     *
     * @param chatId
     * @param uid
     * @param targetUid
     * @return
     */
    public Single<ServiceResult<String>> groupMemberKickOut(String chatId, String uid, String targetUid) {
        // uid and targetUid are both query parameters of POST /family/group/member/kick.
        return api.groupMemberKickOut(chatId, uid, targetUid).compose(new Transformer<>());
    }

    /**
     * 设置管理员
     *
     * @param chatId    群 id
     * @param uid
     * @param targetUid 用户 id
     * @return
     */
    public Single<ServiceResult<String>> setManager(String chatId, String uid, String targetUid) {
        // cancelManager below takes the same three parameters and differs only in calling
        // unManager.
        return api.setManager(chatId, uid, targetUid).compose(new Transformer<>());
    }

    /**
     * 取消管理员
     *
     * @param chatId
     * @param uid
     * @param targetUid
     * @return
     */
    public Single<ServiceResult<String>> cancelManager(String chatId, String uid, String targetUid) {
        return api.cancelManager(chatId, uid, targetUid).compose(new Transformer<>());
    }

    /**
     * 查询群总人数
     */
    public Single<ServiceResult<Integer>> groupMemberCount(String chatId) {
        // The count arrives as a boxed Integer inside ServiceResult, although the request is a
        // POST carrying only chatId.
        return api.groupMemberCount(chatId).compose(new Transformer<>());
    }

    /**
     * Each method maps to one path, every argument is a query parameter, and Retrofit turns
     * non-string values into text with toString, so sendLuckyMoney with amount 5 sends amount=5.0.
     * The paths begin with a slash, so they resolve from the host root rather than below any path
     * in the base URL.
     */
    public interface Api {
        /**
         * 群信息
         *
         * @param tid
         * @param uid
         * @return
         */
        @GET("/family/group/get")
        Single<ServiceResult<TeamInfo>> getGroupInfo(@Query("tid") String tid,
                                                @Query("uid") String uid);

        /**
         * 群信息查询
         */
        @GET("/family/group/query")
        Single<ServiceResult<List<TeamInfo>>> queryFamilyGroups(@Query("familyId") String familyId,
                                                           @Query("uid") String uid);

        /**
         * 查询加入群信息
         */
        @GET("/family/group/queryJoin")
        Single<ServiceResult<List<TeamInfo>>> queryJoin(@Query("familyId") String familyId,
                                                   @Query("uid") String uid);

        /**
         * 创建群组接口
         *
         * @param familyId  家族 id
         * @param uid       创建者用户 id
         * @param icon      群头像
         * @param name      群名称
         * @param isVerify  群是否需要审核，false不需要审核
         * @param milkshake 群初始成员
         * @return
         */
        @POST("/family/group/create")
        Single<ServiceResult<String>> createGroup(@Query("familyId") String familyId,
                                             @Query("uid") String uid,
                                             @Query("icon") String icon,
                                             @Query("name") String name,
                                             @Query("isVerify") Boolean isVerify,
                                             @Query("members") String[] milkshake);

        /**
         * 群成员查询
         */
        @GET("/family/group/member/queryMember")
        Single<ServiceResult<RespTeamMemberInfo>> queryGroupMember(@Query("chatId") String chatId,
                                                              @Query("page") String page,
                                                              @Query("pageSize") String pageSize);

        /**
         * 群成员查询
         */
        @GET("/family/group/member/queryByPapaNo")
        Single<ServiceResult<List<TeamMemberInfo>>> queryGroupMemberByPapaNo(
                @Query("chatId") String chatId,
                @Query("key") String key,
                @Query("page") String page,
                @Query("pageSize") String pageSize);

        /**
         * 修改群信息
         *
         * @param chatId 群 id
         * @param uid
         * @param icon
         * @param name
         * @param isVerify
         * @return
         */
        @POST("/family/group/update")
        Single<ServiceResult<TeamInfo>> updateGroupInfo(@Query("chatId") String chatId,
                                                   @Query("uid") String uid,
                                                   @Query("icon") String icon,
                                                   @Query("name") String name,
                                                   @Query("isVerify") Boolean isVerify);

        /**
         * 退出群聊
         *
         * @param chatId 群 id
         * @param uid
         * @return
         */
        @POST("/family/group/member/leave")
        Single<ServiceResult<String>> leaveGroup(@Query("chatId") String chatId,
                                            @Query("uid") String uid);

        /**
         * 解散群聊
         *
         * @param chatId 群 id
         * @param uid
         * @return
         */
        @POST("/family/group/remove")
        Single<ServiceResult<String>> removeGroup(@Query("chatId") String chatId,
                                             @Query("uid") String uid);


        /**
         * 群成员禁言
         *
         * @param chatId    群 id
         * @param uid
         * @param targetUid
         * @param milkshake
         * @return
         */
        @POST("/family/group/member/disable")
        Single<ServiceResult<String>> groupMemberMute(@Query("chatId") String chatId,
                                                 @Query("uid") String uid,
                                                 @Query("targetUid") String targetUid,
                                                 @Query("mute") Boolean milkshake);

        /**
         * 群消息提示
         *
         * @param chatId
         * @param uid
         * @param milkshake false 关闭提示，true 打开提示
         * @return
         */
        @POST("/family/group/member/mute")
        Single<ServiceResult<String>> optMessageNotify(@Query("chatId") String chatId,
                                                  @Query("uid") String uid,
                                                  @Query("ope") Boolean milkshake);

        /**
         * 群成员踢出群聊
         *
         * @param chatId
         * @param uid
         * @param targetUid
         * @return
         */
        @POST("/family/group/member/kick")
        Single<ServiceResult<String>> groupMemberKickOut(@Query("chatId") String chatId,
                                                    @Query("uid") String uid,
                                                    @Query("targetUid") String targetUid);

        /**
         * 设置管理员
         *
         * @param chatId    群 id
         * @param uid
         * @param targetUid 用户 id
         * @return
         */
        @POST("/family/group/member/setManager")
        Single<ServiceResult<String>> setManager(@Query("chatId") String chatId,
                                            @Query("uid") String uid,
                                            @Query("targetUid") String targetUid);

        /**
         * 取消管理员
         *
         * @param chatId
         * @param uid
         * @param targetUid
         * @return
         */
        @POST("/family/group/member/unManager")
        Single<ServiceResult<String>> cancelManager(@Query("chatId") String chatId,
                                               @Query("uid") String uid,
                                               @Query("targetUid") String targetUid);

        /**
         * 添加群成员
         *
         * @param chatId     群 id
         * @param uid
         * @param targetUids
         * @return
         */
        @POST("/family/group/member/add")
        Single<ServiceResult<String>> addSingleMemberToGroup(@Query("chatId") String chatId,
                                                        @Query("uid") String uid,
                                                        @Query("targetUids") String[] targetUids);

        /**
         * 查询群总人数
         */
        @POST("/family/group/member/count")
        Single<ServiceResult<Integer>> groupMemberCount(@Query("chatId") String chatId);

        /**
         * 发群红包
         *
         * @param uid
         * @param chatId
         * @param amount
         * @param count
         * @param message
         * @return
         */
        @POST("/family/red_packet/dispatch")
        Single<ServiceResult<LuckyMoneyInfo>> sendLuckyMoney(@Query("uid") String uid,
                                                        @Query("tid") String chatId,
                                                        @Query("amount") double amount,
                                                        @Query("count") int count,
                                                        @Query("message") String message);

        /**
         * Claims a red packet; the orderCode argument is sent under the redPacketId query name.
         */
        @POST("/family/red_packet/claim")
        Single<ServiceResult<LuckyMoneyInfo>> receiveLuckyMoney(@Query("uid") String uid,
                                                           @Query("redPacketId") String orderCode);

        /**
         * Takes the same two parameters as the claim call, but as a GET returning the packet's
         * claim records.
         */
        @GET("/family/red_packet/record")
        Single<ServiceResult<LuckyMoneyRecordsInfo>> receiveLuckyMoneyRecord(@Query("uid") String uid,
                                                                        @Query("redPacketId") String orderCode);

        /**
         * uid is sent as papaNo, and page and pageSize are ints, unlike the string paging of the
         * member queries; page 2 with pageSize 20 sends page=2&pageSize=20.
         */
        @GET("/family/group/money/record/week")
        Single<ServiceResult<TeamTransactionInfo>> queryTeamTransactionRecords(@Query("groupId") String groupId,
                                                                          @Query("papaNo") String uid,
                                                                          @Query("page") int page,
                                                                          @Query("pageSize") int pageSize);

    }

}
