// Stand-in for the view accessors that the Kotlin Android Extensions plugin (not served) generated from
// res/layout/fragment_fans_list.xml: one property per id the Kotlin screens use, looked up by R.id in the fragment's view.
@file:Suppress("ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_fans_list

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.evladex.star.R

val Fragment.swipe_refresh: SwipeRefreshLayout get() = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!
val Fragment.recycler_view: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.recycler_view)!!
