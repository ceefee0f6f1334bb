/*
 * Shares rooms, feeds and bitmaps to WeChat and QQ through their SDKs, and can post a tip message
 * into the current chat room after a room share succeeds. shareRoom and shareFeed fetch a
 * ShareInfo from the server on an IO thread. On the main thread they pass it to platformShare,
 * which builds the platform request for the given shareType (1 WeChat session, 2 WeChat timeline,
 * 3 QQ friend, 4 Qzone). sharePicture does the same for a bitmap the caller supplies, with no
 * server call. The _sendRoomMessage field links the request to its result: each share call records
 * whether a tip should be sent, and shareSuccess reads it later. Failures reach IShareCoreClient
 * listeners through notifyClients, by method name.
 */
package com.evdeza.xchat_core.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.star.utils.AppUtils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.ShareRedPacketResult;
import com.evdeza.xchat_core.im.custom.bean.RoomTipAttachment;
import com.evdeza.xchat_core.im.room.IIMRoomCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.share.bean.ShareInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;

import java.util.ArrayList;

import retrofit2.http.POST;
import retrofit2.http.Query;

public class ShareCoreImpl extends BaseCore implements IShareCore {

    /**
     * Service built from the nested Api interface; its methods return RxJava Single values that
     * shareRoom and shareFeed subscribe to.
     */
    private final Api api = ApiFactory.create(Api.class);
    /**
     * Whether the next shareSuccess posts a room tip. platformShare sets it to its sendRoomMessage
     * argument and sharePicture sets it to false, both at their very end, so any early return in
     * either method leaves the previous value in place.
     */
    private boolean _sendRoomMessage = false;
    /**
     * QQ SDK handle, used for the install check and for every QQ or Qzone request.
     */
    private Tencent mTencent;
    /**
     * WeChat SDK handle, used for the install check and for sendReq.
     */
    private IWXAPI wxApi;


    /**
     * Creates both SDK handles once per instance and registers the app with WeChat, so the later
     * sendReq calls in platformShare and sharePicture go through a registered API object.
     */
    public ShareCoreImpl() {
        mTencent = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", getContext());
        wxApi = WXAPIFactory.createWXAPI(getContext(), "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    @Override
    public void deleteSticker(final int packId) {
        // On failure listeners get the server message; on success they get the original packId,
        // captured as final, so they know which pack was removed.
        ApiManage.deleteSticker(packId, new ResultCallback<String>() {
            @Override
            public void onFail(int code, String msg) {
                notifyClients(IShareCoreClient.class, "onDeleteStickerFail", msg);
            }

            @Override
            public void onSuccess(String response) {
                notifyClients(IShareCoreClient.class, "onDeleteSticker", packId);
            }
        });
    }

    @Override
    public void shareRoom(final Activity activity, final int shareType, long uid) {
        // The current user's uid is sent along with the target uid, and the server returns the
        // url, title, content and image that platformShare uses.
        long curUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // The request runs on the IO scheduler and the callbacks run on the main thread, so
        // platformShare and notifyClients run on the UI thread.
        api.getShareInfo(curUid, uid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<ShareInfo>>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IShareCoreClient.class, "onShareRoomFail");
                    }

                    @Override
                    public void onSuccess(ServiceResult<ShareInfo> shareInfoServiceResult) {
                        // A delivered response can still carry a failed ServiceResult. That case
                        // and onFail both produce the same onShareRoomFail event. true asks for a
                        // room tip once the share succeeds.
                        if(shareInfoServiceResult.isSuccess()) {
                            platformShare(activity, shareType, shareInfoServiceResult.getData(), true);
                        } else {
                            notifyClients(IShareCoreClient.class, "onShareRoomFail");
                        }
                    }
                });
    }

    @Override
    public void shareFeed(final Activity activity, final int shareType) {
        long curUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Same flow as shareRoom, with only the sharer's uid sent.
        api.getShareFeedInfo(curUid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<ShareInfo>>() {
                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IShareCoreClient.class, "onShareRoomFail");
                    }

                    @Override
                    public void onSuccess(ServiceResult<ShareInfo> shareInfoServiceResult) {
                        if(shareInfoServiceResult.isSuccess()) {
                            // false here means a successful feed share never posts a room tip;
                            // failures reuse the onShareRoomFail event.
                            platformShare(activity, shareType, shareInfoServiceResult.getData(), false);
                        } else {
                            notifyClients(IShareCoreClient.class, "onShareRoomFail");
                        }
                    }
                });
    }

    /**
     * Dispatches on shareType. A value outside 1 to 4 matches no case and shares nothing, but
     * still sets the flag. For example, shareType 3 with sendRoomMessage true sends a QQ share and
     * leaves _sendRoomMessage true, so a later shareSuccess posts the tip. If QQ is not installed,
     * a toast appears and the method returns before the flag is updated.
     */
    public void platformShare(Activity activity, final int shareType, ShareInfo shareInfo, boolean sendRoomMessage) {
        switch (shareType) {
            // 分享微信好友
            case 1:
                if (wxApi.isWXAppInstalled()) {
                    WXWebpageObject webpageUrl = new WXWebpageObject();
                    webpageUrl.webpageUrl = shareInfo.getUrl();
                    final WXMediaMessage wxMediaMsg = new WXMediaMessage(webpageUrl);
                    wxMediaMsg.title = shareInfo.getTitle();
                    wxMediaMsg.description = shareInfo.getContent();
                    // The thumbnail loads asynchronously and the WeChat request is sent only in
                    // onReady, so this method returns and sets the flag before WeChat is reached.
                    // If the image fails to load, listeners get onShareRoomFail and nothing is
                    // shared.
                    ImageLoader.loadBitmap(shareInfo.getImage(), new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onReady(Bitmap bitmap) {
                            // The thumbnail is scaled to 150x150 whatever the source aspect ratio;
                            // true turns on filtering while scaling.
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            wxMediaMsg.setThumbImage(thumb);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds gives each request its own
                            // transaction string.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = wxMediaMsg;
                            // The session scene sends to a chat; case 2 differs only in using the
                            // timeline scene.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            wxApi.sendReq(req);
                        }

                        @Override
                        public void onFailed() {
                            notifyClients(IShareCoreClient.class, "onShareRoomFail");
                        }
                    });
                } else {
                    ToastUtils.show("未安装微信客户端");
                    // Returning here skips the flag assignment at the end of the method.
                    return;
                }
                break;
            // 分享微信朋友圈
            case 2:
                // Same as case 1, except for the target scene.
                if (wxApi.isWXAppInstalled()) {
                    WXWebpageObject webpageUrl = new WXWebpageObject();
                    webpageUrl.webpageUrl = shareInfo.getUrl();
                    final WXMediaMessage wxMsg = new WXMediaMessage(webpageUrl);
                    wxMsg.title = shareInfo.getTitle();
                    wxMsg.description = shareInfo.getContent();
                    ImageLoader.loadBitmap(shareInfo.getImage(), new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onReady(Bitmap bitmap) {
                            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            wxMsg.setThumbImage(thumb);
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = wxMsg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        }

                        @Override
                        public void onFailed() {
                            notifyClients(IShareCoreClient.class, "onShareRoomFail");
                        }
                    });
                } else {
                    ToastUtils.show("未安装微信客户端");
                    return;
                }
                break;
            // 分享QQ空间
            case 4:
                // Qzone takes a list of image URLs under imageUrl, while the QQ friend case below
                // puts a single string under the same key.
                if (mTencent.isQQInstalled(getContext())) {
                    Bundle params = new Bundle();
                    params.putString("appName", AppUtils.getAppName());
                    params.putString("title", shareInfo.getTitle());
                    params.putString("targetUrl", shareInfo.getUrl());
                    //分享的消息摘要
                    params.putString("summary", shareInfo.getContent());
                    //分享图片的URL或者本地路径
                    ArrayList<String> imageGroup = new ArrayList<>();
                    imageGroup.add(shareInfo.getImage());
                    params.putStringArrayList("imageUrl", imageGroup);
                    // The SDK sends its result to BaseUiListener, not to this class directly.
                    mTencent.shareToQzone(activity, params, new BaseUiListener());
                } else {
                    ToastUtils.show("未安装QQ客户端");
                    return;
                }
                break;
            //分享QQ好友
            case 3:
                // The switch order has no effect: case 3 is matched by value even though it
                // follows case 4.
                if (mTencent.isQQInstalled(getContext())) {
                    final Bundle params = new Bundle();
                    params.putString("imageUrl", shareInfo.getImage());
                    params.putString("appName", AppUtils.getAppName());
                    params.putString("title", shareInfo.getTitle());
                    params.putString("targetUrl", shareInfo.getUrl());
                    //分享的消息摘要
                    params.putString("summary", shareInfo.getContent());
                    mTencent.shareToQQ(activity, params, new BaseUiListener());
                } else {
                    ToastUtils.show("未安装QQ客户端");
                    return;
                }
                break;

        }

        _sendRoomMessage = sendRoomMessage;

    }

    @Override
    public void sharePicture(final int shareType, final Bitmap bitmap, final String imageUrl, Activity activity) {
        // With a null bitmap nothing is shared, and the return also skips the flag reset at the
        // end, so the previous value stays.
        if (bitmap == null) {
            return;
        } else {
            switch (shareType) {
                // 分享微信好友
                case 1:
                    if (wxApi.isWXAppInstalled()) {
                        // The full bitmap is sent as the image, and a separate 150x150 copy serves
                        // as the thumbnail.
                        WXImageObject imageObject = new WXImageObject(bitmap);
                        WXMediaMessage wxMediaMassage = new WXMediaMessage(imageObject);
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        wxMediaMassage.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The img prefix keeps picture transaction strings apart from the plain
                        // timestamps used by link shares.
                        req.transaction = "img" + System.currentTimeMillis();
                        req.message = wxMediaMassage;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    } else {
                        ToastUtils.show("未安装微信客户端");
                        return;
                    }
                    break;
                // 分享微信朋友圈
                case 2:
                    if (wxApi.isWXAppInstalled()) {
                        WXImageObject imageObject = new WXImageObject(bitmap);
                        WXMediaMessage wxMediaMassage = new WXMediaMessage(imageObject);
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        wxMediaMassage.setThumbImage(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "img" + System.currentTimeMillis();
                        req.message = wxMediaMassage;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        wxApi.sendReq(req);
                    } else {
                        ToastUtils.show("未安装微信客户端");
                        return;
                    }
                    break;
                // 分享QQ空间
                case 4:
                    // Qzone gets the imageUrl argument inside a one-element list sent through
                    // publishToQzone; the bitmap itself is not used in this case.
                    if (mTencent.isQQInstalled(getContext())) {
                        final Bundle params = new Bundle();
                        params.putInt("req_type", 3);
                        //分享图片的URL或者本地路径
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(imageUrl);
                        params.putStringArrayList("imageUrl", imageUrls);
                        params.putInt("cflag", 1);
                        mTencent.publishToQzone(activity, params, new BaseUiListener());
                    } else {
                        ToastUtils.show("未安装QQ客户端");
                        return;
                    }
                    break;
                // 分享QQ好友
                case 3:
                    // For QQ friends the imageUrl argument goes under imageLocalUrl; as with
                    // Qzone, the bitmap is only checked for null.
                    if (mTencent.isQQInstalled(getContext())) {
                        final Bundle params = new Bundle();
                        params.putString("imageLocalUrl", imageUrl);
                        params.putString("appName", AppUtils.getAppName());
                        params.putInt("req_type", 5);
                        mTencent.shareToQQ(activity, params, new BaseUiListener());
                    } else {
                        ToastUtils.show("未安装QQ客户端");
                        return;
                    }
                    break;

            }
        }
        // A successful picture share never posts a room tip, whatever an earlier room share left
        // in the flag.
        _sendRoomMessage = false;
    }

    @Override
    public void shareSuccess() {
        // The flag is read here but not cleared; it changes only when platformShare or
        // sharePicture next runs past its early returns.
        if (_sendRoomMessage) {
            sendShareRoomTipMsg();
        }
        notifyClients(IShareCoreClient.class, "onShareRoom");

    }

    /**
     * Failure entry point. Listeners get the same onShareRoomFail event used for failed requests
     * and failed image loads.
     */
    @Override
    public void shareFail(String error) {
        notifyClients(IShareCoreClient.class, "onShareRoomFail");
    }

    /**
     * Builds a custom chat-room message naming the current user as sharer and the room owner as
     * target, with nicknames taken from the cached user info. Nothing is sent if there is no
     * current room or if either user is missing from the cache. The room id is turned into a
     * string for the message builder, and the send passes a null callback, so its outcome is not
     * seen here.
     */
    private void sendShareRoomTipMsg() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        UserInfo currentInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
        if (roomInfo == null || currentInfo == null) {
            return;
        }

        long myUserId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo myUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(myUserId);
        if (myUserInfo == null) {
            return;
        }
        RoomTipAttachment attachment = new RoomTipAttachment(2, 21);
        attachment.setUid(myUserId);
        attachment.setNick(myUserInfo.getNick());
        attachment.setTargetUid(roomInfo.getUid());
        attachment.setTargetNick(currentInfo.getNick());
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
        CoreManager2.getCore(IIMRoomCore.class).sendMessage(chatRoomMessage, null);
    }

    private void sendShareRoomTipMsg(long shareId) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        UserInfo currentInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
        if (roomInfo == null || currentInfo == null) {
            return;
        }

        long myUserId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        UserInfo myUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(myUserId);

        RoomTipAttachment attachment = new RoomTipAttachment(2, 21);
        attachment.setUid(myUserId);
        attachment.setNick(myUserInfo.getNick());
        attachment.setTargetUid(roomInfo.getUid());
        attachment.setTargetNick(currentInfo.getNick());
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId() + "", attachment);
        CoreManager2.getCore(IIMRoomCore.class).sendMessage(chatRoomMessage, null);
    }

    /**
     * Endpoint declarations. Every parameter is sent as a URL query parameter, including on the
     * POST.
     */
    interface Api {
        /**
         * Takes the sharer's uid and the room owner's uid; shareRoom calls it.
         */
        @retrofit2.http.GET("/app/share/room")
        Single<ServiceResult<ShareInfo>> getShareInfo(@Query("uid") long uid, @Query("roomUid") long roomUid);

        @POST("/usershare/save")
        Single<ShareRedPacketResult> getShareRedPacket(@Query("uid") String userId, @Query("shareType") String shareType,
                                                  @Query("sharePageId") String sharePageId, @Query("shareUrl") String shareUrl,
                                                  @Query("ticket") String ticket);

        /**
         * Takes only the sharer's uid; shareFeed calls it.
         */
        @retrofit2.http.GET("/app/share/feed")
        Single<ServiceResult<ShareInfo>> getShareFeedInfo(@Query("uid") long uid);
    }
}
