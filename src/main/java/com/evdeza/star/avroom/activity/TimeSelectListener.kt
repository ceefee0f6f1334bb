/*
 * Handles a picked PK duration: it stores the value on the activity, shows the minutes and the
 * expected end time, and puts the booking button in place of the stop button.
 */
package com.evdeza.star.avroom.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdeza.star.avroom.widget.PkSelectTimeDialog
import com.evdeza.star.utils.ConstellationUtils
import com.evladex.star.R

class TimeSelectListener(
    private val activity: PkRoomFunctionActivity
) : PkSelectTimeDialog.TimeSelectListener {
    override fun onTimeSelected(time: Long) {
        activity.duration = time
        // duration keeps the raw value and only the text is cut to whole minutes, so 5,400,000
        // gives "90", the text booking sends.
        activity.continueTimeText = (time / 60000).toString()
        
        // 更新UI显示
        val tvContinuTime = activity.findViewById<TextView>(R.id.tv_show_contuin_time)
        tvContinuTime.text = activity.continueTimeText
        
        val tvOverTime = activity.findViewById<TextView>(R.id.tv_show_time_over)
        // The end time is startDate plus duration in the same units, so a start plus 5,400,000
        // formats as 90 minutes later.
        tvOverTime.text = "预计：${ConstellationUtils.formatTime(activity.startDate + activity.duration)} 结束"
        
        // 显示底部区域
        activity.findViewById<RelativeLayout>(R.id.layout_bottom).apply {
            visibility = View.VISIBLE
        }
        
        // 更新按钮状态
        activity.findViewById<TextView>(R.id.tv_appointment).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tv_stop_appointment).visibility = View.GONE
    }
}
