/*
 * Fetches the headwear (dress-up) items shown for a user and passes them, or the failure code and
 * message, to UserHeadwearView. requestHeadwear sends both the logged-in user's uid and the viewed
 * userId to ApiManage.getUserDressUpWall. It keeps the returned Disposable for cancleRequest and
 * onDestroyPresenter to dispose.
 */
package com.evdeza.star.ui.user.presenter

import com.evdeza.star.libcommon.callback.ResultCallback
import com.evdeza.star.ui.user.view.UserHeadwearView
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager

import io.reactivex.disposables.Disposable

class UserHeadwearPresent : BaseMvpPresenter<UserHeadwearView>() {

    private var disposable: Disposable? = null

    fun cancleRequest() {
        disposable?.dispose()
    }

    override fun onDestroyPresenter() {
        super.onDestroyPresenter()
        cancleRequest()
    }

    fun requestHeadwear(userId: String) {
        val uid = CoreManager.getCore(IAuthCore::class.java).currentUid
        // The logged-in uid is sent as a string, with the viewed userId and fixed arguments. A new
        // call overwrites disposable without disposing the previous request, so only the latest
        // one can be cancelled.
        disposable = ApiManage.getUserDressUpWall(uid.toString(), userId, 2, true, object : ResultCallback<List<UserDressUpInfoBean>> {
            override fun onSuccess(headwear: List<UserDressUpInfoBean>?) {
                mvpView?.requestSuccess(headwear)
            }

            override fun onFail(code: Int, error: String?) {
                mvpView?.requestFaile(code, error)
            }
        })
    }
}
