/*
 * Settings screen of a PK room for the room whose uid arrives in the intent extra written by
 * start(). Clicks on tv_input_time open a PkSelectTimeDialog that reports back through
 * InfiniteTimeSelectListener, and clicks on tv_next_start open a confirm dialog wired to
 * InfiniteStopListener. The presenter bound by @PresenterBinding answers through infinitePkSuccess
 * and infinitePkFaile, which both close the progress dialog and then show a toast.
 */
package com.evdeza.star.avroom.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.evdeza.star.avroom.widget.PkSelectTimeDialog
import com.evdeza.star.base.BaseMvpActivity
import com.evdeza.star.common.widget.dialog.DialogManager
import com.evdeza.star.libcommon.base.annotation.PresenterBinding
import com.evdeza.star.utils.ToastUtils
import com.evdeza.xchat_core.room.presenter.PkRoomFunctionByInfinitePresenter
import com.evdeza.xchat_core.room.view.IPkRoomFunctionByInfiniteView
import com.evladex.star.R

@PresenterBinding(PkRoomFunctionByInfinitePresenter::class)
class PkRoomFunctionByInfiniteActivity : BaseMvpActivity<IPkRoomFunctionByInfiniteView, PkRoomFunctionByInfinitePresenter>(), IPkRoomFunctionByInfiniteView,
    View.OnClickListener {

    /**
     * Built in onCreate, after the click listeners are set; onClick dereferences it with !!.
     */
    private var timeDialog: PkSelectTimeDialog? = null

    /**
     * Starts at 0 and changes only through setSelectedTime, which code outside this class can
     * call.
     */
    private var selectedTime = 0L


    fun setSelectedTime(selectedTime: Long){
        this.selectedTime = selectedTime
    }

    fun getSelectedTime() = selectedTime

    override fun onClick(view: View?) {
        // Only the two TextViews registered in onCreate send clicks here, so the view is never
        // null.
        when(view!!.id){

            R.id.tv_input_time->{
                timeDialog!!.show()
            }

            R.id.tv_next_start->{
                showEndPkConfirm()
            }
        }
    }


    companion object {

        /**
         * start() writes the extra and onCreate reads it through this one key, so changing it
         * keeps both sides in step.
         */
        private var roomUidKey = "bundle_key_room_uid"

        fun getRoomUidKey() = roomUidKey

        fun start(context: Context, roomUid: Long) {
            val intent = Intent()
            intent.putExtra(getRoomUidKey(), roomUid)
            intent.setClass(context, PkRoomFunctionByInfiniteActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var roomUid = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk_room_function_by_infinite)
        initTitleBar("PK房功能")

        // Falls back to 0 when the activity is opened without the extra.
        roomUid = intent.getLongExtra(roomUidKey, 0L)

        findViewById<TextView>(R.id.tv_input_time).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next_start).setOnClickListener(this)

        timeDialog = PkSelectTimeDialog(mContext)

        // The listener is given this activity, so selections from the dialog can reach it.
        timeDialog!!.setOnTimeSelectListener(InfiniteTimeSelectListener(this))
    }


    private fun showEndPkConfirm() {
        DialogManager(this).showConfirmByDialog("提示", "确认后会直接结束本轮PK，确定结束吗？", "取消",
            "确定", true, InfiniteStopListener(this))
    }

    override fun infinitePkFaile(errorCode: Int, errorMsg: String?) {
        // Failure shows the message sent by the presenter, which may be null.
        hideProgressDialog()
        ToastUtils.show(errorMsg)
    }

    override fun infinitePkSuccess(roomUid: String?) {
        hideProgressDialog()
        ToastUtils.show("新一轮PK已开始")
    }

}
