// Stand-in for the view accessors that the Kotlin Android Extensions plugin (not served) generated from
// res/layout/activity_about.xml: one property per id the Kotlin screens use, looked up by R.id in the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_about

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.evladex.star.R

val Activity.versions: TextView get() = findViewById<TextView>(R.id.versions)!!
val Activity.img_about_logo: ImageView get() = findViewById<ImageView>(R.id.img_about_logo)!!
