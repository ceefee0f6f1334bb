/*
 * Loads a user's dynamics (feed posts) page by page and delivers them to the attached
 * UserDynamicView through requestDynamicsSuccess with the page number, or through
 * requestDynamicsFail. Two methods chain a single-dynamic detail request with a list request
 * inside an RxJava Single, put the detail item at the front of the page, and deliver on the main
 * thread. The other two make one list request and keep its Disposable in the shared field, which
 * cancelRequest and onDestroyPresenter dispose.
 */
package com.evdeza.star.ui.user.presenter

import android.annotation.SuppressLint

import com.evdeza.star.libcommon.callback.ResultCallback
import com.evdeza.star.ui.user.view.UserDynamicView
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.base.BaseMvpPresenter
import com.evdeza.xchat_core.feed.bean.Dynamic
import com.evdeza.xchat_core.feed.bean.Dynamics
import com.evdeza.xchat_framework.coremanager.CoreManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

/**
 * Describe（用户Dynamic 界面的逻辑层）
 */
class UserDynamicPresenter : BaseMvpPresenter<UserDynamicView>() {

    /**
     * Holds the Disposable from the latest requestDynamicList or requestOtherDynamicList call.
     * Each call overwrites it without disposing the earlier one, so only the most recent of those
     * requests can be cancelled.
     */
    private var disposable: Disposable? = null

    fun cancelRequest() {
        disposable?.dispose()
    }

    /**
     * Runs the base teardown first, then disposes the held request.
     */
    override fun onDestroyPresenter() {
        super.onDestroyPresenter()
        cancelRequest()
    }

    @SuppressLint("CheckResult")
    fun requestByFeedIdAndList(uid: Long, page: Int, pageSize: Int, dynamicId: Long) {
        // The list request starts only from the detail request's success callback. A failure in
        // either ends the Single with an error whose message carries that call's code. The
        // subscriber then reports -1 as the code, and the Single's own subscription is not kept in
        // disposable.
        Single.create<List<Dynamic>> {
            ApiManage.requestStickerInfo(dynamicId, object :
                    ResultCallback<Dynamic> {
                override fun onSuccess(data: Dynamic?) {
                    ApiManage.requestOtherDynamicList(uid, page, pageSize, object :
                            ResultCallback<Dynamics> {
                        override fun onSuccess(dynamics: Dynamics?) {
                            // The response's own list is changed in place and emitted, so the cast
                            // to MutableList in the subscriber holds.
                            val result = dynamics!!.result

                            // put the requested feed in front of the list
                            result.add(0, data)

                            it.onSuccess(result)
                        }

                        override fun onFail(code: Int, error: String?) {
                            it.onError(Exception("feed列表接口报错:$code"))
                        }
                    })
                }

                override fun onFail(code: Int, error: String?) {
                    it.onError(Exception("feed详情接口报错:$code"))
                }
            })
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The page argument is captured from the method call and echoed back with the
                    // combined list.
                    mvpView?.requestDynamicsSuccess(it as MutableList<Dynamic>, page)
                }, Consumer {
                    mvpView?.requestDynamicsFail(-1, it.message)
                })
    }

    @SuppressLint("CheckResult")
    fun requestBySelftFeedIdAndList(uid: Long, page: Int, pageSize: Int, dynamicId: Long) {
        // Uses the same detail-then-list chain as requestByFeedIdAndList, but the page comes from
        // requestDynamicList for the given uid. Any copy of the detail item already on the page is
        // removed before it is prepended.
        Single.create<List<Dynamic>> {
            ApiManage.requestStickerInfo(dynamicId, object :
                    ResultCallback<Dynamic> {
                override fun onSuccess(data: Dynamic?) {
                    ApiManage.requestDynamicList(uid, page, pageSize, object :
                            ResultCallback<Dynamics> {
                        override fun onSuccess(dynamics: Dynamics?) {
                            val result = dynamics!!.result

                            // drop the feed from its old place before putting it in front
                            var find: Dynamic? = null
                            for (d in result) {
                                // Ids are compared as Long, and the loop stops at the first match,
                                // so at most one entry is removed. Example: page [A, X, B] where
                                // X.id equals dynamicId becomes [A, B] and then [detail, A, B].
                                // With no match, the detail item is simply prepended and the page
                                // grows by one.
                                if (d.id.toLong() == dynamicId) {
                                    find = d
                                    break
                                }
                            }

                            if (find != null) {
                                result.remove(find)
                            }
                            result.add(0, data)

                            it.onSuccess(result)
                        }

                        override fun onFail(code: Int, error: String?) {
                            it.onError(Exception("feed列表接口报错:$code"))
                        }
                    })
                }

                override fun onFail(code: Int, error: String?) {
                    it.onError(Exception("feed详情接口报错:$code"))
                }
            })
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    mvpView?.requestDynamicsSuccess(it as MutableList<Dynamic>, page)
                }, Consumer {
                    mvpView?.requestDynamicsFail(-1, it.message)
                })
    }

    fun requestDynamicList(page: Int, pageSize: Int) {
        // The logged-in user's uid is read from the auth core rather than taken as a parameter.
        val uid = CoreManager.getCore(IAuthCore::class.java).currentUid
        disposable = ApiManage.requestDynamicList(uid, page, pageSize, object :
                ResultCallback<Dynamics> {
            override fun onSuccess(data: Dynamics?) {
                mvpView?.requestDynamicsSuccess(data!!.result, page)
            }

            override fun onFail(code: Int, error: String?) {
                // Unlike the chained requests, the server's code and message reach the view
                // unchanged.
                mvpView?.requestDynamicsFail(code, error)
            }
        })
    }

    fun requestOtherDynamicList(uid: Long, page: Int, pageSize: Int) {
        disposable = ApiManage.requestOtherDynamicList(uid, page, pageSize, object : ResultCallback<Dynamics> {
            override fun onSuccess(data: Dynamics?) {
                mvpView?.requestDynamicsSuccess(data!!.result, page)
            }

            override fun onFail(code: Int, error: String?) {
                mvpView?.requestDynamicsFail(code, error)
            }
        })
    }

}
