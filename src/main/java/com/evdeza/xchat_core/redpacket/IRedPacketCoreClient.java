/*
 * Lists the red packet callbacks. The action dialog, draw list, packet info, withdraw list and
 * withdraw requests each have a success callback and an Error callback that carries a message
 * string. A separate group covers sharing to a web view: success, cancel, a bare error, and an
 * error with a message.
 */
package com.evdeza.xchat_core.redpacket;

import com.evdeza.xchat_framework.coremanager.ICoreClient;
import com.evdeza.xchat_core.redpacket.bean.ActionDialogInfo;
import com.evdeza.xchat_core.redpacket.bean.WithdrawRedListInfo;
import com.evdeza.xchat_core.redpacket.bean.WithdrawRedSucceedInfo;

import com.evdeza.xchat_core.redpacket.bean.RedDrawListInfo;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfo;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfoV2;
import java.util.List;

/**
 * 事件回调（CoreManager.notifyClients 按方法名分发）
 */
public interface IRedPacketCoreClient extends ICoreClient {
    void onGetActionDialog(List<ActionDialogInfo> actionDialogInfos);

    void onGetActionDialogError(String error);

    void onGetRedDrawList(List<RedDrawListInfo> list);

    void onGetRedDrawListError(String error);

    void onGetRedInfo(RedPacketInfo redPacketInfo);

    void onGetRedInfoError(String error);

    void onGetRedList(List<WithdrawRedListInfo> list);

    void onGetRedListError(String error);

    void onGetWithdraw(WithdrawRedSucceedInfo info);

    void onGetWithdrawError(String error);

    /**
     * Has no matching request in IRedPacketCore; it carries a newly received packet as
     * RedPacketInfoV2.
     */
    void onReceiveNewPacket(RedPacketInfoV2 redPacketInfoV2);

    void onShareViewRedError(String msg);

    void onShareWebView();

    void onShareWebViewCanle();

    void onShareWebViewError();
}
