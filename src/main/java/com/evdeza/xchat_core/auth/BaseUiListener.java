/*
 * Logs each tauth callback through Logger and does nothing else, so subclasses override only the
 * callbacks they need. onComplete also logs its payload as text.
 */
package com.evdeza.xchat_core.auth;

import com.orhanobut.logger.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ SDK 回调的默认实现，只记日志；使用处按需覆盖
 */
public class BaseUiListener implements IUiListener {
    @Override
    public void onComplete(Object o) {
        Logger.d("qq onComplete: " + o);
    }

    @Override
    public void onError(UiError uiError) {
        Logger.d("qq onError");
    }

    @Override
    public void onCancel() {
        Logger.d("qq onCancel");
    }
}
