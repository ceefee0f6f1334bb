/*
 * Renders a feed-notification card in a chat. bindContentView reads the DynamicAttachment, loads
 * its cover into a rounded image and picks the text by the attachment's second-type code. A tap on
 * the card requests the feed item by feedStickId. On success it opens the dynamics page for the
 * returned id and uid, and on failure it shows the server message as a toast. Binding uses the
 * three views that inflateContentView looks them up, so inflation must come first.
 */
package com.evdeza.star.ui.im.chat;

import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.evdeza.star.feed.UserDynamicsActivity;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.ToastUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.im.custom.bean.DynamicAttachment;
import com.evladex.star.R;

public class MsgViewHolderDynamic extends MsgViewHolderBase {

    private ImageView dynamicImage;
    private TextView contentView;
    private LinearLayout contentLayout;
    public MsgViewHolderDynamic(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        // The cast requires this holder to be used only for DynamicAttachment messages; any other
        // attachment type throws ClassCastException here, while a null attachment skips the whole
        // bind.
        DynamicAttachment attachment = (DynamicAttachment) message.getAttachment();
        if (attachment != null) {
            // The listener is replaced on every bind, so a recycled holder's tap uses the
            // attachment captured for the current message.
            contentLayout.setOnClickListener((view) -> {
                ApiManage.requestStickerInfo(attachment.feedStickId,
                        new ResultCallback<Dynamic>() {
                            @Override
                            public void onFail(int code, String msg) {
                                ToastUtils.show(msg);
                            }

                            @Override
                            public void onSuccess(Dynamic dynamic) {
                                // A successful response with a null body opens nothing and shows
                                // no toast.
                                if (dynamic!=null) {
                                    UserDynamicsActivity.start(context,dynamic.id,dynamic.uid);
                                }
                            }
                        });

            });
            // The 4dp corner radius is converted to pixels for the screen density;
            // default_room_cover is passed as the default drawable.
            ImageLoadUtils.loadRectImage(context, attachment.coverUrl, dynamicImage, R.drawable.default_room_cover, DensityUtils.dp2px(4f));
            SpannableBuilder builder=new SpannableBuilder(contentView);
            // For any code other than the four below, contentView keeps the text from an earlier
            // bind of this holder.
            switch (attachment.getSecond()){
                // Codes 371 and 372 show the attachment's prebuilt msg as is, without emoji
                // replacement or colouring.
                case 371:
                    contentView.setText(attachment.msg);
                    break;
                case 372:
                    contentView.setText(attachment.msg);
                    break;
                case 373:
                    // Emoji codes in the comment are turned into emoticon images first, then the
                    // text is appended after the dark-gray nickname and the lighter-gray label "
                    // commented on your work:".
                    SpannableString commentText= MoonUtil.replaceEmoticons(context,attachment.comment,0);
                    builder.append(attachment.nickname,0xFF333333)
                            .append(" 评论了你的作品：",0xFF999999)
                            .append(commentText,0xFF333333,1.0f);
                    contentView.setText(builder.build());


                    break;
                case 374:
                    // Same layout as the comment case, with the label " replied to your comment:".
                    SpannableString replyText= MoonUtil.replaceEmoticons(context,attachment.comment,0);
                    builder.append(attachment.nickname,0xFF333333)
                            .append(" 回复了你的评论：",0xFF999999)
                            .append(replyText,0xFF333333);
                    contentView.setText(builder.build());
                    break;

            }
        }
    }

    @Override
    protected void inflateContentView() {
        dynamicImage= findViewById(R.id.iv_image);
        contentView=findViewById(R.id.tv_content);
        contentLayout=findViewById(R.id.layout_content);
    }


    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_view_holder_dynamic;
    }

    @Override
    protected int leftBackground() {
        return R.drawable.nim_message_left_card_bg;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.nim_message_right_card_bg;
    }


}
