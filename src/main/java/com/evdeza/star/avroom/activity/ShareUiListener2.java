/*
 * Result listener for a Tencent share started from the room. A completed share reports success to
 * the share core, and an error reports failure with the UiError message; a cancel is ignored.
 */
package com.evdeza.star.avroom.activity;

import com.evdeza.xchat_core.auth.BaseUiListener;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.tauth.UiError;

class ShareUiListener2 extends BaseUiListener {

    final AVRoomActivity activity;

    ShareUiListener2(AVRoomActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onComplete(Object o) {
        CoreManager2.getCore(IShareCore.class).shareSuccess();
    }

    @Override
    public void onError(UiError uiError) {
        CoreManager2.getCore(IShareCore.class).shareFail(uiError.errorMessage);
    }

    @Override
    public void onCancel() {

    }
}
