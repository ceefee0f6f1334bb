/*
 * Wraps the NetEase IM friend service as a lazily created singleton. Friend accounts come from
 * NIMClient, and the profiles for those accounts are fetched in pages from the /user/list
 * endpoint. Creating the instance registers a friend-change observer, which clears recent contacts
 * for deleted friends and publishes the current account list as a RelationShipEvent.
 * getAllMyFriendsUserInfos requests every account as one page. getMyFriendsUserInfos slices the
 * accounts by page, joins them with commas, and returns a Single that runs on the io scheduler and
 * delivers on the Android main thread.
 */
package com.evdeza.xchat_core.im.friend;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.bean.response.result.UserListResult;
import com.evdeza.xchat_core.im.message.IIMMessageCore;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RelationShipEvent;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class IMFriendModel extends BaseMvpModel {



    /**
     * Retrofit proxy for the private Api interface, created once in the constructor.
     */
    private Api api;
    /**
     * Set by get() on its first call and returned on every later call.
     */
    private static IMFriendModel model;






    private IMFriendModel() {
        api = ApiFactory.create(Api.class);

        // Passing true registers the observer, which then stays attached for the life of the
        // singleton.
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(new Observer<FriendChangedNotify>() {
            @Override
            public void onEvent(FriendChangedNotify friendChangedNotify) {
                List<String> deletedFriends = friendChangedNotify.getDeletedFriends();
                // Each deleted friend's account is passed to the message core so its
                // recent-contact entry is removed.
                if (deletedFriends!=null&&deletedFriends.size()>0){
                    for (int i=0;i<deletedFriends.size();i++){
                        CoreManager2.getCore(IIMMessageCore.class).deleteRecentContact(deletedFriends.get(i));
                    }
                }
                // Every notification emits the whole current account list, not just the accounts
                // that changed.
                IMNetEaseManager.get().getRelationShipEventObservable().onNext(new RelationShipEvent().setEvent(
                        RelationShipEvent.EVENT_FRIEND_LIST_UPDATE).setAccounts(getMyFriendsAccounts()));
            }
        },true);
    }


    /**
     * Double-checked creation: the lock is taken only while model is still null.
     */
    public static IMFriendModel get() {
        if (model == null) {
            synchronized (IMFriendModel.class) {
                if (model == null) {
                    model = new IMFriendModel();
                }
            }
        }
        return model;
    }

    private interface Api {
        @GET("/user/list")
        Single<UserListResult> getUserInfoListByUids(@Query("uids") String uids);
    }

    public Single<List<UserInfo>> getAllMyFriendsUserInfos() {
        // An empty friend list fails here with an error, whereas getMyFriendsUserInfos would emit
        // an empty list. Using the full size as pageSize puts every account on page 1. For
        // example, 7 friends give start 0 and end 7.
        if (getMyFriendsAccounts().size() < 1)
            return Single.error(new Throwable("没有好友."));
        return getMyFriendsUserInfos(1, getMyFriendsAccounts().size());
    }

    public List<String> getMyFriendsAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    public Single<List<UserInfo>> getMyFriendsUserInfos(int page, int pageSize) {
        // Bad arguments throw at call time, not through the returned Single.
        if (page < 1)
            throw new IllegalArgumentException("页码从1开始");
        if (pageSize < 1)
            throw new IllegalArgumentException("每页大小必须大于1 pageSize >= 1");
        return Single.create((SingleOnSubscribe<List<UserInfo>>) emitter -> {
            // The accounts are read again when the Single is subscribed, so this list can differ
            // from the one the caller saw.
            List<String> accounts = getMyFriendsAccounts();
            if (accounts.size() < 1) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            // Example: page 2 with size 10 gives start 10 and end 20. With 15 accounts the slice
            // is clamped to indices 10 to 14. With 10 accounts, start is past the last index 9, so
            // an empty list is emitted.
            int start = (page - 1) * pageSize;
            int end = page * pageSize;
            if (start > accounts.size() - 1) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            List<String> newList = accounts.subList(start, end > accounts.size() ? accounts.size() : end);
            // The uids are joined with commas and no trailing separator, so a, b, c becomes
            // "a,b,c".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < newList.size(); i++) {
                sb.append(newList.get(i));
                if (i < newList.size() - 1) {
                    sb.append(",");
                }
            }
            // The inner request's outcome is forwarded to the outer emitter, so the caller sees a
            // single success or error.
            api.getUserInfoListByUids(sb.toString())
                    .subscribe(new SingleObserver<UserListResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(UserListResult userListResult) {
                            // A response that arrives but reports failure becomes onError carrying
                            // the result's own error.
                            if (userListResult.isSuccess()) {
                                List<UserInfo> uis = userListResult.getInfoList();
                                emitter.onSuccess(uis);
                            } else {
                                emitter.onError(userListResult.getError());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            emitter.onError(e);
                        }
                    });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Asks the NIM friend service directly; the server endpoint is not involved.
     */
    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }





}
