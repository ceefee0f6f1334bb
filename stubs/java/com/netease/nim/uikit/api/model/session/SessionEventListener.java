// Stand-in for the NetEase IM UI kit (never published): taps on avatars in message lists.
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

    /** An avatar in a chat-room list, with where on screen it was tapped. */
    void onAvatarClicked(Context context, long accid, float x, float y);
}
