/*
 * Fetches a user's gift wall for UserGiftView. requestGiftWall passes the user id and order type
 * to ApiManage.getuserGiftWall and forwards the list, or the failure code and message, to the
 * view. It keeps the returned Disposable so that cancleRequest and onDestroyPresenter can dispose
 * it.
 */
package com.evdeza.star.ui.user.presenter

import com.evdeza.star.libcommon.callback.ResultCallback
import com.evdeza.star.ui.user.view.UserGiftView
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.user.bean.GiftWallInfo

import io.reactivex.disposables.Disposable

class UserGiftPresent : BaseMvpPresenter<UserGiftView>() {

    private var disposable: Disposable? = null

    fun cancleRequest() {
        disposable?.dispose()
    }

    override fun onDestroyPresenter() {
        super.onDestroyPresenter()
        cancleRequest()
    }

    fun requestGiftWall(userId: String, orderType: String) {
        // A second call replaces the held Disposable without disposing the first, so only the
        // latest request is cancelled. The list, possibly null, goes to the view as received.
        disposable = ApiManage.getuserGiftWall(userId,orderType, object : ResultCallback<List<GiftWallInfo>> {
            override fun onSuccess(giftWall: List<GiftWallInfo>?) {
                mvpView?.requestSuccess(giftWall)
            }

            override fun onFail(code: Int, error: String?) {
                mvpView?.requestFaile(code, error)
            }
        })
    }
}
