/*
 * Binds each Comment to one list row: it loads the avatar, sets the nickname, and builds a single
 * styled line in tv_content. That line holds an optional grey reply prefix, the comment body in
 * white with emoticons replaced, three spaces, and a smaller grey time stamp.
 */
package com.evdeza.star.ui.widget.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.feed.bean.Comment;
import com.evdeza.xchat_framework.util.util.TimeUtils;
import com.evladex.star.R;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentAdapter() {
        super(R.layout.list_item_comment);
    }

    @Override
    protected void convert(BaseViewHolder holder, Comment item) {
        ImageView avatar = holder.getView(R.id.avatar);
        ImageLoadUtils.loadImage(mContext, item.avatar, avatar);
        holder.setText(R.id.nickname, item.nick);

        TextView content = holder.getView(R.id.tv_content);
        SpannableBuilder builder = new SpannableBuilder(content);
        // 评论内容
        SpannableString commentSpannable = MoonUtil.replaceEmoticons(mContext, item.content, 0);
        // The reply prefix with the receiver's nick is added only when reciveNick is non-empty, so
        // a top-level comment starts directly with its body.
        if (!TextUtils.isEmpty(item.reciveNick)) {
            String replyUser = "回复" + item.reciveNick + "：";
            builder.append(replyUser, 0xFF999999, 1f);
        }
        builder.append(commentSpannable, 0xFFFFFFFF, 1f);
        builder.append("   ");
        // createdAt is scaled by 1000 to milliseconds before formatting, and the 1000L keeps the
        // product in long arithmetic. The last argument to append shrinks the time text to 5/7 of
        // the content size.
        builder.append(TimeUtils.formatTime(mContext, item.createdAt * 1000L, true, false), 0xFF999999, 5f / 7f);
        content.setText(builder.build());
    }

}
