/*
 * Backs the room settings screen: each public method starts one request through RoomSettingModel
 * or IMNetEaseManager and sends the outcome to IRoomSettingView callbacks. Results arrive
 * asynchronously, so every view callback first checks getMvpView() and drops the result when no
 * view is attached. The two room-info updates fill an empty room name from the cached user's
 * nickname before sending. The audio-quality and gift-effect updates never touch the view; they
 * push a RoomEvent with event code 3 onto the chat room event stream instead.
 */
package com.evdeza.xchat_core.room.presenter;

import android.text.TextUtils;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.RoomSettingModel;
import com.evdeza.xchat_core.room.view.IRoomSettingView;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.functions.BiConsumer;

import java.util.List;

/**
 * 房间设置
 */
public class RoomSettingPresenter extends BaseMvpPresenter<IRoomSettingView> {
    /**
     * Created once in the constructor; every model-backed request in this presenter goes through
     * it.
     */
    private final RoomSettingModel model;

    public RoomSettingPresenter() {
        this.model = new RoomSettingModel();
    }

    /**
     * Fetches charm info for uid in room roomUid and forwards either the CharmValueBean or only
     * the failure message to the view; the failure code is dropped.
     */
    public void requestCharmInfo(long uid,long roomUid){
        model.requestCharmInfo(uid, roomUid, new ResultCallback<CharmValueBean>() {
            @Override
            public void onSuccess(CharmValueBean data) {
                if (getMvpView() != null){
                    getMvpView().requestCharmInfoSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (getMvpView() != null){
                    getMvpView().requestCharmInfoFailed(message);
                }
            }
        });
    }

    /**
     * 请求颜色列表
     */
    public void requestColors() {
        // The BiConsumer form of subscribe receives either a value or an error, so the error
        // branch is checked first and only its message reaches the view.
        model.requestColors().subscribe(((list, throwable) -> {
            IRoomSettingView mvpView = getMvpView();
            if (null == mvpView) return;
            if (throwable != null) {
                mvpView.onRequestColorsFail(throwable.getMessage());
            } else {
                mvpView.onRequestColorsSuccess(list);
            }
        }));
    }

    /**
     * The uid is sent to the model as its decimal string, for example 1001 becomes "1001".
     */
    public void requestRoomInfo(long uid) {
        model.requestRoomInfoFromService(uid+"",new ResultCallback<RoomInfo>() {
            @Override
            public void onSuccess(RoomInfo data) {
                if (getMvpView() != null){
                    getMvpView().reQuestRoomInfo(data);
                }
            }

            // Failures are ignored, so the view gets no callback when this request fails.
            @Override
            public void onFail(int code, String message) {

            }
        });

    }

    public void requestTagAll() {
        // The login ticket is read from IAuthCore at call time and passed along with the request.
        model.requestTagAll(CoreManager2.getCore(IAuthCore.class).getTicket())
                .subscribe(new BiConsumer<List<TabInfo>, Throwable>() {
                    @Override
                    public void accept(List<TabInfo> list, Throwable throwable) throws Exception {
                        IRoomSettingView mvpView = getMvpView();
                        if (null == mvpView) return;
                        if (throwable != null) {
                            mvpView.onResultRequestTagAllFail(throwable.getMessage());
                        } else {
                            mvpView.onResultRequestTagAllSuccess(list);
                        }
                    }
                });
    }

    /**
     * 更改为音质优先
     */
    public void updateAudiouality(RoomInfo roomInfo) {
        // roomInfo must not be null; only its room id is used, and the returned message is
        // republished as a RoomEvent with event 3.
        IMNetEaseManager.get().updateAudiouality(roomInfo.getRoomId())
                .subscribe((message, throwable) -> IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                        .setEvent(3)
                        .setChatRoomMessage(message)));
    }

    /**
     * 更新直播间信息
     */
    public void updateByAdmin(long roomUid, String roomName, String avatar, String notice, String password,
                              int tagId ,boolean enableFansGroup , int fansGroupPrivilegeMark) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Only an exactly empty name is replaced here; a null name passes through unchanged,
        // whereas updateRoomInfo uses TextUtils.isEmpty and also replaces null.
        if ("".equals(roomName)) {
            UserInfo userInfo =
                    CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
            if (userInfo != null) {
                // For example, nick "Ann" gives "Ann的房间"; with no cached user info the name stays
                // empty.
                roomName = userInfo.getNick() + "的房间";
            }
        }
        // Sends the edit for roomUid together with the current uid and ticket, then reports the
        // returned RoomInfo or the error message through the same view callbacks as
        // updateRoomInfo.
        model.updateByAdmin(roomUid, roomName, avatar, notice, password, tagId,uid,
                CoreManager2.getCore(IAuthCore.class).getTicket(),enableFansGroup,fansGroupPrivilegeMark)
                .subscribe(new BiConsumer<RoomInfo, Throwable>() {
                    @Override
                    public void accept(RoomInfo roomInfo, Throwable throwable) throws Exception {
                        IRoomSettingView mvpView = getMvpView();
                        if (null == mvpView) return;
                        if (throwable != null) {
                            mvpView.updateRoomInfoFail(throwable.getMessage());
                        } else {
                            mvpView.updateRoomInfoSuccess(roomInfo);
                        }
                    }
                });


    }

    /**
     * Saves a new room colour image URL for uid; on success the view gets the server's message
     * string, and on failure it gets the RequestError's text.
     */
    public void updateColorUrl( long uid,String imgUrl) {
        model.updateRoomColor(uid, imgUrl)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null){
                            getMvpView().updateRoomColorFail(error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> response) {
                        if (getMvpView() != null){
                            getMvpView().updateRoomColorSuccess(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Same flow as updateColorUrl, but for the room cover image, reported through the cover
     * callbacks.
     */
    public void updateCoverUrl(long uid, String imgUrl) {
        model.updateRoomCover(uid, imgUrl)
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null){
                            getMvpView().updateRoomCoverFail(error.getErrorStr());
                        }
                    }

                    @Override
                    public void onSuccess(ServiceResult<String> response) {
                        if (getMvpView() != null){
                            getMvpView().updateRoomCoverSuccess(response.getMessage());
                        }
                    }
                });
    }

    public void updateGiftEffect(RoomInfo roomInfo){
        IMNetEaseManager.get().updateGiftEffect(roomInfo.getRoomId())
                .subscribe((message,throwable) -> {
                    // The RoomEvent is published only while AvRoomDataManager.haveSelfChange is
                    // false; otherwise the returned message is discarded.
                    if (!AvRoomDataManager.get().haveSelfChange){
                        IMNetEaseManager.get().getChatRoomEventObservable().onNext(new RoomEvent()
                                .setEvent(3)
                                .setChatRoomMessage(message));
                    }

                });
    }


    /**
     * Updates the current user's own room: an empty or null name becomes the cached nickname plus
     * 的房间, and stays as it was when no cached user info exists.
     */
    public void updateRoomInfo(String roomName, String avatar, String notice, String password,
                               int tagId,boolean enableFansGroup ,  int fansGroupPrivilegeMark) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (TextUtils.isEmpty(roomName)) {
            UserInfo userInfo =
                    CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid);
            if (userInfo != null) {
                roomName = userInfo.getNick() + "的房间";
            }
        }

        // Unlike updateByAdmin, no room uid is passed; the model receives the current uid and
        // ticket alongside the new settings.
        model.updateRoomInfo(roomName, avatar, notice, password, tagId, uid,
                CoreManager2.getCore(IAuthCore.class).getTicket(),enableFansGroup,fansGroupPrivilegeMark)
                .subscribe(new BiConsumer<RoomInfo, Throwable>() {
                    @Override
                    public void accept(RoomInfo roomInfo, Throwable throwable) throws Exception {
                        IRoomSettingView mvpView = getMvpView();
                        if (null == mvpView) return;
                        if (throwable != null) {
                            mvpView.updateRoomInfoFail(throwable.getMessage());
                        } else {
                            mvpView.updateRoomInfoSuccess(roomInfo);
                        }
                    }
                });


    }
}
