/*
 * Logs the outcome of adding a user to the blacklist, including the error text on failure. Neither
 * result changes any state.
 */
package com.evdeza.star.roomaction;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.orhanobut.logger.Logger;

class BlacklistAddCallback implements ResultCallback<String> {
    final BlackListConfirmListener owner;

    BlacklistAddCallback(BlackListConfirmListener blackListConfirmListener) {
        this.owner = blackListConfirmListener;
    }

    @Override
    public void onSuccess(String data) {
        Logger.e("添加黑名单成功");
    }

    @Override
    public void onFail(int i, String str) {
        Logger.e("添加黑名单失败=" + str);
    }
}
