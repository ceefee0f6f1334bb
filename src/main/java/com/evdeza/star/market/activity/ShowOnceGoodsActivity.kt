/*
 * Shows a single decoration passed in through GoodsLauncher.start and offers buy, use, cancel-use,
 * renew or send buttons. The buttons shown depend on whether the viewer owns it and on its bought,
 * expired, permanent, in-use and for-sale state. Buy, send and renew clicks first check the
 * wallet. They then open either a recharge prompt or a confirm dialog whose ConfirmDialogListener
 * calls back into this activity's presenter. Presenter callbacks hide the progress dialog; on
 * success they post a decoration refresh event, toast and finish. The extras must be in the intent
 * before onCreate, which sets the layout and then runs init.
 */
package com.evdeza.star.market.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evdeza.star.base.BaseMvpActivity
import com.evdeza.star.common.widget.dialog.DialogManager
import com.evdeza.star.libcommon.base.annotation.PresenterBinding
import com.evdeza.star.utils.TimeUtils
import com.evdeza.star.utils.image.ImageLoader
import com.evdeza.xchat_core.auth.IAuthCore
import com.evdeza.xchat_core.car.UserDressUpInfoBean
import com.evdeza.xchat_core.config.AppEventBusBean
import com.evdeza.xchat_core.market.presenter.ShowOnceGoodsPresent
import com.evdeza.xchat_core.market.view.ShowOnceGoodsView
import com.evdeza.xchat_core.pay.IPayCore
import com.evdeza.xchat_core.user.bean.UserInfo
import com.evdeza.xchat_framework.coremanager.CoreManager
import com.evladex.star.R
import org.greenrobot.eventbus.EventBus

/**
 * The presenter comes from the PresenterBinding annotation. This activity is both the view that
 * receives its callbacks and the click listener for all six buttons.
 */
@PresenterBinding(ShowOnceGoodsPresent::class)
class ShowOnceGoodsActivity : BaseMvpActivity<ShowOnceGoodsView, ShowOnceGoodsPresent>(), ShowOnceGoodsView, View.OnClickListener {
    /**
     * User whose decoration is shown, read from the launch extras. It is compared with
     * currentUserId to choose the own-item or gift layout, and is the recipient when sending.
     */
    internal var targetUserId: Long = 0
    private var currentUserId: Long = 0

    /**
     * Stays null if the extra is missing. Init then leaves the views at their layout defaults, and
     * buy, send and renew clicks only open the recharge prompt because canAffordDecoration returns
     * false.
     */
    internal var decoration: UserDressUpInfoBean? = null

    // base activity context handed to the dialog listeners
    internal val hostContext: Activity?
        get() = mContext


    /**
     * Action codes compared by ConfirmDialogListener.onOk; only their equality is used, so they
     * just need to differ.
     */
    val actionBuy = 1
    val actionSend = 2
    val actionRenew = 3

    /**
     * Must run after setContentView, since every findViewById here is followed by a non-null use.
     * The launch extras must also be present or extras!! throws.
     */
    fun init() {
        val service = CoreManager.getCore(IAuthCore::class.java)
        currentUserId = service.currentUid

        val bundle = intent.extras!!

        // A missing user id reads as 0.
        targetUserId = bundle!!.getLong(userIdKey)
        // A nullable cast: a missing entry gives null rather than throwing.
        decoration = bundle!!.get(decorationKey) as UserDressUpInfoBean?


        findViewById<TextView>(R.id.tv_close)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_bug)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_used)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_send)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_continue)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_cancel_used)!!.setOnClickListener(this)


        decoration?.let {
            ImageLoader.loadImage(it.bgUrl, findViewById<ImageView>(R.id.iv_cover))
            findViewById<TextView>(R.id.tv_name).text = it.name
            // Price is gold per period; for example, goldNum 100 gives "100/" followed by whatever
            // getDays() returns.
            findViewById<TextView>(R.id.tv_price).text = "${it.goldNum}/${it.getDays()}"

            // Viewer owns the item: the bought, expired and permanent flags decide the buttons.
            // Otherwise only the send button can appear.
            if (currentUserId == targetUserId) {
                // 自己的
                if (it.alreadyBuy()) {
                    // An expired item that is not permanent offers only renewal and hides the
                    // remaining time.
                    if (it.isOverTime && !it.isPermanent) {
                        //已经过期   不是永久

                        findViewById<TextView>(R.id.btn_bug).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_used).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_send).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_continue).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btn_cancel_used).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_leftover_time).visibility = View.GONE

                    } else {
                        findViewById<TextView>(R.id.btn_bug).visibility = View.GONE
                        // An item in use offers cancel and an idle one offers use, so in this
                        // branch exactly one of the two is shown.
                        if (it.isUsed) {
                            findViewById<TextView>(R.id.btn_used).visibility = View.GONE
                            findViewById<TextView>(R.id.btn_cancel_used).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.btn_used).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_cancel_used).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.btn_send).visibility = View.GONE

                        if (it.isPermanent) {
                            findViewById<TextView>(R.id.btn_continue).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_leftover_time).visibility = View.GONE

                        } else {
                            findViewById<TextView>(R.id.tv_leftover_time).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.btn_continue).visibility = View.VISIBLE
                            // Remaining time is the record's endAt minus the bean's systemTime,
                            // not the device clock. It is passed to getFitTimeSpan with 4 as its
                            // second argument.
                            val diff = it.recordBean.endAt - it.systemTime


                            val timeStr = TimeUtils.getFitTimeSpan(diff, 4)

                            findViewById<TextView>(R.id.tv_leftover_time)!!.text = "剩余：$timeStr"
                        }
                    }

                } else {
                    // 未购买过
                    if (it!!.isSell) {
                        //不出售
                        findViewById<TextView>(R.id.btn_bug).visibility = View.GONE
                        // The price text is hidden together with the buy button.
                        findViewById<TextView>(R.id.tv_price)!!.visibility = View.GONE
                    } else {
                        //出售的
                        findViewById<TextView>(R.id.btn_bug).visibility = View.VISIBLE
                    }

                    // An item never bought offers at most the buy button; everything else is
                    // hidden.
                    findViewById<TextView>(R.id.btn_used).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_send).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_continue).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_cancel_used).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_leftover_time).visibility = View.GONE

                }


            } else {
                //给别人的
                if (it.isSell) {
                    // For another user's item, the send button and price follow isSell the same
                    // way buy does for an unbought own item. Every other button is hidden.
                    findViewById<TextView>(R.id.btn_send).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_price)!!.visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.btn_send).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.btn_bug).visibility = View.GONE
                findViewById<TextView>(R.id.btn_used).visibility = View.GONE
                findViewById<TextView>(R.id.btn_continue).visibility = View.GONE
                findViewById<TextView>(R.id.btn_cancel_used).visibility = View.GONE
                findViewById<TextView>(R.id.tv_leftover_time).visibility = View.GONE
            }

        }

    }


    /**
     * @param action   1购买  2赠送  3续费
     */
    fun showConfirmDialog2(title: String, message: String,action:Int) {
        // The listener keeps this activity and reads decoration and targetUserId only when OK is
        // pressed, so it uses the values current at that moment.
        val dialogListener = ConfirmDialogListener(this, action)
        DialogManager(this).showConfirmDialog(title, message, true, dialogListener)
    }



    /**
     * True only when wallet info is loaded, a decoration exists and the wallet's gold covers the
     * price. For example, 120 gold against a price of 100 passes, and 80 does not. Missing wallet
     * info counts as unaffordable.
     */
    fun canAffordDecoration(): Boolean {
        val service = CoreManager.getCore(IPayCore::class.java)
        var walletInfo = service.currentWalletInfo
        if (walletInfo != null && decoration != null && walletInfo.goldNum >= decoration!!.goldNum) {
            return true
        }
        return false
    }


    /**
     * 显示充值对话框
     */
    fun showRechargeDialog() {
        val dialogManager = DialogManager(this)
        // The message is empty and the recharge string labels the OK button; OK opens
        // ChargeActivity through RechargeDialogListener2.
        dialogManager.showConfirmDialog(getString(R.string.notice_recharge),
                "", true, RechargeDialogListener2(this), R.string.recharge)
    }



    override fun onClick(v: View?) {
        // Local snapshot, so each null check below sees one value of the field.
        val decoration = decoration
        // v is nullable, and a null view matches no branch.
        when (v?.id) {
            R.id.tv_close ->
                finish()

            R.id.btn_cancel_used -> {
                decoration?.let {
                    showProgressDialog()
                    mvpPresenter.cancelUseDecoration(it.id)
                }
            }

            R.id.btn_used -> {
                decoration?.let {
                    showProgressDialog()
                    mvpPresenter.useDecoration(it.id)
                }
            }

            // Buy, send and renew share one flow: check affordability, else prompt recharge, then
            // confirm with a title chosen by isCar and a message of price and days. The action
            // code picks the presenter call.
            R.id.btn_bug -> {
                if (canAffordDecoration()) {
                    decoration?.let {
                        showConfirmDialog2("是否购买此${if(it.isCar) "座驾" else "头饰"}",
                                "${decoration!!.goldNum}金币/${decoration!!.days}",actionBuy)
                    }
                } else {
                    showRechargeDialog()
                }
            }


            // Sending also checks the viewer's own wallet against the price.
            R.id.btn_send -> {
                if (canAffordDecoration()) {
                    decoration?.let {
                        showConfirmDialog2("是否赠送此${if(it.isCar) "座驾" else "头饰"}",
                                "${decoration!!.goldNum}金币/${decoration!!.days}",actionSend)
                    }
                } else {
                    showRechargeDialog()
                }
            }

            // Renewal is confirmed with actionRenew, which ConfirmDialogListener turns into a buy
            // request.
            R.id.btn_continue -> {
                if (canAffordDecoration()) {
                    decoration?.let {
                        showConfirmDialog2("是否续费此${if(it.isCar) "座驾" else "头饰"}",
                                "${decoration!!.goldNum}金币/${decoration!!.days}",actionRenew)
                    }
                } else {
                    showRechargeDialog()
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init, which looks up its views.
        setContentView(R.layout.activity_show_once_goods)
        init()
    }

    override fun setBgColor(): Int {
        // Transparent background, so the screen underneath shows around the card.
        return Color.TRANSPARENT
    }


    /**
     * State 0 means dressing succeeded and 1 means cancelling succeeded. Any other state still
     * hides progress and posts the refresh event but keeps the screen open.
     */
    override fun changeDecorationStateSuccess(userInfo: UserInfo?, state: Int) {
        hideProgressDialog()
        // The refresh event lets other subscribers reload decorations; every success path posts it
        // before finishing.
        EventBus.getDefault().post(AppEventBusBean("tag_refresh_decoration_bus_key", "tag_refresh_decoration_bus_key"))
        if (state == 0) {
            toast("装扮成功")
            finish()
        } else if (state == 1) {
            toast("取消装扮成功")
            finish()
        }
    }

    /**
     * Failures keep the screen open: they only hide progress and toast the message.
     */
    override fun changeDecorationStateFailed(error: String?) {
        hideProgressDialog()
        toast(error)
    }

    override fun sendDecorationSuccess() {
        hideProgressDialog()
        EventBus.getDefault().post(AppEventBusBean("tag_refresh_decoration_bus_key", "tag_refresh_decoration_bus_key"))

        toast("赠送成功")
        finish()
    }

    override fun sendDecorationFailed(code: Int, msg: String?) {
        hideProgressDialog()
        toast(msg)
    }


    /**
     * Also reached after a renewal, since renewing calls buyDecoration.
     */
    override fun buyDecorationSuccess() {
        hideProgressDialog()
        EventBus.getDefault().post(AppEventBusBean("tag_refresh_decoration_bus_key", "tag_refresh_decoration_bus_key"))


        toast("购买成功")
        finish()
    }

    override fun buyDecorationFailed(code: Int, msg: String?) {
        hideProgressDialog()
        toast(msg)
    }

    /**
     * The extra keys are private, so start is the way to supply both values that init reads.
     */
    companion object GoodsLauncher {
        private val userIdKey = "bundle_key_userid"
        private val decorationKey = "bundle_key_decoration"

        fun start(context: Activity, decoration: UserDressUpInfoBean, userId: Long) {
            val intent = Intent()
            intent.setClass(context, ShowOnceGoodsActivity::class.java)
            val bundle = Bundle()

            bundle.putLong(userIdKey, userId)
            bundle.putSerializable(decorationKey, decoration)
            intent.putExtras(bundle)
            context.startActivity(intent)
            // Opens with no transition animation; onPause does the same when leaving.
            context.overridePendingTransition(0, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Disables the exit transition, matching the instant open in start.
        overridePendingTransition(0, 0)
    }

}
