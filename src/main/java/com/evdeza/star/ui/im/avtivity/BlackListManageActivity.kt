/*
 * Shows the signed-in user's black list in a vertical RecyclerView, with a loading state while the
 * request runs. onCreate builds the views and asks the presenter for the black-listed users. The
 * presenter answers through onGetBlackListInfoSuccess, which shows the list or an empty state, or
 * through onGetBlackListInfoFail, which shows a network error. onReloadDate repeats the same
 * loading-then-request sequence.
 */
package com.evdeza.star.ui.im.avtivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.View
import android.widget.ImageView

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.evdeza.star.base.BaseMvpActivity
import com.evdeza.star.libcommon.base.annotation.PresenterBinding
import com.evdeza.star.libcommon.utils.CollectionUtils
import com.evladex.star.R
import kotlinx.android.synthetic.main.activity_friend_black_list_manage.*

/**
 * 管理黑名单 Activity
 */
@PresenterBinding(BlackListManagePresenter::class)
class BlackListManageActivity : BaseMvpActivity<IBlackListManageView, BlackListManagePresenter>(), IBlackListManageView,
        View.OnClickListener {

    companion object {

        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, BlackListManageActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP means that if this activity is already in the task, the
            // activities above it are removed and that instance is reused instead of a second copy
            // being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    private var adapter: BlackListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_black_list_manage)
        initViews()
    }

    private fun initViews() {
        showLoading()
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener(this)
        adapter = BlackListAdapter(findViewById(R.id.recycler_view))
        recycler_view.layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        recycler_view.adapter = adapter

        // The !! requires the presenter to exist by this point, and the answer arrives only
        // through one of the two view callbacks below.
        mvpPresenter!!.getMyBlackListUsers()
    }

    override fun onGetBlackListInfoSuccess(nimUserInfos: List<NimUserInfo>) {
        // A null or empty result shows the no-data state and leaves the adapter untouched, so no
        // new rows are set.
        if (CollectionUtils.isEmpty(nimUserInfos)) {
            showNoData()
        } else {
            hideStatus()
            adapter!!.setNewData(nimUserInfos)
        }
    }

    override fun onGetBlackListInfoFail(throwable: Throwable) {
        showNetworkErr()
        toast("获取黑名单失败")
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back) {
            finish()
        }
    }

    // Repeats the loading state and request from initViews so that a retry goes through the same
    // callbacks.
    override fun onReloadDate() {
        super.onReloadDate()
        showLoading()
        mvpPresenter!!.getMyBlackListUsers()
    }
}
