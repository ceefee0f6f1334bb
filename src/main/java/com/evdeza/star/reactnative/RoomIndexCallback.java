/*
 * Settles the JS promise of one room-index request: success resolves it with the RoomIndex
 * serialized to a JSON string, which JavaScript must parse. Failure rejects it with the numeric
 * code as text, e.g. 500 becomes "500".
 */
package com.evdeza.star.reactnative;

import com.facebook.react.bridge.Promise;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.utils.JsonUtils;
import com.evdeza.xchat_core.home.bean.RoomIndex;

class RoomIndexCallback implements ResultCallback<RoomIndex> {

    final ApiModule module;
    final Promise promise;

    RoomIndexCallback(ApiModule module, Promise promise) {
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void onSuccess(RoomIndex data) {
        promise.resolve(JsonUtils.toJson(data));
    }

    @Override
    public void onFail(int code, String error) {
        promise.reject(code + "", error);
    }
}
