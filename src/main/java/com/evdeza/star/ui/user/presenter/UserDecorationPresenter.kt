/*
 * Fetches two dress-up lists for a profile user from the server, type 1 through requestCarList and
 * type 2 through requestHeadWearList, each as seen by the logged-in uid. Results go to the
 * matching success or failure method on the view, and they are dropped if no view is attached when
 * they arrive. Each request keeps its own disposable, so both can be in flight at once and are
 * cancelled together by cancelDisposable, which onDestroyPresenter runs before the base teardown.
 */
package com.evdeza.star.ui.user.presenter

import com.evdeza.star.libcommon.callback.ResultCallback
import com.evdeza.star.ui.user.view.UserDecorationView
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager2
import io.reactivex.disposables.Disposable

class UserDecorationPresenter : BaseMvpPresenter<UserDecorationView>() {
    /**
     * Each field holds the handle of the most recent request of its kind.
     */
    private var headWearDisposable: Disposable? = null
    private var carDisposable: Disposable? = null

    fun cancelDisposable() {
        carDisposable?.dispose()
        headWearDisposable?.dispose()
    }

    override fun onDestroyPresenter() {
        cancelDisposable()
        super.onDestroyPresenter()
    }

    fun requestCarList(userId: String) {
        // The logged-in uid is sent as the viewer and userId as the requested user; the type
        // argument 1 is what separates this call from requestHeadWearList.
        carDisposable = ApiManage.getUserDressUpWall(CoreManager2.getCore(IAuthCore::class.java).getCurrentUid().toString(), userId, 1, true
                , object : ResultCallback<MutableList<UserDressUpInfoBean?>?> {

            override fun onSuccess(t: MutableList<UserDressUpInfoBean?>?) {

                if (mvpView != null) {
                    mvpView.requestCarsSuccess(t)
                }
            }

            override fun onFail(code: Int, error: String?) {
                if (mvpView != null) {
                    mvpView.requestCarsFailed(code, error)
                }
            }

        })
    }

    fun requestHeadWearList(userId: String) {
        headWearDisposable = ApiManage.getUserDressUpWall(CoreManager2.getCore(IAuthCore::class.java).getCurrentUid().toString(), userId, 2, true
                , object : ResultCallback<MutableList<UserDressUpInfoBean?>?> {

            override fun onSuccess(t: MutableList<UserDressUpInfoBean?>?) {

                if (mvpView != null) {
                    mvpView.requestHeadWearsSuccess(t)
                }
            }

            override fun onFail(code: Int, error: String?) {
                if (mvpView != null) {
                    mvpView.requestHeadWearsFailed(code, error)
                }
            }

        })
    }

}
