/*
 * Shows the user's friends as a list of user profiles, refreshed on pull, on friend-list events
 * and on current-user updates. Friend accounts are read as strings from IMFriendModel and parsed
 * into Long uids. The user core turns them into a uid-to-UserInfo map, and onRequestUserInfoMap
 * flattens that map into the adapter. The isSend argument switches the adapter into a send mode.
 * When the host is a SelectFriendActivity, tapping a friend asks that activity to show its
 * confirmation dialog.
 */
package com.evdeza.star.ui.im.friend

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.evdeza.star.base.BaseFragment
import com.evdeza.star.decoration.view.SelectFriendActivity
import com.evdeza.star.libcommon.utils.CollectionUtils
import com.evdeza.xchat_core.im.friend.IMFriendModel
import com.evdeza.xchat_core.manager.IMNetEaseManager
import com.evdeza.xchat_core.manager.RelationShipEvent
import com.evdeza.xchat_core.user.IUserClient
import com.evdeza.xchat_core.user.IUserCore
import com.evdeza.xchat_core.user.bean.UserInfo
import com.evdeza.xchat_framework.coremanager.CoreClientEvent
import com.evdeza.xchat_framework.coremanager.CoreManager2
import com.evladex.star.R
import kotlinx.android.synthetic.main.fragment_fans_list.*

/**
 * 好友列表
 *
 */
class FriendListFragment : BaseFragment() {

    private var adapter: FriendListAdapter? = null
    private var selectFriendActivtiy: SelectFriendActivity? = null
    /**
     * 加载好友列表
     */
    private fun loadFriends() {
        val friends = IMFriendModel.get().myFriendsAccounts
        onFriendListUpdate(friends)
    }

    private fun onFriendListUpdate(accounts: List<String>?) {
        // Null and empty both stop here, before any uid parsing or user-core request.
        if (CollectionUtils.isEmpty(accounts)) {
            showNoData(getString(R.string.no_frenids_text))
            return
        }
        val uidList = ArrayList<Long>(accounts!!.size)
        for (account in accounts) {
            // Every account must be a decimal string, for example "10086" becomes 10086L; any
            // other text makes valueOf throw NumberFormatException.
            val uid = java.lang.Long.valueOf(account)
            uidList.add(uid)
        }
        val userCore = CoreManager2.getCore<IUserCore>(IUserCore::class.java)
        // The returned map is passed straight on. onRequestUserInfoMap is also marked as a core
        // client event handler, so later deliveries take the same path.
        val userInfoMap = userCore.getCacheThenServerUserInfoMapByUidList(uidList)
        onRequestUserInfoMap(userInfoMap)
    }

    private fun onGetRelationShipEvent(event: RelationShipEvent) {
        // Every other relationship event type is ignored.
        if (event.event == RelationShipEvent.EVENT_FRIEND_LIST_UPDATE) {
            onFriendListUpdate(event.accounts)
        }
    }


    companion object {

        fun newInstances(isSend: Boolean): FriendListFragment {
            val fragment = FriendListFragment()
            val bundle = Bundle()
            // initiate reads this flag back to set the adapter's send mode.
            bundle.putBoolean("isSend", isSend)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_fans_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onFindViews() {

    }


    private fun setData(fansInfoList: List<UserInfo>?) {
        if (fansInfoList == null || fansInfoList.isEmpty()) {
            showNoData(getString(R.string.no_frenids_text))
        } else {
            hideStatus()
            adapter!!.setFriendList(fansInfoList)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Only a SelectFriendActivity host is kept, so with any other host the send tap does
        // nothing.
        if (activity is SelectFriendActivity) {
            selectFriendActivtiy = activity
        }
    }


    override fun onSetListener() {

    }

    override fun initiate() {
        swipe_refresh.setOnRefreshListener {
            // loadFriends runs synchronously inside the listener, so the spinner is cleared right
            // after the request is issued.
            swipe_refresh.isRefreshing = true
            loadFriends()
            swipe_refresh.isRefreshing = false
        }
        adapter = FriendListAdapter(activity)
        // Without arguments the adapter keeps its default send mode.
        if (arguments != null) {
            adapter!!.setSend(arguments!!.getBoolean("isSend"))
        }
        adapter!!.setRylListener(object : FriendListAdapter.OnItemClickListener {
            override fun sendListener(info: UserInfo?) {
                if (selectFriendActivtiy != null) {
                    // The !! assumes the adapter never reports a null user.
                    selectFriendActivtiy!!.showSureDialog(info!!.uid.toString(), info.nick)
                }

            }

        })
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        loadFriends()

        // The subscription is held in mCompositeDisposable so it can be disposed together with the
        // fragment's other subscriptions.
        mCompositeDisposable.add(IMNetEaseManager.get().relationShipEventObservable.subscribe { onGetRelationShipEvent(it) })
    }

    @CoreClientEvent(coreClientClass = IUserClient::class)
    fun onCurrentUserInfoUpdate(userInfo: UserInfo) {
        // Posting through recycler_view runs the re-read on the UI thread after 250 ms, using
        // whatever account list IMFriendModel holds at that time.
        recycler_view.postDelayed({ onFriendListUpdate(IMFriendModel.get().myFriendsAccounts) }, 250)
    }

    @CoreClientEvent(coreClientClass = IUserClient::class)
    fun onRequestUserInfoMap(userInfoMap: LinkedHashMap<Long, UserInfo>?) {
        hideStatus()
        // The current adapter rows are the fallback: a null or empty map keeps them on screen, and
        // with no adapter the result is null and the no-data state is shown.
        var fansInfoList: List<UserInfo>? = null
        if (adapter != null) {
            fansInfoList = adapter!!.getFriendList()
        }
        if (userInfoMap != null && userInfoMap!!.size > 0) {
            // Values are copied in the LinkedHashMap's iteration order, which is its insertion
            // order.
            fansInfoList = ArrayList(userInfoMap!!.size)
            val userInfoEntrySet = userInfoMap!!.entries
            for (userInfoEntry in userInfoEntrySet) {
                val userInfo = userInfoEntry.value
                (fansInfoList as ArrayList<UserInfo>).add(userInfo)
            }
        }
        setData(fansInfoList)
    }
}
