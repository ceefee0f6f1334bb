/*
 * Sends the room PK settings requests: it reads the PK switch state for a uid, books and cancels a
 * PK start appointment as room owner, and sets the switch. Each result goes to the attached view.
 * Each kind of request keeps its Disposable in its own field, and onDestroyPresenter disposes all
 * four, so a callback from a request still pending at teardown is dropped. Every callback checks
 * for an attached view before calling it.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean;
import com.evdeza.xchat_core.room.view.IPkRoomFunctionView;

import io.reactivex.disposables.Disposable;

public class PkRoomFunctionPresenter extends BaseMvpPresenter<IPkRoomFunctionView> {
  /**
   * Each field holds only the latest request of its kind, so a repeated call overwrites it and
   * only that last request is disposed on destroy.
   */
  private Disposable pkSwitchDisposable;
  private Disposable roomOwnerDisposable;
  private Disposable cancelPkDisposable;
  private Disposable switchDisposable;



  @Override
  public void onDestroyPresenter() {
    // Super runs first. Then each pending request is disposed and its field set to null, so a
    // second destroy call skips it.
    super.onDestroyPresenter();

    if (pkSwitchDisposable != null) {
      pkSwitchDisposable.dispose();
      pkSwitchDisposable = null;
    }

    if (roomOwnerDisposable != null) {
      roomOwnerDisposable.dispose();
      roomOwnerDisposable = null;
    }

    if (cancelPkDisposable != null) {
      cancelPkDisposable.dispose();
      cancelPkDisposable = null;
    }

    if (switchDisposable != null) {
      switchDisposable.dispose();
      switchDisposable = null;
    }
  }


  /**
   * 查询房间PK开关信息
   */
  public void requestFindPkSwitch(long uid) {
    pkSwitchDisposable = ApiManage.findPkSwitch(uid, new ResultCallback<FindPkSwitchBean>() {
      @Override
      public void onSuccess(FindPkSwitchBean response) {
        if (getMvpView() != null) {
          getMvpView().pkSwitchSuccess(response);
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().pkSwitchFaile(code, error);
        }
      }
    });
  }


  /**
   * 房主设置房间PK开播预约
   */
  public void requestRoomOwnerSetPkSwitch(String uid, String openTime) {
    roomOwnerDisposable = ApiManage.roomOwnerPkSubscribe(uid, openTime, new ResultCallback<String>() {
      @Override
      public void onSuccess(String response) {
        if (getMvpView() != null) {
          getMvpView().appointmentSuccess(response);
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().appointmentFaile(code, error);
        }
      }
    });

  }

  /**
   * 取消房间PK开播预约
   */
  public void cancelPkAppointment() {
    cancelPkDisposable = ApiManage.roomOwnerCancelOrder(new ResultCallback<String>() {
      @Override
      public void onSuccess(String response) {
        if (getMvpView() != null) {
          getMvpView().cancelAppointmentSuccess(response);
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().cancelAppointmentFaile(code, error);
        }
      }
    });

  }


  /**
   * 设置房间PK开关
   */
  public void settingPkSwitch(boolean isOpen) {
    // isOpen is not passed to the request call. It is only captured so the success callback can
    // tell the view which state was asked for, and the failure callback does not receive it.
    switchDisposable = ApiManage.roomOwnerSetPkSwitch(new ResultCallback<String>() {
      @Override
      public void onSuccess(String response) {
        if (getMvpView() != null) {
          getMvpView().swirchSuccess(response, isOpen);
        }
      }

      @Override
      public void onFail(int code, String error) {
        if (getMvpView() != null) {
          getMvpView().swirchFaile(code, error);
        }
      }
    });

  }
}
