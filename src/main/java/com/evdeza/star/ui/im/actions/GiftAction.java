/*
 * Adds a chat input action that opens a gift picker for the peer and sends the chosen gift through
 * the gift model. When a send succeeds, it posts a custom gift message without push into the
 * peer-to-peer session, then updates the local backpack or gold balance. A failure that reports a
 * recharge need opens one ChargeDialogFragment at a time; a flag guards this, and the dialog's
 * listener clears it. The picker is kept in a field only while it is open, so a tap after it
 * closes builds a fresh one.
 */
package com.evdeza.star.ui.im.actions;

import android.text.TextUtils;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.widget.ChatGiftDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.exception.NeedRechargeException;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import io.reactivex.functions.Consumer;

public class GiftAction extends BaseAction implements ChatGiftDialog.OnGiftDialogBtnClickListener {

    /**
     * The transient keyword keeps the dialog out of Java serialization of this action; the field
     * is non-null only while a picker exists.
     */
    private transient ChatGiftDialog giftDialog;
    /**
     * Blocks a second charge dialog when several sends fail before the first is answered; either
     * button resets it, and so does each new tap on the action.
     */
    private boolean isShowingChargeDialog;

    public GiftAction() {
        super(R.drawable.icon_gift_action, R.string.gift_action);
    }

    private void onNeedCharge() {
        if (isShowingChargeDialog) return;
        isShowingChargeDialog = true;
        ChargeDialogFragment dialogFragment = ChargeDialogFragment.instance("余额不足，是否充值", (view, chargeDialogFragment) -> {
            if (view.getId() == R.id.btn_cancel) {
                chargeDialogFragment.dismiss();
            } else if (view.getId() == R.id.btn_ok) {
                ChargeActivity.start(getActivity());
                chargeDialogFragment.dismiss();
            }
            // Runs for either button, so a later failure can prompt again. If the dialog was
            // recreated without its listener, the flag stays set until the action is tapped again.
            isShowingChargeDialog = false;
        });
        dialogFragment.show(getActivity().getFragmentManager(), "charge");
    }

    @Override
    public void onClick() {
        isShowingChargeDialog = false;
        if (giftDialog == null) {
            // Long.valueOf throws if the session account is not numeric.
            giftDialog = new ChatGiftDialog(getActivity(), Long.valueOf(getAccount()));
            giftDialog.setGiftDialogBtnClickListener(this);
            // Dropping the reference on dismiss makes the next tap build a new picker instead of
            // reusing a dismissed one.
            giftDialog.setOnDismissListener(dialog -> giftDialog = null);
        }

        // Skips show() when the action is tapped while the picker is already visible.
        if (!giftDialog.isShowing()) {
            giftDialog.show();
        }
    }

    @Override
    public void onRechargeBtnClick() {
        // 去充值
        ChargeActivity.start(getActivity());
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, long targetUid, int giftNum, String mGiftEffect, boolean isFromKnapsack) {
        // A null gift makes the send button do nothing.
        if (giftInfo != null) {
            // pay for gift
            GiftModel.get().sendPersonalGift(giftInfo.getGiftId(), targetUid, giftNum, mGiftEffect, isFromKnapsack)
                    .doOnError((Consumer<Throwable>) throwable -> {
                        // Only a NeedRechargeException leads to the charge prompt; other errors
                        // trigger nothing in this chain.
                        if (throwable instanceof NeedRechargeException) {
                            onNeedCharge();
                        }
                    })
                    .subscribe(result -> {
                        IAuthCore authCore = CoreManager2.getCore(IAuthCore.class);
                        long currentUid = authCore.getCurrentUid();
                        IUserCore userCore = CoreManager2.getCore(IUserCore.class);
                        UserInfo userInfo = userCore.getCacheUserInfoByUid(currentUid);
                        // Without the sender's cached profile, which supplies the nick and avatar,
                        // no chat message is sent and no local backpack or gold update runs.
                        if (userInfo == null)
                            return;
                        GiftAttachment giftAttachment = new GiftAttachment(3, 31);
                        // The attachment stores the sender uid as a string, while the receive info
                        // below keeps it as a long.
                        giftAttachment.setUid("" + currentUid);
                        GiftReceiveInfo giftReceiveInfo = new GiftReceiveInfo();
                        giftReceiveInfo.setNick(userInfo.getNick());
                        giftReceiveInfo.setTargetUid(targetUid);
                        giftReceiveInfo.setAvatar(userInfo.getAvatar());
                        giftReceiveInfo.setGiftId(giftInfo.getGiftId());
                        giftReceiveInfo.setUid(currentUid);
                        giftReceiveInfo.setGiftNum(giftNum);
                        giftReceiveInfo.setGiftInfo(result.getData().getGiftInfo());
                        giftAttachment.setGiftReceiveInfo(giftReceiveInfo);
                        // Prefers the locally cached gift definition, but falls back to the one in
                        // the server result when the cache has none or its URL is empty. The
                        // chosen definition also sets the gold price deducted below.
                        GiftInfo findOne = GiftModel.get().findGiftInfoById(giftReceiveInfo.getGiftId());
                        if (findOne == null || TextUtils.isEmpty(findOne.getGiftUrl())) {
                            findOne = giftReceiveInfo.getGiftInfo();
                        }
                        giftReceiveInfo.setGiftInfo(findOne);
                        CustomMessageConfig config = new CustomMessageConfig();
                        config.enablePush = false; // 不推送
                        // The message goes to the target uid as a P2P session with empty text; the
                        // gift data rides in the attachment.
                        IMMessage message = MessageBuilder.createCustomMessage(
                                "" + targetUid,
                                SessionTypeEnum.P2P,
                                "",
                                giftAttachment,
                                config);
                        sendMessage(message);
                        // A backpack gift passes giftNum to the backpack update and leaves gold
                        // alone. A paid gift subtracts price times count: a price of 10 with
                        // giftNum 3 deducts 30.
                        if (isFromKnapsack) {
                            CoreManager2.getCore(IPayCore.class).changeGiftKnapMsg(giftNum);
                        } else {
                            CoreManager2.getCore(IPayCore.class).minusGold(findOne.getGoldPrice() * giftNum);
                        }
                    });
        }
    }
}
