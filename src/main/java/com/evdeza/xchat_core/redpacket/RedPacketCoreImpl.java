/*
 * Issues the red packet HTTP calls and relays each outcome to registered IRedPacketCoreClient
 * listeners, and also forwards incoming red packet IM messages to them. Each request method
 * follows the same path: call the Retrofit Api, run it on the IO scheduler, observe on the Android
 * main thread, then notify clients by callback name. A successful body notifies the success
 * callback with its data. A body flagged unsuccessful, or a transport failure, notifies the
 * matching error callback with a message string. The constructor registers the instance with
 * CoreManager2, which is what lets onReceivePersonalMessages receive IM message events.
 */
package com.evdeza.xchat_core.redpacket;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.result.ActionDialogResult;
import com.evdeza.xchat_core.bean.response.result.RedDrawListInfoResult;
import com.evdeza.xchat_core.bean.response.result.RedPacketResult;
import com.evdeza.xchat_core.bean.response.result.WithdrawRedListResult;
import com.evdeza.xchat_core.bean.response.result.WithdrawRedSucceedResult;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.RedPacketAttachment;
import com.evdeza.xchat_core.im.message.IIMMessageCoreClient;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class RedPacketCoreImpl extends BaseCore implements IRedPacketCore {
    /**
     * Created once per instance by ApiFactory and reused by every request method.
     */
    private final Api api;

    public RedPacketCoreImpl() {
        api = ApiFactory.create(Api.class);
        // Registration is needed for the @CoreClientEvent method below to be invoked; without it,
        // red packet IM messages are never relayed.
        CoreManager2.register(this);
    }

    @Override
    public void getActionDialog(int type) {
        // The int type is sent as its decimal string in the "type" query parameter.
        api.getRedBagDialogType(String.valueOf(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ActionDialogResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        // The callback is chosen by its name string, so renaming a method in
                        // IRedPacketCoreClient also requires changing these strings.
                        notifyClients(IRedPacketCoreClient.class, "onGetActionDialogError", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(ActionDialogResult actionDialogResult) {
                        // A null body notifies no client at all, neither the success callback nor
                        // the error callback, so listeners waiting on a response get no reply in
                        // that case.
                        if (actionDialogResult != null) {
                            if (actionDialogResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetActionDialog", actionDialogResult.getData());
                            } else {
                                // The server answered but flagged failure, so its message text is
                                // passed to the same error callback used for transport failures.
                                notifyClients(IRedPacketCoreClient.class, "onGetActionDialogError", actionDialogResult.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getRedDrawList() {
        // Takes no parameters; the result's data goes to onGetRedDrawList, and a failure message
        // goes to onGetRedDrawListError.
        api.getRedDrawList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<RedDrawListInfoResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IRedPacketCoreClient.class, "onGetRedDrawListError", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(RedDrawListInfoResult redDrawListInfoResult) {
                        if (redDrawListInfoResult != null) {
                            if (redDrawListInfoResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedDrawList", redDrawListInfoResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedDrawListError", redDrawListInfoResult.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getRedList() {
        // Fetches the withdrawable list; clients receive it through onGetRedList or an error
        // string through onGetRedListError.
        api.getRedBagList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<WithdrawRedListResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IRedPacketCoreClient.class, "onGetRedListError", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(WithdrawRedListResult withdrawRedListResult) {
                        if (withdrawRedListResult != null) {
                            if (withdrawRedListResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedList", withdrawRedListResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedListError", withdrawRedListResult.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getRedPacketInfo() {
        // The uid is read from IAuthCore at call time, so the request always targets whoever is
        // logged in when this runs, not a caller-supplied user.
        api.getRedPacket(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<RedPacketResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IRedPacketCoreClient.class, "onGetRedInfoError", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(RedPacketResult redPacketResult) {
                        if (redPacketResult != null) {
                            if (redPacketResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedInfo", redPacketResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetRedInfoError", redPacketResult.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void getRedWithdraw(long uid, int packetId, String paymentPassword) {
        // uid and packetId are converted to strings, and the auth ticket is taken from IAuthCore
        // at call time; all four values go out as query parameters of the POST.
        api.getRedWithdraw(String.valueOf(uid), String.valueOf(packetId), paymentPassword, CoreManager2.getCore(IAuthCore.class).getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<WithdrawRedSucceedResult>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IRedPacketCoreClient.class, "onGetWithdrawError", error.getErrorStr());
                    }

                    @Override
                    public void onSuccess(WithdrawRedSucceedResult withdrawRedSucceedResult) {
                        if (withdrawRedSucceedResult != null) {
                            if (withdrawRedSucceedResult.isSuccess()) {
                                notifyClients(IRedPacketCoreClient.class, "onGetWithdraw", withdrawRedSucceedResult.getData());
                            } else {
                                notifyClients(IRedPacketCoreClient.class, "onGetWithdrawError", withdrawRedSucceedResult.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Invoked through the IM message client event after constructor registration. It walks the
     * batch in order, and each qualifying message produces its own onReceiveNewPacket
     * notification. A null or empty list does nothing.
     */
    @CoreClientEvent(coreClientClass = IIMMessageCoreClient.class)
    public void onReceivePersonalMessages(List<IMMessage> imMessages) {
        if (imMessages != null && imMessages.size() > 0) {
            for (IMMessage imMessage : imMessages) {
                // first type 11: red packet message
                if (imMessage.getMsgType() == MsgTypeEnum.custom && ((CustomAttachment) imMessage.getAttachment()).getFirst() == 11) {
                    notifyClients(IRedPacketCoreClient.class, "onReceiveNewPacket", ((RedPacketAttachment) imMessage.getAttachment()).getRedPacketInfo());
                }
            }
        }
    }

    /**
     * Retrofit endpoint definitions; each method returns a Single, so each call yields one
     * response or one error.
     */
    interface Api {
        @GET("/activity/query")
        Single<ActionDialogResult> getRedBagDialogType(@Query("type") String type);

        @GET("/redpacket/drawlist")
        Single<RedDrawListInfoResult> getRedDrawList();

        @GET("/redpacket/list")
        Single<WithdrawRedListResult> getRedBagList();

        @GET("/statpacket/get")
        Single<RedPacketResult> getRedPacket(@Query("uid") String uid);

        /**
         * Despite being a POST, every argument is placed in the query string and no request body
         * is sent.
         */
        @POST("/redpacket/withdraw")
        Single<WithdrawRedSucceedResult> getRedWithdraw(@Query("uid") String uid, @Query("packetId") String packetId, @Query("paymentPwd") String paymentPwd, @Query("ticket") String ticket);
    }
}
