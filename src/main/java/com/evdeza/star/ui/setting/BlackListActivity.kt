/*
 * Shows the user's blacklist in a pull-to-refresh list and lets each row be removed. The presenter
 * named in @CreatePresenter does the loading and removal, and it answers through the
 * PersonalBlacksView callbacks below. Each callback swaps the screen's status view (loading, no
 * data, network error, content) and stops the refresh spinner. The adapter's own member list is
 * the only local copy of the data. A removal is applied to that copy only after the presenter
 * reports success.
 */
package com.evdeza.star.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.evdeza.star.base.BaseMvpActivity
import com.evdeza.star.libcommon.base.annotation.CreatePresenter
import com.evdeza.star.libcommon.utils.ListUtils
import com.evdeza.star.ui.setting.adapter.PersonalBlackListAdapter
import com.evdeza.star.ui.setting.presenter.PersonalBlacksPresenter
import com.evdeza.star.ui.setting.view.PersonalBlacksView
import com.evdeza.xchat_core.user.bean.UserInfo
import com.evladex.star.R
import kotlinx.android.synthetic.main.activity_friend_black_list_manage.*

@CreatePresenter(PersonalBlacksPresenter::class)
class BlackListActivity : BaseMvpActivity<PersonalBlacksView, PersonalBlacksPresenter>(), PersonalBlacksView, View.OnClickListener {

    // Created in initViews and then used with !!, so every callback below assumes initViews has
    // run first.
    private var adapter: PersonalBlackListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_black_list_manage)

        initViews()
    }

    private fun initViews() {
        // The loading status stays until a fetch callback replaces it with content, no-data or the
        // network-error view.
        showLoading()

        iv_back!!.setOnClickListener(this)
        adapter = PersonalBlackListAdapter(this)
        recycler_view!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycler_view!!.adapter = adapter

        mvpPresenter!!.getBlackMembers()
        swipe_refresh.setOnRefreshListener { mvpPresenter!!.getBlackMembers() }
        adapter!!.setOperationListener(object : PersonalBlackListAdapter.RemoveOperationListener {
            override fun onRemoveOperationClick(userInfo: UserInfo) {
                // This only asks the presenter to remove the user; the row stays on screen until
                // removeBlackMemberSuccess runs.
                mvpPresenter!!.removeBlackMember(userInfo.uid)
            }
        })
    }

    override fun onReloadDate() {
        mvpPresenter!!.getBlackMembers()
    }

    override fun requestBlackMembersFail() {
        showNetworkErr()
        // The spinner is cleared here and on success, so a pull-to-refresh never stays spinning
        // whichever way the request ends.
        if (swipe_refresh.isRefreshing) swipe_refresh.isRefreshing = false
        toast("获取黑名单失败")
    }

    override fun requestBlackMembersSuccess(data: List<UserInfo>?) {
        // In the null or empty case the adapter is not given the new list, so only the no-data
        // status reflects it.
        if (ListUtils.isListEmpty(data)) {
            showNoData()
        } else {
            hideStatus()
            adapter!!.setBlackMembers(data)
        }
        if (swipe_refresh.isRefreshing) swipe_refresh.isRefreshing = false
    }


    override fun removeBlackMemberSuccess(uid: Long) {
        val list = adapter!!.blackMembers
        // Scans from the end and stops at the first match, so at most one entry is removed per
        // call; with uids [5, 9, 5] and uid 5, index 2 is removed.
        for (i in list.indices.reversed()) {
            val info = list[i]
            if (uid == info.uid) {
                list.removeAt(i)
                break
            }
        }
        adapter!!.notifyDataSetChanged()
        // Removing the last entry switches to the no-data status without another fetch.
        if (ListUtils.isListEmpty(list)) showNoData()
    }

    override fun removeBlackMemberFail() {
        toast("操作失败")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> finish()
        }
    }


    companion object {

        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, BlackListActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing instance forward instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

}
