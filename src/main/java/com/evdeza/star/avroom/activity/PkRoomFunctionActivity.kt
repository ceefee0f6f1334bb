/*
 * Lets a room owner turn PK mode on or off and book a PK session from a start date and a duration.
 * onCreate reads roomUid and isOpen from the extras that start() writes, sets which layouts show,
 * and fetches the current booking when PK is on. The date and time dialogs report through
 * DateSelectListener and TimeSelectListener, which write startDate, duration and continueTimeText
 * straight into this activity before the booking button sends them. Requests show a progress
 * dialog, and the presenter's callbacks hide it, except pkSwitchSuccess and pkSwitchFaile. The
 * callbacks also update switchBean and lock or unlock the inputs.
 */
package com.evdeza.star.avroom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evdeza.star.avroom.widget.PkSelectDateDialog
import com.evdeza.star.avroom.widget.PkSelectTimeDialog
import com.evdeza.star.base.BaseMvpActivity
import com.evdeza.star.common.widget.dialog.DialogManager
import com.evdeza.star.libcommon.base.annotation.PresenterBinding
import com.evdeza.star.libcommon.widget.IOSSwitchView
import com.evdeza.star.utils.ToastUtils
import com.evdeza.xchat_core.room.bean.FindPkSwitchBean
import com.evdeza.xchat_core.room.presenter.PkRoomFunctionPresenter
import com.evdeza.xchat_core.room.view.IPkRoomFunctionView
import com.evladex.star.R

@PresenterBinding(PkRoomFunctionPresenter::class)
class PkRoomFunctionActivity : BaseMvpActivity<IPkRoomFunctionView, PkRoomFunctionPresenter>(),
    IPkRoomFunctionView, View.OnClickListener {
    /**
     * Falls back to 0 when the extra is missing; it is only passed to requestFindPkSwitch.
     */
    private var roomUid: Long = 0
    /**
     * Holds only the state at launch; later toggles go to the presenter and are not written back
     * here.
     */
    private var isOpen = false
    private var dateDialog: PkSelectDateDialog? = null
    /**
     * A value of 0 or less means no date is chosen yet, which blocks both the duration picker and
     * booking.
     */
    var startDate: Long = 0
    /**
     * Raw value from the time dialog; a value of 0 or less means no duration is chosen, which
     * blocks booking.
     */
    var duration: Long = 0
    private var timeDialog: PkSelectTimeDialog? = null
    /**
     * Booking state, either from the server or created empty on a local success; it stays null
     * until one of those happens.
     */
    private var switchBean: FindPkSwitchBean? = null
    /**
     * Duration as whole minutes in text, which is the form sent with a booking.
     */
    var continueTimeText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk_room_function)
        initTitleBar("PK房功能")
        roomUid = intent.getLongExtra(roomUidKey, 0)
        isOpen = intent.getBooleanExtra(isOpenKey, false)
        findViewById<View>(R.id.tv_start_time).setOnClickListener(this)
        findViewById<View>(R.id.tv_appointment).setOnClickListener(this)
        findViewById<View>(R.id.tv_stop_appointment).setOnClickListener(this)
        findViewById<View>(R.id.tv_input_time).setOnClickListener(this)
        findViewById<IOSSwitchView>(R.id.switch_pk).isOn = isOpen
        //pk开关
        if (isOpen) {
            // With PK on, the content and open tips show, and layout_bottom is left for
            // pkSwitchSuccess to decide once the fetched booking arrives.
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.VISIBLE
            //刚进入查看pk房开关状态
            mvpPresenter.requestFindPkSwitch(roomUid)
        } else {
            // With PK off, only the closed tips remain, and layout_bottom is hidden as well so no
            // booking buttons are reachable.
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
        }
        // Each later toggle goes through SwitchChangeListener to settingPkSwitch.
        findViewById<IOSSwitchView>(R.id.switch_pk).setOnSwitchStateChangeListener(SwitchChangeListener(this))
        // Must run before any click, because onClick dereferences both dialogs with !!.
        initData()
    }

    private fun initData() {
        dateDialog = PkSelectDateDialog(mContext)
        dateDialog!!.setOnDateSelectListener(DateSelectListener(this))

        timeDialog = PkSelectTimeDialog(mContext)
        timeDialog!!.setOnTimeSelectListener(TimeSelectListener(this))
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_start_time -> dateDialog!!.show()
            R.id.tv_input_time -> {
                // The duration picker needs a start date first, because TimeSelectListener shows
                // the end time as startDate plus duration.
                if (startDate > 0) {
                    timeDialog!!.show()
                } else {
                    ToastUtils.showToast("请选择开始日期")
                }
            }

            R.id.tv_appointment -> {
                // Date is checked before duration, so with neither chosen only the date toast
                // appears; the request sends the minutes text and the start date as strings.
                if (startDate <= 0) {
                    ToastUtils.showToast("请选择开始日期")
                } else if (duration <= 0) {
                    ToastUtils.showToast("请选择持续时间")
                } else {
                    mvpPresenter.requestRoomOwnerSetPkSwitch(continueTimeText, startDate.toString())
                    showProgressDialog()
                }
            }

            R.id.tv_stop_appointment -> {
                // The label is '停止游戏' only when the booking is running; with no known state yet it
                // falls back to '停止预约'.
                val content = if (switchBean != null) {
                    if (switchBean!!.appointmentStaring()) {
                        "停止游戏"
                    } else {
                        "停止预约"
                    }
                } else {
                    "停止预约"
                }
                showStopConfirmDialog(content)
            }
        }
    }

    override fun swirchSuccess(message: String?, open: Boolean) {
        hideProgressDialog()
        // The open branch leaves layout_bottom as it is, while the closed branch hides it along
        // with the content.
        if (open) {
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.VISIBLE
            //提示父布局
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_show_content).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
            //提示父布局
            findViewById<LinearLayout>(R.id.layout_tips_open).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_tips_close).visibility = View.VISIBLE
        }
    }

    /**
     * 预约成功
     *
     * @param bean
     */
    override fun appointmentSuccess(bean: String?) {
        hideProgressDialog()
        ToastUtils.showToast("预约成功")
        (if (switchBean != null) switchBean else FindPkSwitchBean().also {
            switchBean = it
        })?.setAppointmentSuccess()
        //其他按钮不可点击
        findViewById<View>(R.id.tv_appointment).visibility = View.GONE
        //刚预约完只有一个取消按钮
        findViewById<View>(R.id.tv_stop_appointment).visibility = View.VISIBLE
        //不可重复编辑
        findViewById<View>(R.id.tv_start_time).isEnabled = false
        findViewById<View>(R.id.tv_input_time).isEnabled = false
    }

    /**
     * 预约失败
     *
     * @param code
     * @param msg
     */
    override fun appointmentFaile(code: Int, msg: String?) {
        hideProgressDialog()
        ToastUtils.showToast(msg)
    }

    /**
     * pk预约开关
     *
     * @param result
     */
    override fun pkSwitchSuccess(result: FindPkSwitchBean?) {
        // Expects a non-null result because of the !! below; an existing booking that has not
        // ended restores its start, end and duration into the fields and locks them.
        switchBean = result
        if (!result!!.isNoAppointment && !result.appointmentEnd()) {
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.VISIBLE
            //取消预约按钮
            findViewById<View>(R.id.tv_stop_appointment).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_appointment).visibility = View.GONE
            findViewById<TextView>(R.id.tv_start_time).text = result.showStartTime()
            findViewById<TextView>(R.id.tv_show_time_over).text =
                "预计：" + result.showEndTime() + " 结束"
            findViewById<TextView>(R.id.tv_show_contuin_time).text = result.contunieTime()
            findViewById<View>(R.id.tv_start_time).isEnabled = false
            findViewById<View>(R.id.tv_input_time).isEnabled = false
            //预约未开始
            if (result.appointmentNoStar()) {
                (findViewById<View>(R.id.tv_stop_appointment) as TextView).text ="停止预约"
            } else if (result.appointmentStaring()) {
                (findViewById<View>(R.id.tv_stop_appointment) as TextView).text ="停止游戏"
            }
        } else {
            // No booking, or one that has ended, hides the booking area entirely.
            findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
        }
    }

    /**
     * 预约取消成功
     *
     * @param msg
     */
    override fun cancelAppointmentSuccess(msg: String?) {
        hideProgressDialog()
        (if (switchBean != null) switchBean else FindPkSwitchBean().also {
            switchBean = it
        })?.setAppointmentCancel()
        findViewById<View>(R.id.tv_input_time).isEnabled = true
        findViewById<View>(R.id.tv_start_time).isEnabled = true
        findViewById<RelativeLayout>(R.id.layout_bottom).visibility = View.GONE
    }

    /**
     * 预约取消失败
     *
     * @param code
     * @param msg
     */
    override fun cancelAppointmentFaile(code: Int, msg: String?) {
        hideProgressDialog()
        ToastUtils.showToast(msg)
    }

    override fun swirchFaile(code: Int, msg: String?) {
        hideProgressDialog()
        ToastUtils.showToast(msg)
    }

    override fun pkSwitchFaile(code: Int, msg: String?) {

    }

    /**
     * 展示停止预约弹出框
     */
    private fun showStopConfirmDialog(text: String) {
        // The confirm button carries text and cancel reads '取消'; StopAppointmentListener sends
        // cancelPkAppointment when the user confirms.
        val manager = DialogManager(this)
        manager.showConfirmByDialog(
            "提示",
            "点击后，停止预约 若在pk中，则停止当前pk且无法继续",
            "取消",
            text,
            true,
            StopAppointmentListener(this)
        )
    }

    companion object {
        /**
         * The private setters keep these keys fixed, so start() and onCreate always agree on the
         * extra names.
         */
        var roomUidKey: String = "bundle_key_room_uid"
            private set
        var isOpenKey: String = "bundle_key_is_open"
            private set

        /**
         * Puts the two extras that onCreate reads, which fall back to 0 and false if absent.
         */
        fun start(context: Context, roomUid: Long, isOpen: Boolean) {
            val intent = Intent()
            intent.putExtra(roomUidKey, roomUid)
            intent.putExtra(isOpenKey, isOpen)
            intent.setClass(context, PkRoomFunctionActivity::class.java)
            context.startActivity(intent)
        }
    }
}
