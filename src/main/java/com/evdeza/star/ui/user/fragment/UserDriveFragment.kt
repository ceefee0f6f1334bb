/*
 * Shows the dress-up items of the user given to setUserId in a three-column grid, loaded lazily.
 * initViewLazy builds the views, onShowLazy asks the presenter for the list each time the page
 * shows, and onStopLazy stops the adapter's timer and cancels the request. The presenter answers
 * through requestSuccess or requestFaile, which switch between the grid and the empty layout.
 * Whether the viewer is the owner (current uid equals userId) decides the shop button label, the
 * extra first tile and the mall mode opened. setUserId must run before initViewLazy, since the
 * label is chosen there.
 */
package com.evdeza.star.ui.user.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evdeza.star.base.BaseMvpFragment2
import com.evdeza.star.libcommon.base.annotation.PresenterBinding
import com.evdeza.star.market.activity.ShoppingMallActivity
import com.evdeza.star.ui.user.adapter.MyCarAdapter
import com.evdeza.star.ui.user.presenter.UserDrivePresent
import com.evdeza.star.ui.user.view.UserDriveView
import com.evdeza.star.ui.widget.CalculationHeightViewPager
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager2
import com.evladex.star.R

/**
 * 座驾墙
 */
@PresenterBinding(UserDrivePresent::class)
@SuppressLint("ValidFragment")
class UserDriveFragment : BaseMvpFragment2<UserDriveView, UserDrivePresent>(), UserDriveView, View.OnClickListener {

    /**
     * Set only through newInstance; onViewCreated registers the root view with it for position 1.
     */
    private var viewPager: CalculationHeightViewPager? = null
    var recyclerView: RecyclerView? = null
    var mLlEmptyDressUp: LinearLayout? = null
    var mBtnGoToShop: TextView? = null
    /**
     * Stays 0 until setUserId is called; compared with the current uid to tell the owner from a
     * visitor.
     */
    private var userId: Long = 0
    var mAdapter: MyCarAdapter? = null


    override fun getRootLayoutId(): Int {
        return R.layout.fragment_user_drive
    }

    override fun initViewLazy() {
        recyclerView = mView.findViewById(R.id.recycler_view_drive)
        mLlEmptyDressUp = mView.findViewById(R.id.layout_empty_dress_up)
        mBtnGoToShop = mView.findViewById(R.id.tv_go_to_shop)
        mLlEmptyDressUp!!.setVisibility(View.GONE)
        mBtnGoToShop!!.setOnClickListener(this)
        recyclerView!!.layoutManager = GridLayoutManager(activity, 3)
        mAdapter = MyCarAdapter(activity, 1)
        recyclerView!!.adapter = mAdapter
        recyclerView!!.setNestedScrollingEnabled(false)
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val item = mAdapter!!.getItem(position)
                val bean = item as UserDressUpInfoBean
                // Tiles with neither flag set do nothing when tapped.
                if (bean.isBuyDrive) {
                    // The third argument goes with the flag: 1 for isBuyDrive, 2 for isSendDrive;
                    // the fourth is 1 in every call here.
                    ShoppingMallActivity.startWithDecorationType(activity, userId, 1, 1)
                } else if (bean.isSendDrive) {
                    ShoppingMallActivity.startWithDecorationType(activity, userId, 2, 1)
                }
            }
        })
        // Decided once while the view is built, so a later setUserId call does not change the
        // label.
        if (CoreManager2.getCore(IAuthCore::class.java).currentUid != userId) {
            mBtnGoToShop!!.setText("送TA一件")
        } else {
            mBtnGoToShop!!.setText("进入商城")
        }

    }

    override fun onClick(viewId: View?) {
        if (viewId!!.id == mBtnGoToShop!!.id) {
            // Same owner test as the label: the owner opens mode 1, a visitor mode 2.
            if (CoreManager2.getCore(IAuthCore::class.java).currentUid == userId) {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 1, 1)
            } else {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 2, 1)
            }
        }
    }


    override fun onShowLazy() {
        // Runs on every show, so each return to the page reloads the list.
        mvpPresenter.requestHeadwear(userId.toString())
    }

    override fun onStopLazy() {
        // Assumes initViewLazy has already run, as mAdapter is null before it.
        mAdapter!!.stopTimer()
        mvpPresenter.cancleRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (viewPager != null && viewPager != null) {
            viewPager!!.setObjectForPosition(mView, 1)
        }
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    fun setViewPagePosition(viewPager: CalculationHeightViewPager) {
        this.viewPager = viewPager
    }

    override fun requestSuccess(list: MutableList<UserDressUpInfoBean>?) {
        // A null or empty list shows the empty layout without giving the adapter new data, so
        // earlier items stay in it while the grid is hidden.
        if (list == null || list.size <= 0) {
            recyclerView!!.setVisibility(View.GONE)
            mLlEmptyDressUp!!.setVisibility(View.VISIBLE)
        } else {
            // An extra leading tile, marked buy for the owner and send for a visitor; its flags
            // are what the item click handler reads. Example: three items from the presenter
            // become four tiles, with this one at position 0.
            val bean = UserDressUpInfoBean()
            if (CoreManager2.getCore(IAuthCore::class.java).currentUid == userId) {
                bean.setShowBuy()
            } else {
                bean.setShowSend()
            }
            // This inserts into the list the presenter passed in, not into a copy.
            list.add(0, bean)
            mAdapter!!.setNewData(list)
            recyclerView!!.setVisibility(View.VISIBLE)
            mLlEmptyDressUp!!.setVisibility(View.GONE)
        }
    }

    /**
     * A failure hides the grid, shows the empty layout and toasts the message.
     */
    override fun requestFaile(code: Int, msg: String?) {
        recyclerView!!.setVisibility(View.GONE)
        mLlEmptyDressUp!!.setVisibility(View.VISIBLE)
        toast(msg)
    }

    companion object {

        /**
         * Sets only the view pager; the caller must also call setUserId, or userId stays 0.
         */
        fun newInstance(viewPager: CalculationHeightViewPager): UserDriveFragment {
            val fragment = UserDriveFragment()
            fragment.setViewPagePosition(viewPager)
            return fragment
        }
    }
}
