/*
 * Shows the player's current play list, highlighting the song the player core reports as current,
 * with a remove button and a touch listener on each row. Binding reads the current song on every
 * call, so highlight changes appear only after the rows are bound again, for example through
 * setMusicList. The touch listener uses the RecyclerView captured in onAttachedToRecyclerView: a
 * press collapses the other visible rows and a still tap plays the row's song. The adapter must
 * therefore be attached before any row is touched.
 */
package com.evdeza.star.audio.musiclist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.common.widget.SwipeRecyclerBaseViewItem;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_core.player.bean.LocalMusicInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.TimeUtils;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends RecyclerView.Adapter<PlayerListAdapter.PlayerListViewHolder>
{

    private List<LocalMusicInfo> musicList = new ArrayList<>();
    private Context context;
    /**
     * Set only in onAttachedToRecyclerView, and stays null until then; SwipeTouchListener walks
     * its children on each press.
     */
    private RecyclerView recyclerView;

    public PlayerListAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return musicList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Replaces all content with a copy of the given songs; null or empty input leaves the list
     * empty, and every visible row is rebound.
     */
    public void setMusicList(List<LocalMusicInfo> musicList)
    {
        this.musicList.clear();
        if(musicList != null && musicList.size() > 0)
        {
            this.musicList.addAll(musicList);
        }
        notifyDataSetChanged();
    }

    @Override
    public PlayerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Rows are SwipeRecyclerBaseViewItem views built around list_item_add_music; the holder
        // then finds its child views inside that item.
        SwipeRecyclerBaseViewItem swipeRecyclerBaseViewItem = new SwipeRecyclerBaseViewItem(context, R.layout.list_item_add_music);
        return new PlayerListViewHolder(swipeRecyclerBaseViewItem);
    }

    @Override
    public void onBindViewHolder(final PlayerListViewHolder holder, int position)
    {
        final LocalMusicInfo musicInfo = musicList.get(position);
        // Queried on each bind, so the highlight matches the player state at bind time rather than
        // following later changes.
        LocalMusicInfo currentMusicInfo = CoreManager2.getCore(IPlayerCore.class).getCurrent();

        holder.musicName.setText(musicInfo.getSongName());
        holder.serialNumber.setText(String.valueOf(position + 1));
        // The current song is recognized by its local id. Every style property is set in both
        // branches because a recycled holder keeps the previous row's colors, background and icon
        // visibility.
        if(currentMusicInfo != null && currentMusicInfo.getLocalId() == musicInfo.getLocalId())
        {
            holder.musicName.setTextColor(0xFF33DBFF);
            holder.duration.setTextColor(0xFF33DBFF);
            holder.contentLayout.setBackgroundResource(R.color.light_white_blue);
            holder.blueVoiceIcon.setVisibility(View.VISIBLE);
            holder.serialNumber.setVisibility(View.GONE);
        }
        else
        {
            holder.musicName.setTextColor(0xFF333333);
            holder.duration.setTextColor(0xFF999999);
            holder.contentLayout.setBackgroundResource(R.color.white);
            holder.serialNumber.setVisibility(View.VISIBLE);
            holder.blueVoiceIcon.setVisibility(View.GONE);
        }
        holder.duration.setText(TimeUtils.formatTime(musicInfo.getDuration(), "min:sec"));

        if(musicInfo.getArtistNames() != null && musicInfo.getArtistNames().size() > 0)
        {
            StringBuffer artist = new StringBuffer();
            for(int i=0; i<musicInfo.getArtistNames().size(); i++)
            {
                artist.append(musicInfo.getArtistNames().get(i));
                artist.append(",");
            }
            artist.deleteCharAt(artist.length() - 1);
        }

        // The lambda captures the song bound this time; rebinding replaces it, so a recycled row
        // never removes its previous song. The displayed list itself is not changed here.
        holder.removeButton.setOnClickListener(v ->
        {
            CoreManager2.getCore(IPlayerCore.class).deleteMusicFromPlayerList(musicInfo);
        });

        // A new listener is created on each bind so its song and press coordinates belong to the
        // row's current song.
        holder.contentLayout.setOnTouchListener(new SwipeTouchListener(musicInfo));
    }

    // A press collapses the other rows' remove buttons; a tap without movement plays the song.
    class SwipeTouchListener implements View.OnTouchListener
    {
        /**
         * Screen coordinates of the last ACTION_DOWN, compared against ACTION_UP to tell a tap
         * from a drag.
         */
        float downX = 0;
        float downY = 0;
        private LocalMusicInfo musicInfo;

        public SwipeTouchListener(LocalMusicInfo musicInfo)
        {
            this.musicInfo = musicInfo;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates stay comparable even if the content layout is
                    // translated between down and up, which view-relative coordinates would not.
                    downX = event.getRawX();
                    downY = event.getRawY();

                    // Only rows currently laid out as children are visited; rows off screen are
                    // not touched.
                    int childCount = recyclerView.getChildCount();
                    for(int i=0; i<childCount; i++)
                    {
                        View childView = recyclerView.getChildAt(i);
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                        if(holder instanceof PlayerListViewHolder)
                        {
                            PlayerListViewHolder listHolder = (PlayerListViewHolder) holder;
                            // The pressed row is skipped so its own position is left as it is.
                            if(listHolder.contentLayout != v)
                            {
                                listHolder.hideRemoveButton();
                            }
                        }
                    }

                    // Returning true on ACTION_DOWN claims the gesture, so the later move and up
                    // events are delivered to this listener.
                    return true;

                case MotionEvent.ACTION_UP:
                    // Example: down at (100, 200), up at (108, 195) gives differences 8 and 5,
                    // both under 10, so the song plays; up at (112, 200) gives 12 on x and does
                    // not.
                    if(Math.abs(event.getRawX() - downX) < 10 && Math.abs(event.getRawY() - downY) < 10)
                    {
                        CoreManager2.getCore(IPlayerCore.class).play(musicInfo);
                    }

                    return true;
            }
            // Any other action, such as ACTION_MOVE or ACTION_CANCEL, is also consumed without
            // doing anything here.
            return true;
        }
    }

    /**
     * Holds one row's views, found once when the row is created.
     */
    static class PlayerListViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout contentLayout;
        TextView removeButton;
        TextView musicName;
        TextView duration;
        TextView serialNumber;
        ImageView blueVoiceIcon;

        public PlayerListViewHolder(View itemView)
        {
            super(itemView);

            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            removeButton = (TextView) itemView.findViewById(R.id.tv_remove);
            musicName = (TextView) itemView.findViewById(R.id.music_name);
            duration = (TextView) itemView.findViewById(R.id.duration);
            serialNumber = (TextView) itemView.findViewById(R.id.serial_number);
            blueVoiceIcon = (ImageView) itemView.findViewById(R.id.iv_blue_voice);
        }

        void hideRemoveButton()
        {
            // Slides the content layout back to translationX 0 over 70 ms; calling it on a row
            // that was not moved has no visible effect.
            contentLayout.animate().setDuration(70).translationX(0).start();
        }
    }
}
