/*
 * Runs the two character-status checks and the IM message request against the shared
 * RequestService from ApiManage. Each call does its network work on the io scheduler and delivers
 * its result on the Android main thread. Each is then handed with its callback to the inherited
 * execute helper and returns nothing to the caller.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.hall.bean.CharacterBean;
import com.evdeza.xchat_core.hall.bean.UserHallRoomStatusBean;
import com.evdeza.xchat_core.manager.BaseMvpModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ImApi extends BaseMvpModel {
    public static void checkCharacter( ResultCallback<UserHallRoomStatusBean> callback) {
        // Calls chacracterStatus with no arguments, and the result is a UserHallRoomStatusBean.
        execute(ApiManage.getServiceInstance().chacracterStatus()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void checkCharacter(String userId, int promoteCharacter, ResultCallback<CharacterBean> callback) {
        // promoteCharacter is the int that ApiManage receives as type.
        execute(ApiManage.getServiceInstance().checkCharacter(userId, promoteCharacter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void getImMsg(List<String> list, ResultCallback<List<String>> callback) {
            // The list of strings is sent as-is, and a list of strings comes back to the callback.
            execute(ApiManage.getServiceInstance().getImMsg(list)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()), callback);
    }
}
