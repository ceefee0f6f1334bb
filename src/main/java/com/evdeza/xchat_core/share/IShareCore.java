/*
 * Core-service contract for sharing rooms, feeds and pictures to external platforms, deleting
 * sticker packs, and reporting each share's outcome.
 */
package com.evdeza.xchat_core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evdeza.xchat_framework.coremanager.Core;

public interface IShareCore extends Core {

    void deleteSticker(int packId);

    void shareRoom(Activity activity, int shareType, long uid);

    void shareFeed(Activity activity, int shareType);

    void sharePicture(int shareType, Bitmap bmp, String filePath, Activity activity);

    void shareSuccess();

    void shareFail(String msg);

}
