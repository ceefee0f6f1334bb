/*
 * Drives the PK room screen. Every mic-seat action goes to a private ChatRoomPresenter, and the PK
 * ranking and PK switch are fetched directly. The inner presenter is attached to an adapter,
 * SeatView, which passes its callbacks on to this presenter's IPkFragmentRoomView. attachMvpView,
 * detachMvpView and onDestroyPresenter are repeated on the inner presenter so both lifetimes stay
 * in step.
 */
package com.evdeza.xchat_core.room.presenter;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.home.bean.BoxInfo;
import com.evdeza.xchat_core.im.custom.bean.UpdateUserAttachment;
import com.evdeza.xchat_core.room.bean.FindPkRankingListBean;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.view.IChatRoomView;
import com.evdeza.xchat_core.room.view.IPkFragmentRoomView;

import java.util.List;

/**
 * PK 房的麦位与房间信息：麦位操作交给一个 ChatRoomPresenter（魅力值写入 ChatRoomPresenter.mCharmValueMap，
 * 麦位控件从那里读取），它的 View 回调转给 PK 房的 View；另外查询 PK 分数排行与 PK 开关。
 */
public class PkFragmentRoomPresenter extends BaseMvpPresenter<IPkFragmentRoomView> {
    /** 麦位操作；只在本 Presenter 绑定 View 期间绑定 seatView，故其 getMvpView() 判空照旧 */
    private final ChatRoomPresenter seats = new ChatRoomPresenter();
    /**
     * One adapter serves every attach cycle. It reads the outer getMvpView() at each callback, so
     * it reaches whichever view is attached at that moment.
     */
    private final IChatRoomView seatView = new SeatView();

    @Override
    public void attachMvpView(IPkFragmentRoomView view) {
        // The outer view is set first, so any callback the inner presenter makes through SeatView
        // already finds it.
        super.attachMvpView(view);
        seats.attachMvpView(seatView);
    }

    @Override
    public void detachMvpView() {
        // Detaching seats as well stops it from handing results to a view that has gone.
        super.detachMvpView();
        seats.detachMvpView();
    }

    @Override
    public void onDestroyPresenter() {
        // Ends the inner presenter together with this one.
        super.onDestroyPresenter();
        seats.onDestroyPresenter();
    }

    /**
     * This and each seat method below pass their arguments unchanged to seats, and results come
     * back through SeatView.
     */
    public void updateMicUserInfo(UpdateUserAttachment updateUserAttachment) {
        seats.updateMicUserInfo(updateUserAttachment);
    }

    public void microPhonePositionClick(int micType, int currentPosition) {
        seats.microPhonePositionClick(micType, currentPosition);
    }

    public void requestRoomInfo(long uid) {
        seats.requestRoomInfo(uid);
    }

    public void upMicroPhone(int position, String uId, boolean isSelectType) {
        seats.upMicroPhone(position, uId, isSelectType);
    }

    public void refreshHatGiftInfo() {
        seats.refreshHatGiftInfo();
    }

    public void downMicroPhone(long micUid, int position, boolean select) {
        seats.downMicroPhone(micUid, position, select);
    }

    public void inviteMicroPhone(long targetUid, int position) {
        seats.inviteMicroPhone(targetUid, position);
    }

    public void requestBoxSwitchInfo(long uid) {
        seats.requestBoxSwitchInfo(uid);
    }

    public void requestRoomCharmValue(long roomUid) {
        seats.requestRoomCharmValue(roomUid);
    }

    public void avatarClick(int type, int currentPosition) {
        seats.avatarClick(type, currentPosition);
    }

    public void lockMicroPhone(int position, long currentUid) {
        seats.lockMicroPhone(position, currentUid);
    }

    public void unLockMicroPhone(int micType, int position) {
        seats.unLockMicroPhone(micType, position);
    }

    public void closeMicroPhone(int position) {
        seats.closeMicroPhone(position);
    }

    public void openMicroPhone(int position) {
        seats.openMicroPhone(position);
    }

    /**
     * PK 两队分数与前三名
     */
    public void requestPkRoomTopInfo(long roomUid) {
        // The ranking bean goes to the view as received; a failure reports both code and text.
        ApiManage.requestPkRoomTop(roomUid, new ResultCallback<FindPkRankingListBean>() {
            @Override
            public void onSuccess(FindPkRankingListBean data) {
                if (getMvpView() != null) {
                    getMvpView().requestPkRoomTopInfoSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestPkRoomTopInfoFaile(code, error);
                }
            }
        });
    }

    /**
     * PK 开关与倒计时
     */
    public void requestFindPkSwitch(long roomUid) {
        // Same pattern as the ranking request: the switch bean is passed on as received, and
        // nothing happens when no view is attached.
        ApiManage.findPkSwitch(roomUid, new ResultCallback<FindPkSwitchBean>() {
            @Override
            public void onSuccess(FindPkSwitchBean data) {
                if (getMvpView() != null) {
                    getMvpView().requestFindPkSwitchSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestFindPkSwitchFaile(code, error);
                }
            }
        });
    }

    /** ChatRoomPresenter 的 View 回调转给 PK 房的 View；PK 房没有的三个回调 ChatRoomPresenter 也不调用 */
    private class SeatView implements IChatRoomView {
        @Override
        public void ownerOnMicroSuccess() {
        }

        @Override
        public void requestRoomInfoSuccess(RoomInfo info) {
            // Passes the room info on from the inner presenter to the PK view.
            getMvpView().requestRoomInfoSuccess(info);
        }

        @Override
        public void requestCharmValueSuccess() {
            getMvpView().requestCharmValueSuccess();
        }

        @Override
        public void refreshMicPosition() {
            getMvpView().refreshMicPosition();
        }

        @Override
        public void requestBoxSwitchInfoSuccess(BoxInfo info) {
            getMvpView().requestBoxSwitchInfoSuccess(info);
        }

        @Override
        public void showOwnerClickDialog(int oldPosition, RoomMicInfo mRoomMicInfo, int position, long uid) {
            // The PK view takes the same four arguments, oldPosition included, so they pass
            // through unchanged.
            getMvpView().showOwnerClickDialog(oldPosition, mRoomMicInfo, position, uid);
        }

        @Override
        public void showMicAvatarClickDialog(List<ButtonItem> buttonItemList, String account, int position) {
            getMvpView().showMicAvatarClickDialog(buttonItemList, account, position);
        }

        @Override
        public SparseArray<ButtonItem> getAvatarButtonItemList(int position, ChatRoomMember roomMember, RoomInfo roomInfo) {
            // The inner presenter builds its avatar menu from the button map the PK view returns
            // here.
            return getMvpView().getAvatarButtonItemList(position, roomMember, roomInfo);
        }

        @Override
        public void kickDownMicroPhoneSuccess() {
        }

        @Override
        public void chatRoomReConnectView() {
        }
    }
}
