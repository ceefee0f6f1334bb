/*
 * Applies a duration picked in the time dialog to the infinite PK screen: it stores the value as
 * whole minutes, shows that number in two fields (one with a minutes suffix) and reveals
 * layout_bottom.
 */
package com.evdeza.star.avroom.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdeza.star.avroom.widget.PkSelectTimeDialog
import com.evladex.star.R

class InfiniteTimeSelectListener(
    private val activity: PkRoomFunctionByInfiniteActivity
) : PkSelectTimeDialog.TimeSelectListener {
    override fun onTimeSelected(time: Long) {
        // Dividing by 60000 truncates to whole minutes, so 5,400,000 becomes 90, and both fields
        // below read this stored value back.
        activity.setSelectedTime(time / 60000)
        
        // 更新UI显示
        activity.findViewById<TextView>(R.id.tv_show_contuin_time).apply {
            text = activity.getSelectedTime().toString()
        }
        
        // 显示选择的时间
        activity.findViewById<TextView>(R.id.tv_input_time).apply {
            text = "${activity.getSelectedTime()}分钟"
        }
        
        // 显示底部区域
        activity.findViewById<RelativeLayout>(R.id.layout_bottom).apply {
            visibility = View.VISIBLE
        }
    }
}
