// Stand-in for the NetEase IM SDK (not served): observers of incoming messages, message status,
// recent-contact changes and custom notifications; events arrive on the main looper.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * This is a class here, while the SDK's MsgServiceObserve is an interface fetched through
 * NIMClient.getService, and that interface also offers more observers than these five.
 */
public class MsgServiceObserve {
    final NimCore.Observers<List<IMMessage>> receive = new NimCore.Observers<>();
    final NimCore.Observers<IMMessage> status = new NimCore.Observers<>();
    final NimCore.Observers<List<RecentContact>> recent = new NimCore.Observers<>();
    final NimCore.Observers<RecentContact> recentDeleted = new NimCore.Observers<>();
    final NimCore.Observers<CustomNotification> notification = new NimCore.Observers<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receive.register(observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        status.register(observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        recent.register(observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentDeleted.register(observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        notification.register(observer, register);
    }
}
