/*
 * Renders a chat-room gift notice by turning the message's UnifiedAttachment into one styled line
 * of text. The attachment's msgList is walked in order. Type 1 entries become coloured, sized,
 * font-styled text, type 2 entries become inline images whose dp sizes are converted to pixels,
 * and any other type is skipped. tvContent is found in inflateContentView and must be set before
 * bindContentView writes the built text into it.
 */
package com.evdeza.star.ui.im.chatroom;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.business.chatroom.viewholder.ChatRoomMsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evladex.star.R;

/**
 * <p> 显示房间内送礼消息 </p>
 */
public class ChatRoomMsgViewHolderGift extends ChatRoomMsgViewHolderBase {

    private TextView tvContent;

    public ChatRoomMsgViewHolderGift(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_chat_room_hall_msg_gift;
    }

    @Override
    protected void inflateContentView() {
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        UnifiedAttachment attachment = (UnifiedAttachment) message.getAttachment();
        // Returns before touching tvContent when there is no attachment or no piece list.
        if (attachment == null || attachment.msgList == null) {
            return;
        }
        SpannableBuilder builder = new SpannableBuilder(tvContent);
        for (RoomMessageInfo info : attachment.msgList) {
            switch (info.type) {
                case 1:
                    RoomMessageInfo.Text text = info.text;
                    float span = new Paint().getTextSize();
                    // Colours may arrive without a leading hash, so "ff8800" becomes "#ff8800". An
                    // empty value stays empty and falls back to "#FFFFFF" in the append call.
                    String color = text.color.trim();
                    if (!color.isEmpty() && !color.startsWith("#")) {
                        color = "#" + color;
                    }
                    // The size handed to the builder is text.size divided by the text size of a
                    // freshly created default Paint, so the builder receives a ratio rather than
                    // an absolute size.
                    builder.append(text.text, Color.parseColor(TextUtils.isEmpty(color) ? "#FFFFFF" : color), text.size / span, text.font, context);
                    break;
                case 2:
                    RoomMessageInfo.Image image = info.image;
                    // Image width and height are given in dp and converted to pixels for the
                    // current context before the image is appended.
                    builder.append(image.url, DensityUtil.toPx(context, image.width), DensityUtil.toPx(context, image.height), image.style);
                    break;
            }
        }
        tvContent.setText(builder.build());
    }
}
