/*
 * Declares the red packet requests, all returning void and reporting back through
 * IRedPacketCoreClient. Only getRedWithdraw takes the user, the packet id and a payment password.
 */
package com.evdeza.xchat_core.redpacket;

import com.evdeza.xchat_framework.coremanager.Core;

/**
 * 红包：结果通过 IRedPacketCoreClient 通知
 */
public interface IRedPacketCore extends Core {
    void getActionDialog(int type);

    void getRedDrawList();

    void getRedList();

    void getRedPacketInfo();

    void getRedWithdraw(long uid, int packetId, String paymentPassword);
}
