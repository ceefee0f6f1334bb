// Stand-in for the NetEase IM UI kit (never published): a text (or tip) message, emoticon codes shown as
// emoji.
package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class MsgViewHolderText extends MsgViewHolderBase {
    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns 0 and builds its text view in code, where the kit's text holder returns a layout
     * resource.
     */
    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = new TextView(context);
        int pad = ScreenUtil.dip2px(8);
        bodyTextView.setPadding(pad, pad, pad, pad);
        bodyTextView.setTextColor(Color.BLACK);
        contentContainer.addView(bodyTextView);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setTextColor(isMiddleItem() ? Color.GRAY : Color.BLACK);
        bodyTextView.setText(MoonUtil.replaceEmoticons(context, getDisplayText(), 0));
    }

    protected String getDisplayText() {
        String content = message.getContent();
        return content == null || content.isEmpty() ? "[未知消息]" : content;
    }
}
