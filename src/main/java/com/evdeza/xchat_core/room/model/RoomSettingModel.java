package com.evdeza.xchat_core.room.model;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.CardInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;

import io.reactivex.android.b.b;
import io.reactivex.s;
import io.reactivex.z;

import java.util.List;

import retrofit2.a.d;
import retrofit2.a.e;
import retrofit2.a.l;
import retrofit2.a.q;

public class RoomSettingModel extends BaseMvpModel {

    private final RoomSettingService mRoomSettingService;

    public RoomSettingModel() {
        mRoomSettingService = ApiFactory.create(RoomSettingService.class);
    }


    /**
     * 请求房间信息
     */
    public void requestRoomInfoFromService(String uid, final ResultCallback<RoomInfo> callback) {
        // This endpoint returns s rather than z. That is why it is handed to execute with a
        // callback instead of being returned, as requestCharmInfo also does.
        execute(mRoomSettingService.requestRoomInfoFromService(uid).b(io.reactivex.f.a.b()).
                c(io.reactivex.f.a.b()).
                a(b.a()), callback);
    }


    /**
     * 更新房间信息
     */
    public z<RoomInfo> updateRoomInfo(String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String ticket, boolean hasAnimEffect,int audioQuality) {
        // hasAnimEffect goes out as the field hasAnimationEffect. The names in RoomSettingService,
        // not these Java parameter names, must match the server.
        return mRoomSettingService.updateRoomInfo(title,
                roomDesc,
                roomPwd,
                roomTag,
                tagId,
                uid,
                ticket,
                hasAnimEffect,audioQuality)
                .b(io.reactivex.f.a.b())
                .c(io.reactivex.f.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(b.a());
    }

    /**
     * 管理员更新房间信息
     */
    public z<RoomInfo> updateByAdmin(long roomUid, String title, String roomDesc, String roomPwd, String roomTag, int tagId, long uid, String ticket, boolean hasAnimEffect,int audioQuality) {
        // Takes the same fields as updateRoomInfo plus roomUid, which is sent separately from uid
        // and is the first value passed.
        return mRoomSettingService.updateByAdmin(roomUid,
                title,
                roomDesc,
                roomPwd,
                roomTag,
                tagId,
                uid,
                ticket,
                hasAnimEffect,audioQuality)
                .b(io.reactivex.f.a.b())
                .c(io.reactivex.f.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(b.a());
    }

    /**
     * 获取颜色图片列表
     */
    public z<List<CardInfo>> requestColors() {
        return mRoomSettingService.requestColorUrls()
                .b(io.reactivex.f.a.b())
                .c(io.reactivex.f.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(b.a());
    }

    /**
     * 标签
     */
    public z<List<TabInfo>> requestTagAll(String ticket) {
        return mRoomSettingService.requestTagAll(ticket)
                .b(io.reactivex.f.a.b())
                .c(io.reactivex.f.a.b())
                .c(getSingleCommonExceptionFunction())
                .a(getSingleFunction())
                .a(b.a());
    }

    /**
     * Unlike the update methods, the exception and unwrapping helpers are not applied here. The
     * caller receives the raw ServiceResult and must inspect it itself.
     */
    public z<ServiceResult<String>> updateRoomCover(long roomUid, String coverUrl) {
        return mRoomSettingService.updateRoomCover(roomUid, coverUrl)
                .b(io.reactivex.f.a.b())
                .c(io.reactivex.f.a.b())
                .a(b.a());
    }

    /**
     * The color URL is sent under the key colorUrlMax, not colorUrl. Renaming either side breaks
     * the request.
     */
    public z<ServiceResult<String>> updateRoomColor(long roomUid, String colorUrl) {
        return mRoomSettingService.updateRoomColor(roomUid, colorUrl)
                .b(io.reactivex.f.a.b())
                .c(io.reactivex.f.a.b())
                .a(b.a());
    }


    /**
     * 获取房间的魅力值
     *
     * @param roomUid 房间uid
     * @param uid     用户uid
     */
    public void requestCharmInfo(long roomUid, long uid, final ResultCallback<CharmValueBean> callback) {
        execute(mRoomSettingService.requestCharmInfo(roomUid, uid)
                        .b(io.reactivex.f.a.b())
                        .c(io.reactivex.f.a.b())
                        .a(b.a())
                , callback);
    }


    public interface RoomSettingService {

        /**
         * The names in these annotations are what the server sees. Changing them breaks the
         * request even if the Java parameter names stay the same.
         */
        @l("room/updateByAdmin")
        @d
        z<ServiceResult<RoomInfo>> updateByAdmin(@retrofit2.a.b("roomUid") long roomUid,
                                                 @retrofit2.a.b("title") String title,
                                                 @retrofit2.a.b("roomDesc") String roomDesc,
                                                 @retrofit2.a.b("roomPwd") String roomPwd,
                                                 @retrofit2.a.b("roomTag") String roomTag,
                                                 @retrofit2.a.b("tagId") int tagId,
                                                 @retrofit2.a.b("uid") long uid,
                                                 @retrofit2.a.b("ticket") String ticket,
                                                 @retrofit2.a.b("hasAnimationEffect") boolean hasAnimationEffect,
                                                 @retrofit2.a.b("audioQuality") int audioQuality);

        @l("room/update")
        @d
        z<ServiceResult<RoomInfo>> updateRoomInfo(@retrofit2.a.b("title") String title,
                                                  @retrofit2.a.b("roomDesc") String roomDesc,
                                                  @retrofit2.a.b("roomPwd") String roomPwd,
                                                  @retrofit2.a.b("roomTag") String roomTag,
                                                  @retrofit2.a.b("tagId") int tagId,
                                                  @retrofit2.a.b("uid") long uid,
                                                  @retrofit2.a.b("ticket") String ticket,
                                                  @retrofit2.a.b("hasAnimationEffect") boolean hasAnimationEffect,
                                                  @retrofit2.a.b("audioQuality") int audioQuality);

        @e("room/get")
        s<ServiceResult<RoomInfo>> requestRoomInfoFromService(@q("uid") String uid);

        @l("room/tag/all")
        @d
        z<ServiceResult<List<TabInfo>>> requestTagAll(@retrofit2.a.b("ticket") String ticket);

        /**
         * Cover and color updates send their values with the same annotation as the GET queries,
         * not the field annotation used by room/update.
         */
        @l("room/update/coverUrl")
        z<ServiceResult<String>> updateRoomCover(@q("roomUid") long roomUid,
                                                 @q("coverUrl") String coverUrl);

        @l("room/update/colorUrl")
        z<ServiceResult<String>> updateRoomColor(@q("roomUid") long roomUid,
                                                 @q("colorUrlMax") String colorUrl);

        @e("room/getColorUrls")
        z<ServiceResult<List<CardInfo>>> requestColorUrls();

        @e("room/charm")
        s<ServiceResult<CharmValueBean>> requestCharmInfo(@q("roomUid") long roomUid,
                                                          @q("uid") long uid);

    }
}
