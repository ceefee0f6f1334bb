/*
 * Settles the JS promise of one room-list request: success resolves it with the HomeRoom list
 * serialized to a JSON array string, and failure rejects it with the code as decimal text and the
 * error message.
 */
package com.evdeza.star.reactnative;

import com.facebook.react.bridge.Promise;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.utils.JsonUtils;
import com.evdeza.xchat_core.home.bean.HomeRoom;

import java.util.List;

class RoomListCallback implements ResultCallback<List<HomeRoom>> {

    final ApiModule module;
    final Promise promise;

    RoomListCallback(ApiModule module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void onSuccess(List<HomeRoom> data) {
        promise.resolve(JsonUtils.toJson(data));
    }

    @Override
    public void onFail(int code, String error) {
        promise.reject(code + "", error);
    }
}
