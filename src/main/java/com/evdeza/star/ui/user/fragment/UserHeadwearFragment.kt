/*
 * Shows a three-column grid of dress-up items for one profile user and lets the viewer open the
 * shopping mall from it. The host must call setUserId before the view is built and shown, because
 * userId starts at 0 and drives both the fetch in onShowLazy and every comparison against the
 * logged-in uid. initViewLazy builds the views and adapter, onShowLazy asks the presenter for
 * data, and the presenter answers through requestSuccess or requestFaile, which switch between the
 * grid and an empty-state layout. onStopLazy stops the adapter timer and cancels the pending
 * request.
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
import com.evdeza.star.ui.user.presenter.UserHeadwearPresent
import com.evdeza.star.ui.user.view.UserHeadwearView
import com.evdeza.star.ui.widget.CalculationHeightViewPager
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_framework.coremanager.CoreManager2
import com.evladex.star.R

@PresenterBinding(UserHeadwearPresent::class)
@SuppressLint("ValidFragment")
class UserHeadwearFragment : BaseMvpFragment2<UserHeadwearView, UserHeadwearPresent>(), UserHeadwearView, View.OnClickListener {
    /**
     * Set only through newInstance or setViewPagePosition; it stays null otherwise.
     */
    private var viewPager: CalculationHeightViewPager? = null
    var recyclerView: RecyclerView? = null
    var mLlEmptyDressUp: LinearLayout? = null
    var mBtnGoToShop: TextView? = null
    var mAdapter: MyCarAdapter? = null
    /**
     * Id of the profile owner; it stays 0 until setUserId is called.
     */
    private var userId: Long = 0

    override fun onClick(v: View?) {
        val id: Int = v!!.id
        // Only the shop button is handled; the mode argument is 1 when the viewer owns the profile
        // and 2 otherwise, which matches the button label chosen in initViewLazy.
        if (id == mBtnGoToShop!!.id) {
            if (CoreManager2.getCore(IAuthCore::class.java).getCurrentUid() == userId) {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 1, 2)
            } else {
                ShoppingMallActivity.startWithDecorationType(activity, userId, 2, 2)
            }
        }
    }

    override fun initViewLazy() {
        recyclerView = mView.findViewById(R.id.recycler_view_headwear)
        mLlEmptyDressUp = mView.findViewById(R.id.layout_empty_dress_up)
        mBtnGoToShop = mView.findViewById(R.id.tv_go_to_shop)
        // Kept hidden until a response arrives, so the empty-state layout does not show before any
        // data.
        mLlEmptyDressUp!!.setVisibility(View.GONE)
        mBtnGoToShop!!.setOnClickListener(this)
        recyclerView!!.layoutManager = GridLayoutManager(activity, 3)
        mAdapter = MyCarAdapter(activity, 2)
        recyclerView!!.adapter = mAdapter
        // Turns off nested scrolling so the grid moves with its scrolling parent.
        recyclerView!!.isNestedScrollingEnabled = false
        mAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Items with neither flag set do nothing when clicked.
                val userDressUpInfo = mAdapter!!.getItem(position) as UserDressUpInfoBean
                if (userDressUpInfo.isBuyDrive) {
                    ShoppingMallActivity.startWithDecorationType(activity, userId, 1, 2)
                } else if (userDressUpInfo.isSendDrive) {
                    ShoppingMallActivity.startWithDecorationType(activity, userId, 2, 2)
                }
            }

        })
        // The label is read only once, so userId must already be set when the views are built.
        if (CoreManager2.getCore(IAuthCore::class.java).getCurrentUid() != userId) {
            mBtnGoToShop!!.text = "送TA一件"
        } else {
            mBtnGoToShop!!.text = "进入商城"
        }

    }

    override fun onShowLazy() {
        mvpPresenter.requestHeadwear(userId.toString())
    }

    override fun onStopLazy() {
        // mAdapter is created in initViewLazy, so this needs the view to have been initialized
        // first.
        mAdapter!!.stopTimer()
        mvpPresenter.cancleRequest()
    }

    override fun requestSuccess(list: MutableList<UserDressUpInfoBean>?) {
        // A null or empty list shows the empty-state layout instead of the grid.
        if (list != null && list.size > 0) {
            val buyCar = UserDressUpInfoBean()
            if (CoreManager2.getCore(IAuthCore::class.java).getCurrentUid() == userId) {
                buyCar.setShowBuy()
            } else {
                buyCar.setShowSend()
            }
            // Puts an extra entry at the front, so three returned items give four cells with the
            // action cell first; the list passed in is changed in place.
            list.add(0, buyCar)
            mAdapter!!.setNewData(list)
            recyclerView!!.visibility = View.VISIBLE
            mLlEmptyDressUp!!.visibility = View.GONE
        } else {
            recyclerView!!.visibility = View.GONE
            mLlEmptyDressUp!!.visibility = View.VISIBLE
        }
    }

    /**
     * On failure the grid is hidden and the server message is shown as a toast.
     */
    override fun requestFaile(code: Int, message: String?) {
        recyclerView!!.visibility = View.GONE
        mLlEmptyDressUp!!.visibility = View.VISIBLE
        toast(message)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fragment made without newInstance has no pager and skips this; otherwise its root view
        // is registered with the pager under position 2.
        if (viewPager != null) {
            viewPager!!.setObjectForPosition(mView, 2)
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_user_head_wear
    }

    fun setUserId(userId: Long) {
        this.userId = userId
    }

    fun setViewPagePosition(viewPager: CalculationHeightViewPager) {
        this.viewPager = viewPager
    }

    companion object {
        /**
         * This is the only shown way to attach the pager; userId still has to be set separately.
         */
        fun newInstance(viewPager: CalculationHeightViewPager): UserHeadwearFragment {
            val instance = UserHeadwearFragment()
            instance.setViewPagePosition(viewPager)
            return instance
        }
    }
}
