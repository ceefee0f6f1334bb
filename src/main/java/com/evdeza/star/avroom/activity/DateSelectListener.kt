/*
 * Stores the date picked in the date dialog as the activity's startDate, which unlocks the
 * duration picker and booking, and shows its text in the start field.
 */
package com.evdeza.star.avroom.activity

import android.widget.TextView
import com.evdeza.star.avroom.widget.PkSelectDateDialog
import com.evladex.star.R

class DateSelectListener(
    private val activity: PkRoomFunctionActivity
) : PkSelectDateDialog.DateSelectListener {
    override fun onDateSelected(time: Long, text: String) {
        activity.startDate = time
        val tvStartTime = activity.findViewById<TextView>(R.id.tv_start_time)
        tvStartTime.text = text
    }
}
