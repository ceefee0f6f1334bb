// Stand-in for the view accessors that the Kotlin Android Extensions plugin (not served) generated from
// res/layout/activity_friend_black_list_manage.xml: one property per id the Kotlin screens use, looked up by R.id in the activity.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.activity_friend_black_list_manage

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.evladex.star.R

val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.swipe_refresh: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
