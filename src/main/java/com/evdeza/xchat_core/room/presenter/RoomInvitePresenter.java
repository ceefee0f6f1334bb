/*
 * Loads one page of chat room members for the invite list and drops those whose accounts match a
 * member in the shared mic queue map. The rest go to the view on the main thread, together with
 * the page number.
 */
package com.evdeza.xchat_core.room.presenter;

import android.util.SparseArray;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.model.RoomInviteModel;
import com.evdeza.xchat_core.room.view.IRoomInviteView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class RoomInvitePresenter extends BaseMvpPresenter<IRoomInviteView> {
  private RoomInviteModel mRoomInviteModel;

  public RoomInvitePresenter() {
    mRoomInviteModel = new RoomInviteModel();
  }

  public void requestChatMemberByPage(final int page, long roomId) {
    mRoomInviteModel.getPageMembers(page, roomId)
            .map(RoomInvitePresenter::filterOutMicQueueMembers)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(chatRoomMembers -> {
              if (getMvpView() != null) {
                getMvpView().onRequestMemberByPageSuccess(chatRoomMembers, page);
              }
            }, throwable -> {
              throwable.printStackTrace();
              if (getMvpView() != null) {
                getMvpView().onRequestChatMemberByPageFail(throwable.getMessage(), page);
              }
            });
  }


  // 过滤掉已在麦上的成员
  static List filterOutMicQueueMembers(List list) throws Exception {
    // A null or empty map means no one is on the mic, and the list is returned unchanged.
    SparseArray<RoomQueueInfo> micQueueMembers = AvRoomDataManager.get().mMicQueueMemberMap;
    if (null == micQueueMembers) {
      return list;
    }
    int size = micQueueMembers.size();
    if (size <= 0) {
      return list;
    }
    // The list is edited in place through its iterator and the same instance is returned, and
    // queue entries with no member are skipped. For example, page accounts a, b and c with b on
    // the mic yield a and c.
    ListIterator<ChatRoomMember> iterator = list.listIterator();
    while (iterator.hasNext()) {
      ChatRoomMember next = iterator.next();
      for (int i = 0; i < size; i++) {
        RoomQueueInfo mRoomQueueInfo = micQueueMembers.valueAt(i);
        if (mRoomQueueInfo.mChatRoomMember == null) {
          continue;
        }
        if (Objects.equals(next.getAccount(), mRoomQueueInfo.mChatRoomMember.getAccount())) {
          iterator.remove();
        }
      }
    }
    return list;
  }
}
