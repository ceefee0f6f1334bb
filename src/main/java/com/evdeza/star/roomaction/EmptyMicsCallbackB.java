/*
 * A second mic list callback that also does nothing on success or failure; the response is simply
 * discarded.
 */
package com.evdeza.star.roomaction;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.bean.response.GetMicsResponse;

import java.util.List;

final class EmptyMicsCallbackB implements ResultCallback<List<GetMicsResponse>> {
    EmptyMicsCallbackB() {
    }

    @Override
    public void onSuccess(List<GetMicsResponse> result) {
    }

    @Override
    public void onFail(int code, String error) {
    }
}
