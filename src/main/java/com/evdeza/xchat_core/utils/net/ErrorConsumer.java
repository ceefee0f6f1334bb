/*
 * Error handler for Rx subscribe that always logs the throwable and shows a toast only when built
 * with showToast true. Only ServerException and BalanceNotEnoughExeption messages reach the user.
 * Any other error, or an empty message, shows the generic network-error text instead.
 */
package com.evdeza.xchat_core.utils.net;

import android.text.TextUtils;

import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.functions.Consumer;

/**
 * 请求出错时的统一处理：记日志，需要时弹出错误信息
 */
public class ErrorConsumer implements Consumer<Throwable> {
    private final boolean showToast;

    public ErrorConsumer() {
        // The no-argument form only logs.
        this(false);
    }

    public ErrorConsumer(boolean showToast) {
        this.showToast = showToast;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        Logger.e(throwable, "request error");
        if (!showToast) {
            return;
        }
        // Messages from other exception types are set to null, so their text never reaches the
        // toast.
        String message = throwable instanceof ServerException || throwable instanceof BalanceNotEnoughExeption
                ? throwable.getMessage() : null;
        ToastUtils.showToast(BasicConfig.INSTANCE.getAppContext(),
                TextUtils.isEmpty(message) ? "网络错误,请稍后再试..." : message);
    }
}
