/*
 * Registers the app's core services with CoreManager, pairing each interface class with the
 * implementation class that should serve it. registerCore checks hasCore before every addCore, so
 * calling it more than once adds only the pairs that are not already present and keeps any
 * existing registration. The two clear methods pass straight through to CoreManager.
 * Implementations are registered as classes rather than instances, so creating them is left to
 * CoreManager.
 */
package com.evdeza.xchat_core;

import com.evdeza.xchat_core.auth.AuthCoreImpl;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bills.BillsCoreImpl;
import com.evdeza.xchat_core.bills.IBillsCore;
import com.evdeza.xchat_core.file.FileCoreImpl;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.home.HomeCoreImpl;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.im.avroom.AVRoomCoreImpl;
import com.evdeza.xchat_core.im.avroom.IAVRoomCore;
import com.evdeza.xchat_core.im.login.IIMLoginCore;
import com.evdeza.xchat_core.im.login.IMLoginCoreImpl;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.im.message.IMMessageCoreImpl;
import com.evdeza.xchat_core.im.notification.INotificationCore;
import com.evdeza.xchat_core.im.notification.NotificationCoreImpl;
import com.evdeza.xchat_core.im.room.IIMRoomCore;
import com.evdeza.xchat_core.im.room.IMRoomCoreImpl;
import com.evdeza.xchat_core.im.state.IPhoneCallStateCore;
import com.evdeza.xchat_core.im.state.PhoneCallStateCoreImpl;
import com.evdeza.xchat_core.im.sysmsg.ISysMsgCore;
import com.evdeza.xchat_core.im.sysmsg.SysMsgCoreImpl;
import com.evdeza.xchat_core.im.user.IIMUserCore;
import com.evdeza.xchat_core.im.user.IMUserCoreImpl;
import com.evdeza.xchat_core.linked.ILinkedCore;
import com.evdeza.xchat_core.linked.LinkedCoreImpl;
import com.evdeza.xchat_core.msg.ImsgCore;
import com.evdeza.xchat_core.msg.MsgCoreImpl;
import com.evdeza.xchat_core.order.IOrderCore;
import com.evdeza.xchat_core.order.OrderCoreImpl;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.PayCoreImpl;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_core.player.IPlayerDbCore;
import com.evdeza.xchat_core.player.PlayerCoreImpl;
import com.evdeza.xchat_core.player.PlayerDbCoreImpl;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.praise.PraiseCoreImpl;
import com.evdeza.xchat_core.realm.IRealmCore;
import com.evdeza.xchat_core.realm.RealmCoreImpl;
import com.evdeza.xchat_core.redpacket.IRedPacketCore;
import com.evdeza.xchat_core.redpacket.RedPacketCoreImpl;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.RoomCoreImpl;
import com.evdeza.xchat_core.room.face.FaceCoreImpl;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_core.share.ShareCoreImpl;
import com.evdeza.xchat_core.user.AttentionCore;
import com.evdeza.xchat_core.user.AttentionCoreImpl;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.IUserDbCore;
import com.evdeza.xchat_core.user.UserCoreImpl;
import com.evdeza.xchat_core.user.UserDbCoreImpl;
import com.evdeza.xchat_core.user.VersionsCore;
import com.evdeza.xchat_core.user.VersionsCoreImpl;
import com.evdeza.xchat_core.withdraw.IWithdrawCore;
import com.evdeza.xchat_core.withdraw.WithdrawCoreImpl;
import com.evdeza.xchat_framework.coremanager.CoreManager;

/**
 * Stateless static facade: it holds no fields of its own and all state lives inside CoreManager.
 */
public class CoreRegisterCenter {
    /**
     * 清除所有的core和client
     */
    public static void clearAllCode (){
        // Delegates entirely to CoreManager.clearAll; it takes no arguments and adds no checks of
        // its own.
        CoreManager.clearAll();
    }

    /**
     * 清除所有的core信息
     */
    public static void clearCoreInfo (){
        // Narrower than clearAllCode in name only here; the difference in what is removed is
        // decided by CoreManager.clearCoreInfo, not by this class.
        CoreManager.clearCoreInfo();
    }

    /**
     * 注册所有的核心
     */
    public static void registerCore(){
        // Every registration below follows this same guard-then-add pattern, keyed on the
        // interface class, so a second registerCore call is a series of no-op checks for pairs
        // already present.
        if (!CoreManager.hasCore(IAuthCore.class)){
            CoreManager.addCore(IAuthCore.class,AuthCoreImpl.class);
        }
        // Keyed on ImsgCore (the msg package interface), which is a separate key from
        // IIMMessageCore registered further down.
        if (!CoreManager.hasCore(ImsgCore.class)){
            CoreManager.addCore(ImsgCore.class,MsgCoreImpl.class);
        }
        if (!CoreManager.hasCore(IRealmCore.class)){
            CoreManager.addCore(IRealmCore.class,RealmCoreImpl.class);
        }

        // The im.* interfaces (login, message, room, sysmsg, state, avroom, user, notification)
        // are registered as independent keys; nothing in this method ties their order to one
        // another.
        if (!CoreManager.hasCore(IIMLoginCore.class)){
            CoreManager.addCore(IIMLoginCore.class,IMLoginCoreImpl.class);
        }
        if (!CoreManager.hasCore(IIMMessageCore.class)){
            CoreManager.addCore(IIMMessageCore.class,IMMessageCoreImpl.class);
        }
        // The user and database variants are distinct interface keys: IUserCore and IUserDbCore
        // each get their own implementation, and the same holds for IPlayerCore and IPlayerDbCore
        // below.
        if (!CoreManager.hasCore(IUserCore.class)) {
            CoreManager.addCore(IUserCore.class,UserCoreImpl.class);
        }
        if (!CoreManager.hasCore(IUserDbCore.class)) {
            CoreManager.addCore(IUserDbCore.class,UserDbCoreImpl.class);
        }
        if (!CoreManager.hasCore(IFileCore.class)) {
            CoreManager.addCore(IFileCore.class,FileCoreImpl.class);
        }
        // Blank lines inside this and the next two blocks carry no meaning; the blocks behave
        // exactly like the others.
        if (!CoreManager.hasCore(IIMRoomCore.class)) {
            CoreManager.addCore(IIMRoomCore.class,IMRoomCoreImpl.class);

        }
        if (!CoreManager.hasCore(IFaceCore.class)) {
            CoreManager.addCore(IFaceCore.class,FaceCoreImpl.class);

        }
        if (!CoreManager.hasCore(IHomeCore.class)) {
            CoreManager.addCore(IHomeCore.class,HomeCoreImpl.class);

        }
        if (!CoreManager.hasCore(ISysMsgCore.class)) {
            CoreManager.addCore(ISysMsgCore.class,SysMsgCoreImpl.class);
        }
        if (!CoreManager.hasCore(IPraiseCore.class)) {
            CoreManager.addCore(IPraiseCore.class,PraiseCoreImpl.class);
        }
        if (!CoreManager.hasCore(IPlayerCore.class)) {
            CoreManager.addCore(IPlayerCore.class,PlayerCoreImpl.class);
        }
        if (!CoreManager.hasCore(IPlayerDbCore.class)) {
            CoreManager.addCore(IPlayerDbCore.class,PlayerDbCoreImpl.class);
        }
        if (!CoreManager.hasCore(IRoomCore.class)) {
            CoreManager.addCore(IRoomCore.class,RoomCoreImpl.class);
        }
        if (!CoreManager.hasCore(IPhoneCallStateCore.class)) {
            CoreManager.addCore(IPhoneCallStateCore.class,PhoneCallStateCoreImpl.class);
        }
        if (!CoreManager.hasCore(IAVRoomCore.class)) {
            CoreManager.addCore(IAVRoomCore.class, AVRoomCoreImpl.class);
        }
        if (!CoreManager.hasCore(IIMUserCore.class)) {
            CoreManager.addCore(IIMUserCore.class, IMUserCoreImpl.class);
        }
        if (!CoreManager.hasCore(IOrderCore.class)) {
            CoreManager.addCore(IOrderCore.class, OrderCoreImpl.class);
        }

        if (!CoreManager.hasCore(INotificationCore.class)) {
            CoreManager.addCore(INotificationCore.class, NotificationCoreImpl.class);
        }

        // AttentionCore and VersionsCore break the I-prefix naming used elsewhere, but they are
        // registered the same way, keyed on the interface class as written.
        if (!CoreManager.hasCore(AttentionCore.class)) {
            CoreManager.addCore(AttentionCore.class, AttentionCoreImpl.class);
        }

        if (!CoreManager.hasCore(VersionsCore.class)) {
            CoreManager.addCore(VersionsCore.class, VersionsCoreImpl.class);
        }

        if (!CoreManager.hasCore(IPayCore.class)) {
            CoreManager.addCore(IPayCore.class, PayCoreImpl.class);
        }

        if (!CoreManager.hasCore(IShareCore.class)) {
            CoreManager.addCore(IShareCore.class, ShareCoreImpl.class);
        }

        if (!CoreManager.hasCore(ILinkedCore.class)) {
            CoreManager.addCore(ILinkedCore.class, LinkedCoreImpl.class);
        }
        if (!CoreManager.hasCore(IWithdrawCore.class)) {
            CoreManager.addCore(IWithdrawCore.class, WithdrawCoreImpl.class);
        }
        if (!CoreManager.hasCore(IBillsCore.class)) {
            CoreManager.addCore(IBillsCore.class, BillsCoreImpl.class);
        }

        // Last pair added; a new core is added by copying one guarded block with its interface and
        // implementation classes and adding the two imports.
        if (!CoreManager.hasCore(IRedPacketCore.class)) {
            CoreManager.addCore(IRedPacketCore.class, RedPacketCoreImpl.class);
        }
    }

}
