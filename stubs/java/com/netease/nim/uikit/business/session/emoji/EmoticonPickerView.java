// Stand-in for the NetEase IM UI kit (never published): the emoticon panel under an input box — a grid
// of the emoticon table plus a delete key, built in code (the kit's layouts and pictures are not part of
// the app). Stickers are not available, so withSticker has no effect.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class EmoticonPickerView extends GridLayout {
    private IEmoticonSelectedListener listener;
    private boolean withSticker;

    public EmoticonPickerView(Context context) {
        this(context, null);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
    }

    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }

    /** Fills the panel (once) and sends each tap to the listener. */
    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
        if (getChildCount() > 0) {
            return;
        }
        for (String code : EmojiManager.codes()) {
            addKey(EmojiManager.emojiOf(code), code);
        }
        addKey("\u232B", "/DEL");
    }

    private void addKey(String label, final String key) {
        TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setTextSize(24);
        tv.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dip2px(6);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmojiSelected(key);
            }
        });
        addView(tv);
    }
}
