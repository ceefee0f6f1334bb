/*
 * Shows a user's gift wall in a four-column grid, loaded lazily through the presenter.
 * initViewLazy builds the grid and sends the first request; giftWallRequesting marks a request in
 * flight, and onStopLazy turns that into reloadGiftWall before cancelling, so the next onShowLazy
 * sends it again. requestSuccess and requestFaile both clear the in-flight flag; success updates
 * the empty view and the adapter, failure only logs. enterFrom and userId must be set before
 * initViewLazy, since the adapter and the first request read them.
 */
package com.evdeza.star.ui.user.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.evdeza.star.base.BaseMvpFragment2
import com.evdeza.star.libcommon.base.annotation.PresenterBinding
import com.evdeza.star.ui.user.GiftWallAdapter
import com.evdeza.star.ui.user.presenter.UserGiftPresent
import com.evdeza.star.ui.user.view.UserGiftView
import com.evdeza.star.ui.widget.CalculationHeightViewPager
import com.evdeza.xchat_core.user.bean.GiftWallInfo
import com.orhanobut.logger.Logger
import com.evladex.star.R

/**
 * 礼物
 *
 */
@PresenterBinding(UserGiftPresent::class)
@SuppressLint("ValidFragment")
class UserGiftFragment : BaseMvpFragment2<UserGiftView, UserGiftPresent>(), UserGiftView {

    private var viewPager: CalculationHeightViewPager? = null
    var recyclerView: RecyclerView? = null
    /**
     * Stays 0 when the fragment is built with the one-argument newInstance.
     */
    private var userId: Long? = 0
    private var enterFrom: Int = 0
     var mAdapter: GiftWallAdapter? = null
    /**
     * True from requestGiftWall until a success or failure callback arrives.
     */
    private var giftWallRequesting = false
    /**
     * Set by onStopLazy when a request was cut off; cleared by the next onShowLazy just before it
     * fetches again.
     */
    private var reloadGiftWall = false
    fun requestGiftWall() {
        giftWallRequesting = true
        mvpPresenter.requestGiftWall(userId.toString(), "2")
    }
    override fun getRootLayoutId(): Int {
        return R.layout.fragment_user_gift
    }

    override fun initViewLazy() {
        recyclerView = mView.findViewById(R.id.recycler_view_gift)
        recyclerView!!.layoutManager = GridLayoutManager(context, 4)
        mAdapter = GiftWallAdapter(activity, enterFrom)
        recyclerView!!.adapter = mAdapter
        recyclerView!!.isNestedScrollingEnabled = false
        // Fetched once when the view is built. onShowLazy fetches again only if onStopLazy cancelled it.
        requestGiftWall()
    }

    override fun onShowLazy() {
        if (reloadGiftWall) {
            reloadGiftWall = false
            requestGiftWall()
        }
    }

    override fun onStopLazy() {
        // Once set, the flag survives further stops until onShowLazy clears it. Example: a stop
        // during the first request gives true, so the next show fetches; a stop after success
        // leaves it false and the show does nothing.
        reloadGiftWall = reloadGiftWall || giftWallRequesting
        mvpPresenter.cancleRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewPager != null && viewPager != null) {
            viewPager!!.setObjectForPosition(mView, 1)
        }
    }

    fun setViewPagePosition(viewPager: CalculationHeightViewPager) {
        this.viewPager = viewPager
    }

    override fun requestSuccess(list: List<GiftWallInfo>?) {
        giftWallRequesting = false
        // The empty view is looked up by id and only touched if the layout contains it.
        if (mView.findViewById<RelativeLayout>(R.id.empty_view) != null) {
           val layout = mView.findViewById<RelativeLayout>(R.id.empty_view)
            if (list == null || list.isEmpty()) {
                layout.visibility = View.VISIBLE
            } else {
                layout.visibility = View.GONE
            }
        }

        // Null and empty lists are passed to the adapter as well.
        if (mAdapter != null) {
            mAdapter!!.setGiftWallInfoList(list)
        }
    }

    override fun requestFaile(code: Int, msg: String?) {
        giftWallRequesting = false
        Logger.e("获取礼物墙接口==" + code + "====="+msg)
    }

    fun setEnterFrom(enterFrom: Int) {
        this.enterFrom = enterFrom
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    companion object {

        /**
         * Leaves enterFrom and userId at 0.
         */
        fun newInstance(viewPager: CalculationHeightViewPager): UserGiftFragment {
            val fragment = UserGiftFragment()
            fragment.setViewPagePosition(viewPager)
            return fragment
        }

        fun newInstance(enterFrom: Int, userId: Long, viewPager: CalculationHeightViewPager): UserGiftFragment {
            val fragment = UserGiftFragment()
            fragment.setEnterFrom(enterFrom)
            fragment.setUserId(userId)
            fragment.setViewPagePosition(viewPager)
            return fragment
        }
    }
}
