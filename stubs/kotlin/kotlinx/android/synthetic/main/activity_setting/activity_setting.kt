// Stand-in for the view accessors that the Kotlin Android Extensions plugin (not served) generated from
// res/layout/activity_setting.xml: one property per id the Kotlin screens use, looked up by R.id in the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_setting

import android.app.Activity
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdeza.star.libcommon.widget.IOSSwitchView
import com.evladex.star.R

/**
 * Each read calls findViewById anew and throws on an id missing from the layout, unlike Kotlin
 * Android Extensions, which caches found views per activity and yields null.
 */
val Activity.tv_phone: TextView get() = findViewById<TextView>(R.id.tv_phone)!!
val Activity.rly_binder: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rly_binder)!!
val Activity.pay_binder: TextView get() = findViewById<TextView>(R.id.pay_binder)!!
val Activity.pay_password: TextView get() = findViewById<TextView>(R.id.pay_password)!!
val Activity.change_password: TextView get() = findViewById<TextView>(R.id.change_password)!!
val Activity.black_member_list: TextView get() = findViewById<TextView>(R.id.black_member_list)!!
val Activity.switch_btn: IOSSwitchView get() = findViewById<IOSSwitchView>(R.id.switch_btn)!!
val Activity.level_explain: TextView get() = findViewById<TextView>(R.id.level_explain)!!
val Activity.service_center: TextView get() = findViewById<TextView>(R.id.service_center)!!
val Activity.star_user_guide: TextView get() = findViewById<TextView>(R.id.star_user_guide)!!
val Activity.tv_feedback: TextView get() = findViewById<TextView>(R.id.tv_feedback)!!
val Activity.tv_about: TextView get() = findViewById<TextView>(R.id.tv_about)!!
val Activity.rly_check: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rly_check)!!
val Activity.versions: TextView get() = findViewById<TextView>(R.id.versions)!!
val Activity.btn_login_out: Button get() = findViewById<Button>(R.id.btn_login_out)!!
