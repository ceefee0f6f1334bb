/*
 * Profile tab that shows the signed-in user's data, noble, level and headwear badges and an unread
 * marker, and sends taps on to other screens. onResume binds the cached UserInfo of the current
 * account. initiate requests a fresh copy and subscribes to the relationship, chat room and config
 * streams. Fresh data comes in through the @CoreClientEvent callbacks, which replace the shared
 * userInfo and call setUserData. Praise and relationship events only send another request.
 * mBinding is created in onSetListener and has to exist before setUserData runs.
 */
package com.evdeza.star.home.fragment

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.evdeza.star.AppNavigator
import com.evdeza.star.base.BaseFragment
import com.evdeza.star.ui.pay.ChargeActivity
import com.evdeza.star.ui.relation.AttentionListActivity
import com.evdeza.star.ui.relation.FansListActivity
import com.evdeza.star.ui.utils.ImageLoadUtils
import com.evdeza.star.ui.webview.CommonWebViewActivity
import com.evdeza.views.svga.HeadwearView
import com.evdeza.xchat_core.DemoCache
import com.evdeza.xchat_core.UriProvider
import com.evdeza.xchat_core.api.ApiManage
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.manager.IMNetEaseManager
import com.evdeza.xchat_core.manager.RelationShipEvent
import com.evdeza.xchat_core.manager.RoomEvent
import com.evdeza.xchat_core.noble.NobleInfo
import com.evdeza.xchat_core.praise.IPraiseClient
import com.evdeza.xchat_core.user.IUserClient
import com.evdeza.xchat_core.user.IUserCore
import com.evdeza.xchat_core.user.bean.UserInfo
import com.evdeza.xchat_framework.coremanager.CoreClientEvent
import com.evdeza.xchat_framework.coremanager.CoreManager2
import com.evladex.star.R
import com.evladex.star.databinding.FragmentMeBinding

class MeFragment : BaseFragment(), View.OnClickListener{

    companion object {
        val fragmentTag = "MeFragment"
    }

    /**
     * Set in onSetListener; setUserData dereferences it with !!.
     */
    private  var mBinding: FragmentMeBinding? = null
    /**
     * Null until loadCurrentUser or a user callback fills it; the click handlers and
     * refreshUserInfo check it first.
     */
    private var userInfo = null as UserInfo?
    private var nobleInfo = null as NobleInfo?

    override fun getRootLayoutId() = R.layout.fragment_me

    // support-fragment 28 has no Fragment.requireView(): the root view is BaseFragment's mView
    private fun requireView(): View = mView

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSetListener() {
        // Setting click to this sends the layout's bound click handlers to onClick.
        mBinding = DataBindingUtil.bind(mView)
        mBinding!!.click = this
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the cache each time the tab resumes, so edits made on other screens appear.
        loadCurrentUser()
    }

    // Context held by the base fragment, used by the callbacks of this screen
    fun getHostContext(): Context? = mContext

    /**
     * Read by PopConfigCallback to get the uid of the shown user.
     */
    fun getUserInfo(): UserInfo? = userInfo


    override fun initiate() {
        // Sends no request while userInfo is still null.
        refreshUserInfo()
        observeConfigInfo()
        // Both subscriptions are kept in mCompositeDisposable; the array is spread so they are
        // passed as varargs.
        mCompositeDisposable.addAll(*arrayOf(
            IMNetEaseManager.get().relationShipEventObservable.subscribe(FunctionConsumer {
                // FunctionConsumer hands over Any?, so the item is cast back to RelationShipEvent
                // here.
                onGetRelationShipEvent(it as RelationShipEvent)
            }),
            IMNetEaseManager.get().chatRoomEventObservable.subscribe(ChatRoomEventConsumer<RoomEvent>(this))
        ))

        // Initial state of the unread marker; handleRoomEvent changes it afterwards.
        requireView().findViewById<TextView>(R.id.tv_unread).setVisibility(if (DemoCache.getDecorationUnread()) View.VISIBLE else View.GONE)
    }

    private fun observeConfigInfo() {
        val userCore = CoreManager2.getCore(IUserCore::class.java)
        userCore.configInfo.subscribe(LabelImageConsumer<Any?>(this))
    }

    private fun refreshUserInfo(){
        // Copied to a local so the smart cast holds even though the property is a var.
        val userInfo = userInfo
        if (userInfo != null) {
            val userCore = CoreManager2.getCore(IUserCore::class.java)
            // The answer comes back through onRequestUserInfo.
            userCore.requestUserInfo(userInfo.uid)
        }
    }



    private fun onGetRelationShipEvent(relationShipEvent: RelationShipEvent){
        // Only event code 2 triggers a refresh; every other code is ignored.
        if(relationShipEvent.event == 2){
            refreshUserInfo()
        }
    }


    @CoreClientEvent(coreClientClass = IUserClient::class)
    fun onRequestUserInfo(userInfo:UserInfo?){
        // Accepts a response for the user shown or, while none is shown yet, for the current
        // account. Results for other uids are dropped.
        val shownUid = this.userInfo?.uid ?: CoreManager2.getCore(IAuthCore::class.java).getCurrentUid()
        if(userInfo != null && userInfo.uid == shownUid){
            this.userInfo = userInfo
            setUserData()
        }
    }


    @CoreClientEvent(coreClientClass = IUserClient::class)
    fun onCurrentUserInfoUpdate(userInfo:UserInfo){
        CoreManager2.getCore(IAuthCore::class.java).setThirdUserInfo(null)
        this.userInfo = userInfo
        setUserData()
    }


    @CoreClientEvent(coreClientClass = IPraiseClient::class)
    fun onPraise(uid: Long) {
        // Both praise callbacks ignore the uid passed in and request the shown user again.
        refreshUserInfo()
    }

    @CoreClientEvent(coreClientClass = IPraiseClient::class)
    fun onCanceledPraise(uid: Long) {
        refreshUserInfo()
    }



    private fun loadCurrentUser(){
        var currentAccount = CoreManager2.getCore(IAuthCore::class.java).getCurrentAccount()
        var uid = currentAccount.uid
        // Can return null when the user is not cached; setUserData then leaves the views
        // unchanged.
        userInfo = CoreManager2.getCore(IUserCore::class.java).getCacheUserInfoByUid(uid, true)
        setUserData()
    }


    private fun setUserData() {
        val user = this.userInfo
        if (user != null) {
            mBinding!!.userInfo  = user
            val day = user.remainDay
            val tvNobleRemainTime = requireView().findViewById<TextView>(R.id.tv_noble_remain_time)
            // Shown for any day above -1, so 0 is shown and -1 hides the label.
            tvNobleRemainTime.setVisibility(if (day > -1) View.VISIBLE else View.GONE)
            tvNobleRemainTime.setText(getString(R.string.noble_remain_time, day).toString() + "")
            val mHeadWearView = requireView().findViewById<HeadwearView>(R.id.head_wear)
            // Headwear appears only when ornamentsId is positive and the URL is non-empty; in
            // every other case it is hidden.
            if (user.ornamentsId > 0 && !TextUtils.isEmpty(user.ornamentsUrl)) {
                mHeadWearView.loadUrl(user.ornamentsUrl?.toString() ?: "")
                mHeadWearView.setVisibility(View.VISIBLE)
            } else {
                mHeadWearView.setVisibility(View.GONE)
            }
            val userLevel = user.userLevelVo
            if (userLevel != null) {
                ImageLoadUtils.loadImage(mContext, userLevel.experUrl,  view?.findViewById<ImageView>(
                    R.id.iv_user_level))
                // The charm icon is made visible here only when a charm URL exists.
                if (!TextUtils.isEmpty(userLevel.charmUrl)) {
                    requireView().findViewById<ImageView>(R.id.iv_charm_level).setVisibility(View.VISIBLE)
                    ImageLoadUtils.loadImage(mContext, userLevel.charmUrl,  view?.findViewById<ImageView>(R.id.iv_charm_level))
                }
            }

        }
    }

    override fun onClick(v: View) {
       when (v.id){
           R.id.me_item_car_shop -> {
               // PopConfigCallback reads the uid with !!, so the request is sent only while
               // userInfo is set.
               if (userInfo != null) {
                   ApiManage.requestPopConfig(PopConfigCallback(this@MeFragment))
               }
           }
           R.id.fl_me_noble -> {
               // Checks the local nobleInfo first, then userInfo's nobleInfo; for example a null
               // local value and a user noble level of 3 give true, while level 0 or no noble
               // gives false.
               var flag = if (nobleInfo != null && nobleInfo!!.level > 0) true else userInfo?.nobleInfo?.let { it.level > 0 } ?: false
               // The whole if expression is appended to IM_SERVER_URL: the homepage path when the
               // user has a noble level, the intro path otherwise.
               CommonWebViewActivity.start(mContext, UriProvider.IM_SERVER_URL + if (flag) "/modules/noble/homepage.html" else UriProvider.getNobleIntro())
           }
           R.id.iv_user_head,R.id.ll_user_name -> {
                userInfo?.let {
                    AppNavigator.startUserInfoModify(mContext, userInfo!!.uid)
                }
           }
           R.id.tv_user_edit -> {
               userInfo?.let { AppNavigator.startUserInfo(mContext, userInfo!!.uid) }
           }
           R.id.tv_user_fans,R.id.tv_user_fan_text -> {
               startActivity(Intent(mContext, FansListActivity::class.java))
           }
           R.id.tv_user_attentions ,R.id.tv_user_attention_text -> {
               startActivity(Intent(mContext, AttentionListActivity::class.java))
           }
           R.id.me_item_wallet -> {
               AppNavigator.startWallet(mContext)
           }
           R.id.me_item_charge -> {
               startActivity(Intent(mContext, ChargeActivity::class.java))
           }
           R.id.me_item_setting -> {
               AppNavigator.startSetting(mContext)
           }
           R.id.me_item_contact_us -> {
               AppNavigator.startContactStarPage(mContext)
           }
           R.id.me_item_help -> {
               AppNavigator.startStarPage(mContext)
           }
       }
    }


     /**
      * Public entry point used by ChatRoomEventConsumer.
      */
     fun dispatchRoomEvent(event:RoomEvent) {
        handleRoomEvent(event)
    }



    private fun handleRoomEvent(roomEvent: RoomEvent) {
        // Code 79 shows the unread marker, 80 hides it, and other codes leave it unchanged.
        if (roomEvent.event == 79) {
            requireView().findViewById<TextView>(R.id.tv_unread).setVisibility(View.VISIBLE)
        } else if (roomEvent.event == 80) {
            requireView().findViewById<TextView>(R.id.tv_unread).setVisibility(View.GONE)
        }
    }
}
