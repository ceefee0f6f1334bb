/*
 * Renders several custom notification attachments as one line of text and routes taps by
 * attachment kind. bindContentView clears the cached attachment fields, stores only the one
 * matching the message's attachment and shows its msg. onItemClick then reads those fields to
 * choose a destination. A gold-rebate attachment shows its text but is not stored, so tapping it
 * does nothing, and an unrecognised or null attachment shows an empty string.
 */
package com.evdeza.star.ui.im.chat;

import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.decoration.view.DecorationStoreActivity;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.wallet.WalletActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.im.custom.bean.CarAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationAttachment;
import com.evdeza.xchat_core.im.custom.bean.DecorationReceivedAttachment;
import com.evdeza.xchat_core.im.custom.bean.GoldRebateAttachment;
import com.evdeza.xchat_core.im.custom.bean.MonsterAwardAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ChatUtils;
import com.evladex.star.R;

public class MsgViewHolderText extends MsgViewHolderBase {
    private TextView mTvMsg;
    /**
     * After a bind at most one of these attachment fields is non-null; onItemClick checks them in
     * the order noble, car, award.
     */
    private NobleAttachment mNobleAttachment;
    private CarAttachment mCarAttachment;
    private MonsterAwardAttachment awardAttachment;
    private DecorationReceivedAttachment decorationReceivedAttachment;
    private DecorationAttachment decorationAttachment;


    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        String str = "";
        MsgAttachment attachment = message.getAttachment();
        // Cleared first so a recycled holder never routes a tap with the previous message's
        // attachment.
        mNobleAttachment = null;
        mCarAttachment = null;
        awardAttachment = null;
        decorationReceivedAttachment = null;
        decorationAttachment = null;


        if (attachment instanceof CarAttachment) {
            mCarAttachment = (CarAttachment) attachment;
            str = mCarAttachment.msg;
        } else if (attachment instanceof NobleAttachment) {
            mNobleAttachment = (NobleAttachment) attachment;
            str = mNobleAttachment.msg;
        } else if (attachment instanceof MonsterAwardAttachment) {
            awardAttachment = (MonsterAwardAttachment) attachment;
            str = awardAttachment.msg;
        } else if (attachment instanceof DecorationReceivedAttachment) {
            decorationReceivedAttachment = (DecorationReceivedAttachment) attachment;
            str = decorationReceivedAttachment.msg;
        } else if (attachment instanceof DecorationAttachment) {
            decorationAttachment = (DecorationAttachment) attachment;
            str = decorationAttachment.msg;
        } else if (attachment instanceof GoldRebateAttachment) {
            str = ((GoldRebateAttachment) attachment).msg;
        }

        mTvMsg.setTextColor(isReceivedMessage() ? 0xFF333333 : 0xFF333333);
        mTvMsg.setText(str);
    }

    @Override
    protected void inflateContentView() {
        mTvMsg = findViewById(R.id.tv_msg);
    }


    @Override
    protected void onItemClick() {
        if (mNobleAttachment != null) {
            // Codes 144, 145 and 147 open noble pages in the web view, built from the server URL
            // plus a path; any other code does nothing.
            switch (mNobleAttachment.mSecond) {
                case 144: {
                    CommonWebViewActivity.start(mTvMsg.getContext(), UriProvider.getServerUrl() + "/modules/noble/order.html");
                }
                break;
                case 145: {
                    CommonWebViewActivity.start(mTvMsg.getContext(), UriProvider.getServerUrl() + UriProvider.getNobleIntro());
                }
                break;
                case 147: {
                    CommonWebViewActivity.start(mTvMsg.getContext(), UriProvider.getServerUrl() + "/modules/noble/numApply.html");
                }
                break;
                default:
                    break;
            }

        } else if (mCarAttachment != null) {
            // Every car code falls to default, so tapping a car message does nothing.
            switch (mCarAttachment.mSecond) {
                default:
                    break;
            }
        } else if (awardAttachment != null) {
            // routerType picks the destination, and routerValue supplies its argument: a room or
            // user id parsed with ChatUtils.toLong, a URL, or a small integer code.
            int routerType = awardAttachment.routerType;
            String routerValue = awardAttachment.routerValue;
            switch (routerType) {
                case 1:
                    //房间
                    AVRoomActivity.start(context, ChatUtils.toLong(routerValue));

                    break;
                case 2:
                    CommonWebViewActivity.start(context, routerValue);

                    break;
                case 3:
                    // Types 3 and 4 both open the wallet, passing 0 and 2 respectively.
                    WalletActivity.start(context, 0);
                    break;
                case 4:

                    WalletActivity.start(context, 2);
                    break;
                case 5:
                    //充值中心
                    ChargeActivity.start(context);

                    break;
                case 6:
                    UserIndexActivity.start(context, ChatUtils.toLong(routerValue));

                    //去用户主页
                    break;
                case 7:
                    // Only value 0 opens the decoration store, for the current user at position 1;
                    // other values do nothing.
                    int type = ChatUtils.toInteger(routerValue);
                    switch (type) {
                        case 0:
                            DecorationStoreActivity.startWithPosition(context, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 1);
                            break;
                        default:
                            break;
                    }
                    break;
                case 8:
                    //装扮
                    int type2 = ChatUtils.toInteger(routerValue);
                    switch (type2) {
                        case 0:
                            // Value 0 opens the decoration store for the current user without a
                            // position; other values do nothing.
                            DecorationStoreActivity.start(context, CoreManager2.getCore(IAuthCore.class).getCurrentUid());
                            break;
                        default:
                            break;
                    }
                default:
                    break;
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_text;
    }

}
