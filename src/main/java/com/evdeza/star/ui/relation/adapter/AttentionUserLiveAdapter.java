/*
 * Shows followed users who are live now as cards with an animated live marker, a room-type flag, a
 * nickname with a gender icon and a blurred avatar backdrop. The list comes in through
 * setAttentionInfoList. Binding stores each card's position as a view tag. The adapter itself is
 * the shared click listener: it reads that tag back to find the record and opens its room by uid.
 * The Activity context is kept to load the gender drawables.
 */
package com.evdeza.star.ui.relation.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.AttentionInfo;
import com.evladex.star.R;

import java.util.List;

public class AttentionUserLiveAdapter extends RecyclerView.Adapter<AttentionUserLiveAdapter.AttentionUserLiveHolder>
        implements View.OnClickListener {

    /**
     * May be null before the first set. getItemCount then reports 0, so no bind or click reaches
     * it.
     */
    private List<AttentionInfo> attentionInfoList;

    private Activity context;

    public AttentionUserLiveAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return null == attentionInfoList ? 0 : attentionInfoList.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the position written in onBindViewHolder; a tag of any other type would fail
        // this cast.
        Integer itemPosition = (Integer) view.getTag();
        AttentionInfo attentionInfo = attentionInfoList.get(itemPosition);
        AVRoomActivity.start(view.getContext(), attentionInfo.getUid());
    }

    /**
     * Only swaps the reference; the RecyclerView redraws after the caller notifies it of the
     * change.
     */
    public void setAttentionInfoList(List<AttentionInfo> attentionInfoList) {
        this.attentionInfoList = attentionInfoList;
    }

    @Override
    public void onBindViewHolder(AttentionUserLiveHolder holder, int position) {
        // After fetching the record, each bind resets the live marker's background and starts it.
        // The cast requires attention_live_anim to be an animation-list drawable, or binding
        // throws ClassCastException.
        final AttentionInfo attentionInfo = attentionInfoList.get(position);
        //直播中动画
        holder.liveAnimation.setBackgroundResource(R.drawable.attention_live_anim);
        ((AnimationDrawable) holder.liveAnimation.getBackground()).start();

        holder.nick.setText(attentionInfo.getNick());
        // Types 1 and 2 each get their own flag drawable; any other value, including 0, falls back
        // to the home-party flag.
        if (attentionInfo.getType() == 1) {
            holder.flagImage.setImageResource(R.drawable.icon_attention_flag_auction);
        } else if (attentionInfo.getType() == 2) {
            holder.flagImage.setImageResource(R.drawable.icon_attention_flag_light_chat);
        } else {
            holder.flagImage.setImageResource(R.drawable.icon_attention_flag_homeparty);
        }

        // Gender 1 puts the male icon at the right end of the nickname; every other value gets the
        // female icon.
        Drawable drawable = attentionInfo.getGender() == 1 ? context.getResources().getDrawable(R.drawable.icon_man)
                : context.getResources().getDrawable(R.drawable.icon_female);
        holder.nick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        // onClick uses the position tag set here to look up the record, and one listener instance
        // serves all cards.
        holder.relativeLayout.setTag(position);
        holder.relativeLayout.setOnClickListener(this);
        // Both images load the same avatar URL: a plain one in the foreground and a blurred,
        // corner-rounded one behind it.
        ImageLoadUtils.loadAvatar(holder.imageBg.getContext(), attentionInfo.getAvatar(), holder.avatar, true);
        ImageLoadUtils.loadImageWithBlurTransformationAndCorner(holder.imageBg.getContext(),
                attentionInfo.getAvatar(), holder.imageBg);
    }

    @Override
    public AttentionUserLiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_attention_user_live, parent, false);
        return new AttentionUserLiveHolder(view);
    }

    /**
     * Looks up the card's views once at creation so each bind only updates them.
     */
    public static class AttentionUserLiveHolder extends RecyclerView.ViewHolder {

        private ImageView imageBg;
        private ImageView avatar;
        private ImageView flagImage;
        private ImageView liveAnimation;
        private TextView nick;
        private RelativeLayout relativeLayout;

        public AttentionUserLiveHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            imageBg = (ImageView) itemView.findViewById(R.id.image_bg);
            flagImage = (ImageView) itemView.findViewById(R.id.flag_logo);
            liveAnimation = (ImageView) itemView.findViewById(R.id.live_animation);
            nick = (TextView) itemView.findViewById(R.id.nick);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rly_home);
        }
    }


}
