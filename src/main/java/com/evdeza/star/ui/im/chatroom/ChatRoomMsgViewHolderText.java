/*
 * Shows the msg string of five kinds of custom chat-room notices (car, noble, monster award,
 * decoration and decoration received) and turns taps on some of them into navigation.
 * bindContentView keeps the matched attachment in its typed field. onItemClick later reads
 * whichever field is non-null to choose a screen, so a bind must happen before a click is handled.
 * Noble notices open web pages chosen by mSecond, and award notices route by routerType and
 * routerValue. Car notices, decoration notices and any other attachment do nothing on tap.
 */
package com.evdeza.star.ui.im.chatroom;

import android.widget.TextView;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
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
import com.evdeza.xchat_core.im.custom.bean.MonsterAwardAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ChatUtils;
import com.evladex.star.R;

/**
 * <p> 普通文本消息 </p>
 */
public class ChatRoomMsgViewHolderText extends ChatRoomMsgViewHolderBase {
    private NobleAttachment mNobleAttachment;
    private CarAttachment mCarAttachment;
    private MonsterAwardAttachment awardAttachment;

    private DecorationAttachment decorationAttachment;

    private DecorationReceivedAttachment decorationReceivedAttachment;
    private TextView mTvMsg;

    public ChatRoomMsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_customer_msg_text;
    }

    @Override
    protected void inflateContentView() {
        mTvMsg = findViewById(R.id.tv_msg);
    }

    @Override
    protected void bindContentView() {
        // An unmatched or null attachment fails every instanceof test, so msg stays empty and the
        // row shows blank text.
        String msg = "";
        MsgAttachment attachment = message.getAttachment();
        // All typed fields are cleared on every bind because the holder is reused. Without this, a
        // recycled row could answer a click with the previous message's action.
        mNobleAttachment = null; mCarAttachment = null; awardAttachment = null; decorationAttachment = null; decorationReceivedAttachment = null;
        if (attachment instanceof CarAttachment) {
            mCarAttachment = (CarAttachment) attachment;
            msg = mCarAttachment.msg;
        } else if (attachment instanceof NobleAttachment) {
            mNobleAttachment = (NobleAttachment) attachment;
            msg = mNobleAttachment.msg;
        } else if (attachment instanceof MonsterAwardAttachment) {
            awardAttachment = (MonsterAwardAttachment) attachment;
            msg = awardAttachment.msg;
        } else if (attachment instanceof DecorationReceivedAttachment) {
            decorationReceivedAttachment = (DecorationReceivedAttachment) attachment;
            msg = decorationReceivedAttachment.msg;
        } else if (attachment instanceof DecorationAttachment) {
            decorationAttachment = (DecorationAttachment) attachment;
            msg = decorationAttachment.msg;
        }
        mTvMsg.setText(msg);
    }

    @Override
    protected void onItemClick() {
        // After a bind, at most one of these fields is non-null, and they are tested in the same
        // order as in bindContentView.
        if (mNobleAttachment != null) {
            // Only the three listed mSecond values open a page, each built by appending a path to
            // the server base URL. Any other value does nothing.
            switch (mNobleAttachment.mSecond) {
                case 144:
                    CommonWebViewActivity.start(mTvMsg.getContext(), UriProvider.getServerUrl() + "/modules/noble/order.html");
                    break;
                case 145:
                    CommonWebViewActivity.start(mTvMsg.getContext(), UriProvider.getServerUrl() + UriProvider.getNobleIntro());
                    break;
                case 147:
                    CommonWebViewActivity.start(mTvMsg.getContext(), UriProvider.getServerUrl() + "/modules/noble/numApply.html");
                    break;
            }
        } else if (mCarAttachment != null) {
            // car notices have no click action
        } else if (awardAttachment != null) {
            // routerValue is read as a long for types 1 and 6 and opened as a page address for
            // type 2. For types 7 and 8 it is parsed as an integer gate, and types 3 to 5 ignore
            // it. Unlisted types do nothing.
            int routerType = awardAttachment.routerType;
            String routerValue = awardAttachment.routerValue;
            switch (routerType) {
                case 1:
                    AVRoomActivity.start(context, ChatUtils.toLong(routerValue));
                    break;
                case 2:
                    CommonWebViewActivity.start(context, routerValue);
                    break;
                case 3:
                    // Types 3 and 4 open the same wallet screen and differ only in the int passed,
                    // 0 or 2.
                    WalletActivity.start(context, 0);
                    break;
                case 4:
                    WalletActivity.start(context, 2);
                    break;
                case 5:
                    ChargeActivity.start(context);
                    break;
                case 6:
                    UserIndexActivity.start(context, ChatUtils.toLong(routerValue));
                    break;
                case 7:
                    // The decoration store opens only when routerValue converts to 0. Type 7
                    // passes the current user's uid and position 1, while type 8 opens the store
                    // without a position.
                    if (ChatUtils.toInteger(routerValue)==0) {
                        DecorationStoreActivity.startWithPosition(context, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 1);
                    }
                    break;

                case 8:
                    if (ChatUtils.toInteger(routerValue)==0) {
                        DecorationStoreActivity.start(context, CoreManager2.getCore(IAuthCore.class).getCurrentUid());
                    }
                    break;
            }
        }
    }
}
