/*
 * Shows the about screen: onCreate sets the layout and title, then initData fills the version text
 * from the locally installed version name and hooks a long press on the logo that opens the lab
 * screen.
 */
package com.evdeza.star.ui.user

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.evdeza.star.base.BaseActivity
import com.evdeza.star.ui.setting.LabActivity
import com.evdeza.star.utils.LongPressHelper
import com.evdeza.xchat_framework.util.config.BasicConfig
import com.evladex.star.R
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initTitleBar("关于我们")
        initView()
        initData()
    }

    private fun initView() {

    }

    private fun initData() {
        // The version name is passed as the format argument of the setting_version string
        // resource.
        versions.text = getString(R.string.setting_version, BasicConfig.getLocalVersionName(applicationContext))
        // 长按 Logo 5 秒进入实验室页面
        LongPressHelper.attachLongPress(getHandler(), img_about_logo, 5000, View.OnLongClickListener {
                startActivity(Intent(applicationContext, LabActivity::class.java))
            false
        })
    }
}
