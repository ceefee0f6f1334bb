/*
 * Loads the type 1 dress-up wall for one user and passes either the list or the error code and
 * message to an attached UserDriveView. Only one request handle is kept; cancleRequest disposes
 * it, and teardown runs it after the base presenter's own cleanup.
 */
package com.evdeza.star.ui.user.presenter

import com.evdeza.star.libcommon.callback.ResultCallback
import com.evdeza.star.ui.user.view.UserDriveView
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager2
import io.reactivex.disposables.Disposable

/**
 * 用户画像的坐骑
 */
class UserDrivePresent : BaseMvpPresenter<UserDriveView>() {
    /**
     * Replaced on each requestHeadwear call and null until the first one.
     */
    private var disposable: Disposable? = null
    fun cancleRequest() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }

    override fun onDestroyPresenter() {
        super.onDestroyPresenter()
        cancleRequest()
    }

    /**
     * Passes type 1, the same value that requestCarList in UserDecorationPresenter uses.
     */
    fun requestHeadwear(userId: String) {
        disposable = ApiManage.getUserDressUpWall(CoreManager2.getCore(IAuthCore::class.java).getCurrentUid().toString(), userId, 1, true
                , object : ResultCallback<MutableList<UserDressUpInfoBean?>?> {

            override fun onSuccess(t: MutableList<UserDressUpInfoBean?>?) {

                // If no view is attached, the result is dropped.
                if (mvpView != null) {
                    mvpView.requestSuccess(t)
                }
            }

            override fun onFail(code: Int, error: String?) {
                if (mvpView != null) {
                    mvpView.requestFaile(code, error)
                }
            }

        })
    }

}
