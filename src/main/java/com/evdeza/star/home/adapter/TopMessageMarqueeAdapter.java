/*
 * Binds the pages of a scrolling headline strip. Each VMTopMessage fills one page with up to two
 * TopMessage lines, each with an optional tag icon, plus one picture. The holder's views are
 * cleared on every bind, and then the first two messages fill them in order. The list is kept by
 * reference, and a null list reports zero pages.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.marqueeview.BetterMarqueeView;
import com.evdeza.xchat_core.home.bean.TopMessage;
import com.evdeza.xchat_core.home.bean.VMTopMessage;
import com.evladex.star.R;

import java.util.List;

public class TopMessageMarqueeAdapter extends BetterMarqueeView.Adapter<TopMessageMarqueeAdapter.TopMessageViewHolder> {
    private Context context;
    private List<VMTopMessage> messages;

    public TopMessageMarqueeAdapter(Context context, List<VMTopMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(TopMessageViewHolder holder, int position) {
        VMTopMessage msgs = messages.get(position);
        TextView[] msgTvs = {holder.msg1Text, holder.msg2Text};
        // Texts and icons are reset first, so a holder bound earlier keeps no text or tag from
        // another page.
        for (TextView tv : msgTvs) {
            tv.setText("");
        }
        ImageView[] icons = {holder.msg1Icon, holder.msg2Icon};
        for (ImageView img : icons) {
            img.setVisibility(View.GONE);
        }
        String img = null;
        // Only the first two messages are shown; the break skips a third and any later ones.
        for (int i = 0; i < msgs.getTopMessageList().size(); i++) {
            if (i >= msgTvs.length) break;
            TopMessage msg = msgs.getTopMessageList().get(i);
            // The picture comes from the first of those messages that has a non-empty image, for
            // example the second message's image when the first has none.
            if (!TextUtils.isEmpty(msg.getImg()) && img == null) {
                img = msg.getImg();
            }
            // A message without a title shows neither text nor tag, even if it has a tip type.
            if (!TextUtils.isEmpty(msg.getTitle())) {
                // 有值时才显示
                msgTvs[i].setText(msg.getTitle());
                // Tip types 1, 2 and 3 each pick a tag drawable; any other value leaves the icon
                // hidden.
                if (msg.getTipType() == 1) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.papa_toutiao_tag_about_me);
                } else if (msg.getTipType() == 2) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.papa_toutiao_tag_new);
                } else if (msg.getTipType() == 3) {
                    icons[i].setVisibility(View.VISIBLE);
                    icons[i].setImageResource(R.drawable.papa_toutiao_tag_monster);
                }
            }
        }
        // When none of the shown messages has an image, the picture view is hidden.
        if (img != null) {
            holder.picView.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(context, img, holder.picView, R.drawable.default_cover);
        } else {
            holder.picView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getSize() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public TopMessageViewHolder onCreateView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.item_papa_top_message, parent, false);

        return new TopMessageViewHolder(v);
    }

    class TopMessageViewHolder extends BetterMarqueeView.ViewHolder {
        private ImageView msg1Icon;
        private ImageView msg2Icon;
        private TextView msg1Text;
        private TextView msg2Text;
        private ImageView picView;

        public TopMessageViewHolder(View itemView) {
            super(itemView);
            msg1Icon = itemView.findViewById(R.id.iv_msg1);
            msg2Icon = itemView.findViewById(R.id.iv_msg2);
            msg1Text = itemView.findViewById(R.id.tv_msg1);
            msg2Text = itemView.findViewById(R.id.tv_msg2);
            picView = itemView.findViewById(R.id.iv_pic);
        }
    }
}
