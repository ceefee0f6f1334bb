/*
 * Forwards the result of a Tencent share to the share core: completion reports success, an error
 * reports failure with the error message, and cancel reports nothing.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.tauth.UiError;

class ShareUiListener extends BaseUiListener {

    final PKRoomActivity activity;

    ShareUiListener(PKRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        CoreManager2.getCore(IShareCore.class).shareSuccess();
    }

    @Override
    public void onError(UiError uiError) {
        CoreManager2.getCore(IShareCore.class).shareFail(uiError.errorMessage);
    }

    /**
     * A cancelled share is reported to the share core as neither success nor failure.
     */
    @Override
    public void onCancel() {

    }

}
