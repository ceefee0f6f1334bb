// Stand-in for the NetEase IM UI kit (never published): what the emoticon picker reports. The key is an
// emoticon code, or "/DEL" for the delete key.
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);
}
