/*
 * Builds the settings screen, where each row either opens another screen or starts an asynchronous
 * core request. The requesting rows (phone binding, withdraw account, recommend switch) first show
 * a progress dialog. Their results come back through the @CoreClientEvent methods, and each of
 * those dismisses that dialog before acting. The recommend switch is kept in step with
 * SharedPreferenceUtils' main index: 0 means on and 1 means off. The index is read when the screen
 * opens and written only after the server accepts a change.
 */
package com.evdeza.star.ui.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.evdeza.star.AppNavigator
import com.evdeza.star.base.BaseActivity
import com.evdeza.star.ui.login.BinderPhoneActivity
import com.evdeza.star.ui.user.AboutActivity
import com.evdeza.star.ui.webview.WebViewActivity
import com.evdeza.star.ui.withdraw.BindBankActivity
import com.evdeza.star.utils.AccountUtils
import com.evdeza.xchat_core.DemoCache
import com.evdeza.xchat_core.auth.IAuthClient
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.user.IUserCore
import com.evdeza.xchat_core.utils.SharedPreferenceUtils
import com.evdeza.xchat_core.withdraw.IWithdrawCore
import com.evdeza.xchat_core.withdraw.IWithdrawCoreClient
import com.evdeza.xchat_core.withdraw.bean.WithdrawInfo
import com.evdeza.xchat_framework.coremanager.CoreClientEvent
import com.evdeza.xchat_framework.coremanager.CoreManager2
import com.evdeza.xchat_framework.util.config.BasicConfig
import com.evladex.star.R
import com.tencent.bugly.beta.Beta
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * des:设置界面
 *
 */
class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initTitleBar(getString(R.string.setting))
        initView()
        setListener()
    }


    private fun initView() {
        versions.text = getString(R.string.setting_version, BasicConfig.getLocalVersionName(applicationContext))
        // Index 0 shows the switch as on; onSetRecommend writes this same mapping back.
        switch_btn.setOn(SharedPreferenceUtils.getMainIndex() == 0)
    }

    private fun setListener() {
        btn_login_out!!.setOnClickListener {
            AccountUtils.logout()
            finish()
        }
        tv_about!!.setOnClickListener { startActivity(Intent(applicationContext, AboutActivity::class.java)) }
        service_center!!.setOnClickListener { AppNavigator.startContactStarPage(this@SettingActivity) }
        star_user_guide!!.setOnClickListener { AppNavigator.startStarWebView(this@SettingActivity) }
        tv_feedback!!.setOnClickListener { startActivity(Intent(applicationContext, FeedbackActivity::class.java)) }
        rly_binder!!.setOnClickListener {
            dialogManager.showProgressDialog(this, "正在查询请稍后...")
            val authCore = CoreManager2.getCore(IAuthCore::class.java)
            // The answer is handled in onIsPhone (already bound, so only a toast) or onIsphoneFail
            // (opens the binding screen).
            authCore.isPhone(CoreManager2.getCore(IAuthCore::class.java).getCurrentUid())
        }
        rly_check!!.setOnClickListener { Beta.checkUpgrade() }
        pay_binder!!.setOnClickListener {
            dialogManager.showProgressDialog(this@SettingActivity, "正在查询请稍后...")
            val withdrawCore = CoreManager2.getCore(IWithdrawCore::class.java)
            val authCore = CoreManager2.getCore(IAuthCore::class.java)
            // The reply arrives in onGetWithdrawUserInfo, which opens the bank-binding screen, or
            // in onGetWithdrawUserInfoFail.
            withdrawCore.getWithdrawUserInfo(authCore.getCurrentUid())
        }
        pay_password!!.setOnClickListener { ModifyPwdActivity.start(this@SettingActivity, ModifyPwdActivity.PAY_PWD) }
        change_password!!.setOnClickListener { ModifyPwdActivity.start(this@SettingActivity, ModifyPwdActivity.LOGIN_PWD) }
        black_member_list!!.setOnClickListener { BlackListActivity.start(this@SettingActivity) }
        level_explain!!.setOnClickListener {
            val pagesInfo = DemoCache.readPagesInfo()
            // When no pages info is cached or its levels value is empty, the click does nothing.
            if (pagesInfo != null && !TextUtils.isEmpty(pagesInfo.levels)) {
                WebViewActivity.start(this@SettingActivity, pagesInfo.levels)
            }
        }
        switch_btn!!.setOnClickListener {
            dialogManager.showProgressDialog(this@SettingActivity, "正在查询请稍后...")
            val authCore = CoreManager2.getCore(IAuthCore::class.java)
            // The value sent here is treated as the requested new state; onSetRecommendFail
            // inverts the switch to undo it.
            authCore.setRecommend(switch_btn.isOn())
        }
    }


    @CoreClientEvent(coreClientClass = IWithdrawCoreClient::class)
    fun onGetWithdrawUserInfo(withdrawInfo: WithdrawInfo?) {
        dialogManager.dismissDialog()
        val intent = Intent(applicationContext, BindBankActivity::class.java)
        val bundle = Bundle()
        // A null withdrawInfo is still passed on under the "withdrawInfo" key, so BindBankActivity
        // opens in every success case.
        bundle.putSerializable("withdrawInfo", withdrawInfo)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    @CoreClientEvent(coreClientClass = IWithdrawCoreClient::class)
    fun onGetWithdrawUserInfoFail(error: String) {
        dialogManager.dismissDialog()
        toast(error)
    }

    @CoreClientEvent(coreClientClass = IAuthClient::class)
    fun onIsPhone() {
        dialogManager.dismissDialog()
        toast("您已绑定过手机号码")
    }

    @CoreClientEvent(coreClientClass = IAuthClient::class)
    fun onIsphoneFail(error: String) {
        dialogManager.dismissDialog()
        // The error text is ignored; any failure of the phone check opens the binding screen, not
        // just "not bound".
        startActivity(Intent(this@SettingActivity, BinderPhoneActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        val userInfo = CoreManager2.getCore(IUserCore::class.java).cacheLoginUserInfo
        // This runs on every resume, so a phone bound on another screen appears on return; a value
        // shorter than 11 characters leaves the row as it was.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.phone) && userInfo.phone.length >= 11) {
            tv_phone.text = userInfo.phone
            tv_phone.setCompoundDrawables(null, null, null, null)
        }
    }

    @CoreClientEvent(coreClientClass = IAuthClient::class)
    fun onSetRecommend() {
        dialogManager.dismissDialog()
        toast("操作成功")
        // On = 0, off = 1, matching the read in initView.
        SharedPreferenceUtils.setMainIndex(if (!switch_btn.isOn()) 1 else 0)
    }

    @CoreClientEvent(coreClientClass = IAuthClient::class)
    fun onSetRecommendFail(error: String) {
        dialogManager.dismissDialog()
        // Restores the switch to its state before the click, and the stored index stays unchanged.
        switch_btn.setOn(!switch_btn.isOn())
        toast(error)
    }
}
